/*
 * Shows the details of one cached alert, chosen by list index rather than by id. onCreateView
 * loads every alert from the "prefAlertas" JSON through LoadData and takes the element at the
 * "position" argument. It fills the same alerta_details_fragment layout that AlertaDetailsFragment
 * uses, but attaches no toggle listener. Listeners dial the contact number or a fixed number, and
 * open ImagemActivity with the alert's image Uri. The static uri and PhoneNum fields carry these
 * values to the listeners.
 */
package br.com.calvarel.biamap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvarel.biamap.model.AlertModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class HistoricoDetailsFragment extends Fragment {
	
	Activity context;
	public ArrayList<AlertModel> CustomListViewValuesArr = new ArrayList<AlertModel>();
	public static final String PREFS_NAME = "Preferences";
	/**
	 * Static, so it is shared across instances and overwritten on each onCreateView.
	 */
	public static Uri uri;
	public static String PhoneNum = "";
	
	@Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.alerta_details_fragment, container, false);
		
		Bundle b = getArguments();
		
		// Must run before the lookup below, which indexes into the loaded list.
		LoadData();
		
		context = getActivity();
		
		// position is a list index: 0 is the first cached alert, and an index at or past the list
		// size throws.
		AlertModel alerta = CustomListViewValuesArr.get(b.getInt("position"));
		
		// Reset first, so a blank contact number leaves the dial button inert instead of keeping
		// an earlier alert's number.
		PhoneNum = "";
		if(!alerta.getTelefone_contato().equals(""))
		{
			PhoneNum = alerta.getTelefone_contato().trim();
		}
		
		Button btnTel;
		
		uri = Uri.parse(alerta.getImage());  
		
		TextView txtNome = (TextView)rootView.findViewById( R.id.txtNome );
		TextView txtLocal = (TextView)rootView.findViewById( R.id.txtLocal );
		TextView txtIdade = (TextView)rootView.findViewById( R.id.txtIdade );
		TextView txtData = (TextView)rootView.findViewById( R.id.txtData );
		TextView txtOcorrencia = (TextView)rootView.findViewById( R.id.txtOcorrencia );

		btnTel = (Button) rootView.findViewById(R.id.btnTel);
		btnTel.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View view) 
	          {
	        	  
	        	  // An empty number opens nothing. Otherwise the dialer opens with the number
	        	  // filled in.
	        	  if(!PhoneNum.equals(""))
	  			  { 
	        		  Intent callIntent = new Intent(Intent.ACTION_DIAL);
	        		  callIntent.setData(Uri.parse("tel:" + Uri.encode(PhoneNum.trim())));  
	        		  callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	        		  startActivity(callIntent);
	  			  }
	          }

		});
		
		Button btn100 = (Button) rootView.findViewById(R.id.btn100);
		btn100.setOnClickListener(new View.OnClickListener() {
					          public void onClick(View view) 
					          {
			        		  // Opens the dialer on a fixed number, independent of the alert's own
			        		  // contact.
			        		  Intent callIntent = new Intent(Intent.ACTION_DIAL);
			        		  String num = "100";
			        		  callIntent.setData(Uri.parse("tel:" + Uri.encode(num)));  
			        		  callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			        		  startActivity(callIntent);
					          }

		});
		
		ImageView avatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
		avatar.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
			  Intent i = new Intent( context, ImagemActivity.class );
				
				 i.putExtra( "uri", uri.toString() );
				 
				 startActivity( i );
		  }
		});
		
		new DownloadImageTask(avatar)
        .execute(alerta.getImage());
		
		String decodedName = Html.fromHtml(alerta.getName()).toString();
		
		txtNome.setText(decodedName
				
				); 
		
		txtLocal.setText( alerta.getCity() + " - "
				+ alerta.getState());
		
		
		txtData.setText( 
				alerta.getLost_day() );
		
		
		// The stored age text is shown as it is, with no birthday fallback and no suffix.
		txtIdade.setText( alerta.getAge() );
		
		String decodedContent = Html.fromHtml(alerta.getContent()).toString();
		
		txtOcorrencia.setText( decodedContent );
	
		btnTel.setText(alerta.getTelefone_contato());
		
		return rootView;
    }
	
	/**
	 * Decodes each element of the cached JSON array with Gson and appends it to
	 * CustomListViewValuesArr. The cache must hold a JSON array.
	 */
	public void LoadData() {

		SharedPreferences sett = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		String json = sett.getString("prefAlertas", "");

		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray array = parser.parse(json).getAsJsonArray();

		for (int i = 0; i < array.size(); i++) {
			JsonElement jsonObject = array.get(i);
			CustomListViewValuesArr.add(gson
					.fromJson(jsonObject, AlertModel.class));
		}
	}
}
