/*
 * Lists up to ten alerts, taken from the "prefAlertas" cache when it exists or fetched through
 * AlertaBusiness when it is empty. With a cache, onCreateView decodes the first ten elements and
 * binds them at once. Without one, the list starts empty and LoadAlerts shows a progress dialog,
 * fetches in the background and rebinds the first ten. After a successful fetch it writes the full
 * list to the cache. ListTop10 is the list handed to AlertaCustomAdapter.
 */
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

import br.com.calvarel.biamap.Business.AlertaBusiness;
import br.com.calvarel.biamap.model.AlertModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class AlertaFragment extends Fragment {

	AlertaCustomAdapter adapter;
	/**
	 * Full fetched list, filled only by LoadAlerts. This list, not ListTop10, is what gets cached.
	 */
	public ArrayList<AlertModel> CustomListViewValuesArr = new ArrayList<AlertModel>();
	/**
	 * At most ten alerts, and the list the adapter displays.
	 */
	public ArrayList<AlertModel> ListTop10 = new ArrayList<AlertModel>();
	
	ListView list;
	ProgressDialog dialog;
	
	public static final String PREFS_NAME = "Preferences";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.alerta_fragment,
				container, false);
		
		
		// Restore preferences
		SharedPreferences settings =  getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		String json = settings.getString("prefAlertas", "");

		CustomListViewValuesArr = new ArrayList<AlertModel>();
		ListTop10 = new ArrayList<AlertModel>();
		
		// No cache yet, so the adapter below starts with an empty ListTop10 and shows the
		// placeholder row until LoadAlerts finishes.
		if(json=="")
		{
			new LoadAlerts().execute();
		}
		else
		{
			Gson gson = new Gson();
            
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(json).getAsJsonArray();

            // Only the first 10 alerts are listed
            for (int i = 0; i < 10 && i < array.size(); i++) {
                JsonElement jsonObject = array.get(i);
                ListTop10.add(gson.fromJson(jsonObject, AlertModel.class));
                
            }
		}
		
		
            
		
           

		Resources res = getResources();
		list = (ListView) rootView.findViewById(R.id.listAlerts);

		/* Create custom adapter object */
		adapter = new AlertaCustomAdapter(getActivity(),
				ListTop10, res);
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

	public class LoadAlerts extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			 // Kept in the fragment field so onDestroyView can close it.
			 dialog = ProgressDialog.show(getActivity(), "Aguarde...", "Carregando conteúdo!");
		}

		@Override
		protected Object doInBackground(Object... params) {

			try {

				AlertaBusiness alertaBU = new AlertaBusiness();

				// On an exception the list stays empty, and onPostExecute caches nothing.
				CustomListViewValuesArr = alertaBU.getJsonAlertas();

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
			
			// Copies at most ten: with 25 fetched, indexes 0 to 9 are added, and with 4 fetched,
			// all four are added.
			for( int i=0;i<10 && i<CustomListViewValuesArr.size();i++)
            {
				ListTop10.add(CustomListViewValuesArr.get(i));
           }
			
			// A new adapter is set rather than notifying the old one. Both wrap the same
			// ListTop10.
			adapter = new AlertaCustomAdapter(getActivity(),
					ListTop10, res);
			list.setAdapter(adapter);
			// A failed fetch still rebinds the empty list but leaves the cache untouched, so the
			// next view creation fetches again.
			if (result instanceof Exception)
				return;
			
			Gson gson = new Gson();
			// The full list is cached, not just the top ten, so HistoricoFragment and the detail
			// screens can read every alert.
			String json = gson.toJson(CustomListViewValuesArr);
			
			SharedPreferences settings =  getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				
			
		 	// We need an Editor object to make preference changes.
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("prefAlertas", json);
	        
	        // Commit the edits!
	        editor.commit();
			
	        
		}
	}
	
	
}
