package br.com.calvarel.biamap;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvarel.biamap.model.PostModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Fragment que fornece uma view para o usuário
 * visualizar os detalhes de uma certa notícia.
 * 
 *
 */
public class NoticiaDetailsFragment extends Fragment {

	// Nome do arquivo de preferências
	public static final String PREFS_NAME = "Preferences";
	
	/**
	 * Items go into this list in the same order as the stored JSON array, so a list position maps
	 * directly to an index here.
	 */
	public ArrayList<PostModel> CustomListViewValuesArr = new ArrayList<PostModel>();
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
               
                View rootView = inflater.inflate(R.layout.noticia_details_fragment, container, false);
                
                // The arguments must carry "position", and getInt returns 0 when that key is
                // absent.
                Bundle b = this.getArguments();
                
                // Carrega notícias
                LoadData();
                
                // Obtem posição clicada
        		PostModel news = CustomListViewValuesArr.get(b.getInt("position"));
                
                TextView txtTitulo = (TextView) rootView.findViewById(R.id.txtTitulo);
        		TextView txtTexto = (TextView) rootView.findViewById(R.id.txtTexto);
                
        		// Obtém título e conteúdo tratado no character enconding HTML
		        String decodedName = Html.fromHtml(news.getTitle()).toString();
		        // Html.fromHtml drops tags and decodes entities, so "&amp;" is shown as "&".
		        String decodedText = Html.fromHtml(news.getContent()).toString();
		        
		        // Preenche o conteúdo, de título e texto da notícia selecionada na view
		        txtTitulo.setText(decodedName);
		        txtTexto.setText(decodedText);
                
                return rootView;
        }
    
    /**
     * Irá carregar as notícias que estão em shared preferences e irá popular
     * a variavel CustomListValuesArr, que posteriormente será percorrida para
     * exibir os detalhes na view
     */
    public void LoadData()
    {
    	// Carrega notícias
    	SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // PREFS_NAME and "prefNews" must match the names NoticiaFragment writes. The empty default
        // does not parse as a JSON array, so news must already be saved before this fragment
        // opens.
        String jsonNews = settings.getString("prefNews", "");
        
        Gson gson = new Gson();
        
        JsonParser parser = new JsonParser();
        JsonArray jArray = parser.parse(jsonNews).getAsJsonArray();
        
        // Itera sobre array de notícias e preenche a variável local
        for(int i=0; i<jArray.size();i++) {
        	
			// Items are appended and the list is never cleared, so a second call adds a second
			// copy after the first.
			CustomListViewValuesArr.add(gson.fromJson(jArray.get(i), PostModel.class));
        }
    }
    
}
