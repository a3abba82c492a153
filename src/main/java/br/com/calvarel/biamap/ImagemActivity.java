package br.com.calvarel.biamap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Activity para exibir imagem.
 */
public class ImagemActivity extends Activity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_imagem);
		setTitle("Visualizador de Imagens BiaMap");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		// onStart runs each time the activity becomes visible again, so the image download starts
		// again each time.
		super.onStart();
		
		// Obtém uri da imagem
		String uri = getIntent().getStringExtra("uri");
		
		// Atualiza view com imagem
		ImageView avatar = (ImageView) this.findViewById(R.id.img);
		// The "uri" extra is passed to the task as it is, and it is null if the intent did not
		// carry it.
		new DownloadImageTask(avatar).execute(uri);
	}
	
}
