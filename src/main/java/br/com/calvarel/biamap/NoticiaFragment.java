package br.com.calvarel.biamap;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.calvarel.biamap.Business.NoticiaBusiness;
import br.com.calvarel.biamap.model.PostModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Fragment que fornece uma view para o usuário
 * visualizar a lista de notícias.
 * 
 *
 */
public class NoticiaFragment extends Fragment {

	ListView list;
    NoticiaCustomAdapater adapter;
    View rootView;
    ProgressDialog dialog;
    
    // Nome do arquivo de preferências
    public static final String PREFS_NAME = "Preferences";
        
    /**
     * doInBackground replaces this list with a new one rather than filling it.
     */
    public ArrayList<PostModel> CustomListViewValuesArr = new ArrayList<PostModel>();
    
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
                
                rootView = inflater.inflate(R.layout.noticia_fragment, container, false);
        		
                // Carrega notícias
                SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String jsonNews = settings.getString("prefNews", "");
                
                // A non-empty saved value is shown as it is, and this path never refreshes it from
                // the server.
                if (jsonNews == "")
                {
                	new LoadNews().execute();
                } else {
                	Gson gson = new Gson();
                    
                    JsonParser parser = new JsonParser();
                    JsonArray jArray = parser.parse(jsonNews).getAsJsonArray();
                    
                    // Itera sobre array de notícias e preenche a variável local
                    for(int i=0; i<jArray.size();i++) {
                    	
                		CustomListViewValuesArr.add(gson.fromJson(jArray.get(i), PostModel.class));
                    }
                }
                
                Resources res = getResources();
                
                list = (ListView) rootView.findViewById(R.id.listNews);
        		// The adapter keeps a reference to the list that exists at this moment.
        		adapter = new NoticiaCustomAdapater(getActivity(), CustomListViewValuesArr, res);
        		list.setAdapter(adapter);
		
                return rootView;
        }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Closes a dialog still open, so that it does not outlive the screen.
    	if (dialog != null)
    		dialog.dismiss();
    }
    
    /**
     * Irá buscar a nova lista e exibir as notícias ao usuário
     * em um progress dialog
     */
    public class LoadNews extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(getActivity(), "Aguarde...", "Carregando conteúdo!");
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Efetua a busca por novas notícias
				NoticiaBusiness newsBU = new NoticiaBusiness();
				// If the fetch throws, the list keeps its earlier contents, which are shown but
				// not saved.
				CustomListViewValuesArr = newsBU.getJsonNews();
				
			} catch (Exception e) {
				e.printStackTrace();
				return e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			// The screen was left or rotated while loading.
			if (getActivity() == null)
				return;
			
			Resources res = getResources();
            
			// A new adapter is needed here because the field now points to a different list than
			// the one the first adapter holds.
			adapter = new NoticiaCustomAdapater(getActivity(), CustomListViewValuesArr, res);
    		list.setAdapter(adapter);
    		if (result instanceof Exception)
    			return;
		
    		Gson gson = new Gson();
            String json = gson.toJson(CustomListViewValuesArr);
            
            // Atualiza shared preferences de notícias
            SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // commit writes to storage synchronously before returning.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("prefNews", json);
            
            // Commit os dados.
            editor.commit();
			
		} 
    }
    
}
