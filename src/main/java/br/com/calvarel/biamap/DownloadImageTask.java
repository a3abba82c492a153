/*
 * Fetches a bitmap from the first URL given to execute() on AsyncTask's worker thread, then sets
 * it on the constructor's ImageView back on the UI thread.
 */
package br.com.calvarel.biamap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Baixa a imagem da url informada em segundo plano e a exibe na ImageView.
 * Uma url nula ou que não pode ser lida deixa a ImageView como está.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	ImageView imagem;

	public DownloadImageTask(ImageView imagem) {
		this.imagem = imagem;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only urls[0] is read; calling execute() with no argument, or with a null or malformed
		// URL, throws inside the try and ends as a null result.
		try (InputStream in = new URL(urls[0]).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null)
			imagem.setImageBitmap(result);
	}
}
