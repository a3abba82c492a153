package br.com.calvarel.biamap.Business;

import br.com.calvarel.biamap.LoaderWS;
import br.com.calvarel.biamap.Util;
import br.com.calvarel.biamap.model.PostModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Business responsável pela lógica e persistência de dados referentes as Notícias
 * 
 *
 */
public class NoticiaBusiness {
	/**
     * Este método realiza a chamada ao Caminho para a obtêm a resposta requerida pelo mesmo
     * cria uma lista de notícias e forma o objeto Gson
     * 
     * @return ArrayList<PostModel> uma lista de notícias
     */
	public ArrayList<PostModel> getJsonNews() throws Exception{
        // Same response contract as the alerts call: index 0 holds the status code, index 1 the
        // body.
        String[] resposta = new LoaderWS().post(Util.PATH_JSON_GET_NOTICIAS, "");
        if (!resposta[0].equals("200")) {
			throw new Exception(resposta[1]);
		}
        
        Gson gson = new Gson();
        
        JsonParser parser = new JsonParser();
        
        // Converte a string da resposta em objeto json
        JsonObject jObject = parser.parse(resposta[1]).getAsJsonObject();
        // Obtém objeto 'posts' da resposta
        JsonArray jArray = (JsonArray) jObject.get("posts");
        
        // Lista que será retornada contendo a lista de notícias para exibição
        ArrayList<PostModel> lstNews = new ArrayList<PostModel>();
        
        // itera sobre array de notícias e cria objeto para cada item de resposta do array de notícias
        for (JsonElement obj : jArray )
        {
            // Each element is mapped field by field onto PostModel, and JSON fields with no
            // matching field are ignored.
            lstNews.add(gson.fromJson( obj , PostModel.class));
        }
        
        return lstNews;
    }
 
}
