/*
 * Starts MainActivity as a launched app would, waits for the alerts to load, and prints each row's
 * name, age, place and date on one line, joined by " | ". No executor override is set here, so the
 * loading task is not run inline.
 */
package br.com.calvarel.biamap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inicia o BiaMap como o usuário: a MainActivity sob o Robolectric (o host), falando com o
 * substituto do servidor em stubs/, e imprime o que a tela de Alertas mostra.
 * Uso: mvn -q test -Dtest=IniciarBiaMap
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarBiaMap {

	@Test
	public void iniciar() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Espera a LoadAlerts terminar e fechar o diálogo "Aguarde..."
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// A null dialog means none was shown. Otherwise the loop sleeps and drains the main looper
		// until the dismissal posted by the task is delivered.
		while (dialogo != null && dialogo.isShowing()) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		ListView lista = (ListView) activity.findViewById(R.id.listAlerts);
		System.out.println("BiaMap - Alertas");
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			// A null convertView builds every row afresh, so all rows print, not only the ones
			// laid out.
			View linha = lista.getAdapter().getView(i, null, lista);
			int[] campos = { R.id.txtNome, R.id.txtIdade, R.id.txtLocal, R.id.txtData };
			StringBuilder texto = new StringBuilder();
			for (int campo : campos)
				texto.append(" | ").append(((TextView) linha.findViewById(campo)).getText());
			// Drops the leading " | " added before the first field.
			System.out.println(texto.substring(3));
		}
	}
}
