/*
 * Hosts one screen at a time in frame_container: Alertas at launch, then whichever of the three
 * menu items is chosen. Menu switches replace the fragment without adding to the back stack.
 */
package br.com.calvarel.biamap;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activity inicial: exibe os Alertas e, pelo menu, as telas de Alertas, Histórico e Notícias.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// On recreation the FragmentManager restores the current fragment, and replacing it here
		// would discard that restored screen.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(R.id.frame_container, new AlertaFragment()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0, 1 and 2 are the values onOptionsItemSelected tests, so they must stay in
		// step with it.
		menu.add(0, 0, 0, "Alertas");
		menu.add(0, 1, 1, "Histórico");
		menu.add(0, 2, 2, "Notícias");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any id other than 1 or 2, including 0, falls through to Alertas.
		Fragment tela = new AlertaFragment();
		if (item.getItemId() == 1)
			tela = new HistoricoFragment();
		else if (item.getItemId() == 2)
			tela = new NoticiaFragment();

		getFragmentManager().beginTransaction().replace(R.id.frame_container, tela).commit();
		return true;
	}
}
