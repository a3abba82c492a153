package br.com.calvarel.biamap;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds one shared DefaultHttpClient for the whole process, built with fixed timeouts.
 */
public class HttpClientSingleton {
	
	
    /**
     * Esses campos são utilizados para definir os tempos de espera máximo para
     * a conexão HTTP, este campo e utilizado para o método de envio de Json 
     * para o servidor, os valores foram colocados em 17 segundos.
     */
    private static final int JSON_CONNECTION_TIMEOUT = 17000;
    /**
     * Both values are in milliseconds, so 17000 gives 17 seconds to connect and 17 seconds between
     * socket reads.
     */
    private static final int JSON_SOCKET_TIMEOUT = 17000;
    
    private DefaultHttpClient httpclient;
    private static HttpClientSingleton instance;

    private HttpParams httpParameters;
    
    private void setTimeOut(HttpParams httpParameters) {
    	HttpConnectionParams.setConnectionTimeout(httpParameters, JSON_CONNECTION_TIMEOUT);
    	HttpConnectionParams.setSoTimeout(httpParameters, JSON_SOCKET_TIMEOUT);
    }

    /**
     * The timeouts must be set on the params before the client is built, because the params are
     * handed to the client's constructor.
     */
    private HttpClientSingleton() {
    	httpParameters = new BasicHttpParams();
    	setTimeOut(httpParameters);
        httpclient = new DefaultHttpClient(httpParameters);
    }

    /**
     * The client is created on the first call, and every later call returns that same client.
     */
    public static DefaultHttpClient getHttpClientInstace() {
        if (instance == null)
            instance = new HttpClientSingleton();
        return instance.httpclient;
    }

}
