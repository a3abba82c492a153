package br.com.calvarel.biamap.Business;

import br.com.calvarel.biamap.LoaderWS;
import br.com.calvarel.biamap.Util;
import br.com.calvarel.biamap.model.AlertModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Business responsável pela lógica e persistência de dados referentes aos Alertas
 * 
 *
 */
public class AlertaBusiness {
	/**
     * Este método realiza a chamada ao Caminho para os Alertas e obtêm a resposta requerida pelo mesmo
     * popula a lista de alertas e o devido retorno
     * 
     * @return ArrayList<AlertModel> uma lista de model Alert
     */
	public ArrayList<AlertModel> getJsonAlertas() throws Exception{
        // post returns the status code as text at index 0 and the body at index 1, and is sent an
        // empty request body.
        String[] resposta = new LoaderWS().post(Util.PATH_JSON_GET_ALERTAS, "");
        if (!resposta[0].equals("200")) {
			// Any status other than "200" becomes an Exception whose message is the body.
			throw new Exception(resposta[1]);
		}
        
        Gson gson = new Gson();
        
        JsonParser parser = new JsonParser();
        // The alerts body must be a top-level JSON array, and an empty array gives an empty list.
        JsonArray jArray = parser.parse(resposta[1]).getAsJsonArray();
        
        ArrayList<AlertModel> lstAlertas = new ArrayList<AlertModel>();
        
        // Itera sobre array de alertas e preenche lista de alertas
        for(int i=0; i<jArray.size();i++) {
            lstAlertas.add(gson.fromJson(jArray.get(i), AlertModel.class));
        }
        
        return lstAlertas;
    }
	
	/**
	 * Retorna o status de notificação do primeiro alerta da resposta
	 */
	public String hasNewAlertas() throws Exception {
		String[] resposta = new LoaderWS().post(Util.PATH_JSON_GET_ALERTAS, "");
        if (!resposta[0].equals("200")) {
			throw new Exception(resposta[1]);
		}
        
        Gson gson = new Gson();
        
        JsonParser parser = new JsonParser();
		JsonArray jArray = parser.parse(resposta[1]).getAsJsonArray();
		
		// Only the first alert is read, and an empty array makes get(0) throw.
		AlertModel alert = gson.fromJson(jArray.get(0), AlertModel.class);
        
        return alert.getStatus_de_notificacao();
	}
}
