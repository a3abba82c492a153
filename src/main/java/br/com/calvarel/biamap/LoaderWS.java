/*
 * Posts a UTF-8 text body through the client from HttpClientSingleton and returns the status and
 * body together, so each caller decides what a status other than 200 means.
 */
package br.com.calvarel.biamap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Classe que envia as requisições aos web services pelo cliente HTTP compartilhado.
 */
public class LoaderWS {
	/**
	 * Envia body por POST para url
	 * 
	 * @return String[] o código de status como texto e o corpo da resposta
	 */
	public String[] post(String url, String body) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new StringEntity(body, "UTF-8"));
		
		HttpResponse response = HttpClientSingleton.getHttpClientInstace().execute(httpPost);
		// The body is read whatever the status, so a 404 still returns its page text to the
		// caller.
		String resposta = EntityUtils.toString(response.getEntity(), "UTF-8");
		
		// Index 0 is the status as text, for example "200", and index 1 is the body.
		return new String[] { String.valueOf(response.getStatusLine().getStatusCode()), resposta };
	}
}
