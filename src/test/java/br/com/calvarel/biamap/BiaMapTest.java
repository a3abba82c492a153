/*
 * Robolectric tests drive MainActivity through the menu, list rows and buttons, then check the
 * screens, the intents started and the "Preferences" cache. AsyncTasks run inline from @Before,
 * and esperar drains the main looper so their posted results arrive. Server failures are simulated
 * by a response interceptor on the shared HTTP client, and @After removes it so it cannot leak
 * into the next test. The expected texts and counts (12 alerts, 3 news) depend on the data the
 * server serves.
 */
package br.com.calvarel.biamap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calvarel.biamap.Business.AlertaBusiness;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Os trabalhos do BiaMap, a partir da MainActivity, com o substituto do servidor em stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class BiaMapTest {

	MainActivity a;

	@Before
	public void tarefasNaHora() {
		// Each task's background work runs at once on the calling thread; onPostExecute still
		// arrives through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void servidorNormal() {
		HttpClientSingleton.getHttpClientInstace().clearResponseInterceptors();
	}

	private void iniciar() {
		// Each call builds a new activity, while SharedPreferences persist between calls within a
		// test, which the cache tests rely on.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void servidorResponde(int status) {
		// The interceptor applies to every later response until cleared. Only the status is
		// rewritten and the body stays normal, which is why respostaDiferenteDe200 expects
		// index.json's text as the error message.
		HttpClientSingleton.getHttpClientInstace().addResponseInterceptor((resposta, contexto) -> resposta.setStatusCode(status));
	}

	private Object tela() {
		return a.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	private ListView lista(int id) {
		return (ListView) a.findViewById(id);
	}

	private View linha(ListView lista, int posicao) {
		// A null convertView makes the adapter build a fresh row for any position, whether or not
		// the ListView has laid it out.
		return lista.getAdapter().getView(posicao, null, lista);
	}

	private void clicar(View v) {
		v.performClick();
		esperar();
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	private SharedPreferences prefs() {
		return a.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
	}

	private int tamanhoEmCache(String chave) {
		// A missing key gives "", which does not parse as an array, so call this only after the
		// key is written.
		return JsonParser.parseString(prefs().getString(chave, "")).getAsJsonArray().size();
	}

	private String abrirPeloMenu(int posicao) {
		// Filling a fresh menu in order makes each index equal its item id, and the returned title
		// lets tests check the label.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(posicao));
		esperar();
		return menu.getItem(posicao).getTitle().toString();
	}

	private static String anosDesde(int ano) {
		// Follows the clock: in a year 2030 run, anosDesde(2010) gives "20 anos".
		return (Calendar.getInstance().get(Calendar.YEAR) - ano) + " anos";
	}

	/**
	 * Expected ages for alert rows 0 to 2: an explicit age, an age from a birth year, and neither.
	 */
	private static final String[] IDADES = { "12 anos", anosDesde(2010), "Idade não informada" };

	@Test
	public void inicioMostraAlertasEMenuAbreCadaTela() {
		iniciar();
		assertTrue(tela() instanceof AlertaFragment);

		String[] titulos = { "Alertas", "Histórico", "Notícias" };
		Class<?>[] telas = { AlertaFragment.class, HistoricoFragment.class, NoticiaFragment.class };
		// Going from 2 down to 0 changes the screen class on every step, so no assertion can pass
		// from a leftover AlertaFragment.
		for (int i = 2; i >= 0; i--) {
			assertEquals(titulos[i], abrirPeloMenu(i));
			assertEquals(telas[i], tela().getClass());
		}
	}

	@Test
	public void alertasBaixadosMostraDezEGuardaTodos() {
		iniciar();
		ProgressDialog dialogo = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The loading dialog has already closed, because the inline task finished during setup.
		assertFalse(dialogo.isShowing());
		// The screen shows ten alerts while the cache keeps all twelve.
		assertEquals(10, lista(R.id.listAlerts).getAdapter().getCount());
		assertEquals(12, tamanhoEmCache("prefAlertas"));
	}

	private void verificarLinhas() {
		ListView lista = lista(R.id.listAlerts);
		View linha = linha(lista, 0);
		assertEquals("JOÃO DA SILVA", texto(linha, R.id.txtNome));
		assertEquals("Recife - PE", texto(linha, R.id.txtLocal));
		assertEquals("Desaparecimento:10/11/2026", texto(linha, R.id.txtData));
		for (int i = 0; i < 3; i++)
			assertEquals(IDADES[i], texto(linha(lista, i), R.id.txtIdade));
	}

	@Test
	public void linhaDoAlertaComARegraDaIdade() {
		iniciar();
		verificarLinhas();

		prefs().edit().putString("prefAlertas", "[{\"age\":\"12\"},{\"birthday\":\"2010\"}]").commit();
		iniciar();
		ListView lista = lista(R.id.listAlerts);
		// Row 0, which shows an age, is reused for row 1, so the age text must be replaced and not
		// left over.
		View reusada = lista.getAdapter().getView(1, linha(lista, 0), lista);
		assertEquals("Idade não informada", texto(reusada, R.id.txtIdade));
	}

	@Test
	public void alertasEmCacheMostradosSemPerguntarAoServidor() {
		iniciar();
		// The first start cached the alerts; with the server now failing, matching rows prove the
		// second start read them from the cache.
		servidorResponde(500);
		iniciar();
		verificarLinhas();
	}

	@Test
	public void respostaDiferenteDe200() throws Exception {
		servidorResponde(404);
		try {
			// When the status is not 200, the exception message is the response body.
			new AlertaBusiness().hasNewAlertas();
			fail();
		} catch (Exception e) {
			assertEquals(Files.readString(Path.of("stubs/dados/json/index.json")), e.getMessage());
		}

		iniciar();
		ListView lista = lista(R.id.listAlerts);
		// A failed load shows a single "No Data" row.
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("No Data", texto(linha(lista, 0), R.id.txtNome));

		// A falha não fica em cache, e a tela seguinte baixa de novo.
		String[] chaves = { "prefAlertas", "prefAlertas", "prefNews" };
		for (int i = 0; i < 3; i++) {
			servidorResponde(404);
			abrirPeloMenu(i);
			assertFalse(prefs().contains(chaves[i]));
			servidorNormal();
			abrirPeloMenu(i);
			assertTrue(tamanhoEmCache(chaves[i]) > 0);
			prefs().edit().clear().commit();
		}
	}

	@Test
	public void girarDuranteODownload() {
		ArrayList<Runnable> tarefas = new ArrayList<>();
		// Tasks are queued instead of run, so each download is still pending when the activity is
		// recreated.
		ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
		ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class).setup();
		a = controle.get();
		int[] listas = { R.id.listAlerts, R.id.listAlerts, R.id.listNews };
		for (int i = 0; i < 3; i++) {
			prefs().edit().clear().commit();
			abrirPeloMenu(i);
			Dialog dialogo = ShadowDialog.getLatestDialog();
			// The dialog from the old activity must be closed by the recreation, not left showing.
			a = controle.recreate().get();
			assertFalse(dialogo.isShowing());
			// Popping from the front also runs any task queued by an earlier one; a count above 1
			// means real rows, not "No Data".
			while (!tarefas.isEmpty())
				tarefas.remove(0).run();
			esperar();
			assertTrue(lista(listas[i]).getAdapter().getCount() > 1);
		}
	}

	private ListView abrirDetalhes(int posicao) {
		ListView lista = lista(R.id.listAlerts);
		clicar(linha(lista, posicao));
		assertTrue(tela() instanceof AlertaDetailsFragment);
		return lista;
	}

	@Test
	public void detalhesDoAlerta() {
		iniciar();
		View tela = a.findViewById(android.R.id.content);
		ListView lista = lista(R.id.listAlerts);
		// lista stays referenced after the details replace it, so its adapter still builds
		// clickable rows; counting down leaves row 0 open for the checks below.
		for (int i = 2; i >= 0; i--) {
			clicar(linha(lista, i));
			assertEquals(IDADES[i], texto(tela, R.id.txtIdade));
		}
		// The details show the name as stored, while the list row shows it in upper case.
		assertEquals("João da Silva", texto(tela, R.id.txtNome));
		assertEquals("Recife - PE", texto(tela, R.id.txtLocal));
		assertEquals("10/11/2026", texto(tela, R.id.txtData));
		assertEquals("Visto pela última vez na saída da escola.", texto(tela, R.id.txtOcorrencia));
		assertEquals("(81) 3333-1234", texto(tela, R.id.btnTel));
		assertNotNull(((ImageView) tela.findViewById(R.id.imgAvatar)).getDrawable());
	}

	@Test
	public void botoesDeDiscagem() {
		iniciar();
		abrirDetalhes(0);
		String[] numeros = { "(81) 3333-1234", "100" };
		// btnTel dials the alert's own phone number, and btn100 dials the fixed number 100.
		int[] botoes = { R.id.btnTel, R.id.btn100 };
		for (int i = 0; i < 2; i++) {
			clicar(a.findViewById(botoes[i]));
			Intent discar = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, discar.getAction());
			// The scheme-specific part of the tel: data keeps the number's formatting as given.
			assertEquals(numeros[i], discar.getData().getSchemeSpecificPart());
		}
	}

	private int icone() {
		ImageView cuide = (ImageView) a.findViewById(R.id.btnCuide);
		// The resource id that created the drawable tells which icon is set.
		return shadowOf(cuide.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cuideMarcaEDesmarca() {
		iniciar();
		ListView lista = abrirDetalhes(0);
		assertEquals(R.drawable.ico_adote_inactive, icone());
		clicar(a.findViewById(R.id.btnCuide));
		assertEquals(R.drawable.ico_adote_active, icone());
		// prefCuide holds the marked alerts as JSON, and marking row 0 stores id 101.
		assertTrue(prefs().getString("prefCuide", "").contains("\"id\":101"));

		// Reopening the details shows the saved state on the icon.
		clicar(linha(lista, 0));
		assertEquals(R.drawable.ico_adote_active, icone());
		clicar(a.findViewById(R.id.btnCuide));
		assertEquals(R.drawable.ico_adote_inactive, icone());
		// Unmarking leaves an empty JSON array rather than removing the key.
		assertEquals("[]", prefs().getString("prefCuide", ""));
	}

	@Test
	public void visualizadorDeImagem() {
		iniciar();
		abrirDetalhes(0);
		clicar(a.findViewById(R.id.imgAvatar));
		Intent abrir = shadowOf(a).getNextStartedActivity();
		assertEquals("http://www.alertas.example/imagens/foto.png", abrir.getStringExtra("uri"));

		Activity imagem = Robolectric.buildActivity(ImagemActivity.class, abrir).setup().get();
		esperar();
		assertNotNull(((ImageView) imagem.findViewById(R.id.img)).getDrawable());

		// Without the "uri" extra, no image is set.
		imagem = Robolectric.buildActivity(ImagemActivity.class).setup().get();
		esperar();
		assertNull(((ImageView) imagem.findViewById(R.id.img)).getDrawable());
	}

	@Test
	public void historicoBaixaMostraTodosEAbreDetalhes() {
		iniciar();
		// Clearing the cache makes Histórico download, and it shows all 12 alerts where Alertas
		// shows 10.
		prefs().edit().clear().commit();
		abrirPeloMenu(1);
		ListView lista = lista(R.id.listAlerts);
		assertEquals(12, lista.getAdapter().getCount());
		assertEquals(12, tamanhoEmCache("prefAlertas"));

		abrirDetalhes(11);
		assertEquals("Sofia Ramos", texto(a.findViewById(android.R.id.content), R.id.txtNome));
	}

	@Test
	public void noticiasBaixadasEDetalhes() {
		iniciar();
		abrirPeloMenu(2);
		ListView lista = lista(R.id.listNews);
		assertEquals(3, lista.getAdapter().getCount());
		// HTML entities in the title are decoded by the adapter, so plain quotes are expected.
		assertEquals("Campanha \"Volta pra Casa\" chega ao Nordeste", texto(linha(lista, 0), R.id.txtTitulo));
		assertEquals(3, tamanhoEmCache("prefNews"));

		clicar(linha(lista, 1));
		assertTrue(tela() instanceof NoticiaDetailsFragment);
		View tela = a.findViewById(android.R.id.content);
		assertEquals("Como agir nas primeiras horas", texto(tela, R.id.txtTitulo));
		assertEquals("Procure a polícia imediatamente: não é preciso esperar 24 horas.", texto(tela, R.id.txtTexto));
	}

	@Test
	public void hasNewAlertasLeOPrimeiroAlerta() throws Exception {
		assertEquals("1", new AlertaBusiness().hasNewAlertas());
	}

	@Test
	public void formatReturnWS() {
		// The literal holds 123456a\nb\c78 with real backslashes; "abc" means six leading and two
		// trailing characters dropped and the backslash escapes removed. Empty input returns
		// empty.
		assertEquals("abc", Util.FormatReturnWS("123456a\\nb\\c78"));
		assertEquals("", Util.FormatReturnWS(""));
	}
}
