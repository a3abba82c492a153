/*
 * Shows one alert's full details from the cached "prefAlertas" JSON and lets the user toggle that
 * alert in a locally saved "prefCuide" list. onCreateView loads every cached alert through
 * LoadData and picks the one whose id matches the "position" argument. It then calls LoadCuide to
 * fill ListCuide and set the toggle icon. Listeners dial the alert's contact number or a fixed
 * number, open ImagemActivity with the image Uri, and add or remove the alert in prefCuide. The
 * static uri and PhoneNum fields are overwritten on each view creation and read later by the
 * listeners.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvarel.biamap.model.AlertModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlertaDetailsFragment extends Fragment {

	Activity context;
	/**
	 * Every cached alert. LoadData appends to this list without clearing it.
	 */
	public ArrayList<AlertModel> CustomListViewValuesArr = new ArrayList<AlertModel>();
	/**
	 * Alerts saved under prefCuide, rebuilt from the JSON on each load and again on each toggle
	 * tap.
	 */
	public ArrayList<AlertModel> ListCuide = new ArrayList<AlertModel>();
	public static final String PREFS_NAME = "Preferences";
	/**
	 * The alert on screen. It stays an empty AlertModel when no cached id matches.
	 */
	AlertModel alerta = new AlertModel();
	/**
	 * Static, so the latest details view created sets it for all instances. The avatar listener
	 * reads it at click time.
	 */
	public static Uri uri;
	/**
	 * Static and shared the same way as uri. It is read by the dial listener when tapped.
	 */
	public static String PhoneNum = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(
				R.layout.alerta_details_fragment, container,
				false);
		
		
		
		// The arguments come from the list row listener, which stores the alert id under
		// "position".
		Bundle b = getArguments();
		
		ListCuide = new ArrayList<AlertModel>();
		
		context = getActivity();
		
		LoadData();
		
			// The "position" argument is an alert id. The last match wins, and with no match alerta
			// stays an empty AlertModel.
			for (int i = 0; i < CustomListViewValuesArr.size(); i++) {
				
				
			   if(CustomListViewValuesArr.get(i).getId() == b.getInt("position"))
			   
				alerta = CustomListViewValuesArr.get(i);
			}
		   
		final ImageButton btnCuide = (ImageButton)rootView.findViewById(R.id.btnCuide);
		
		
		// Must run after alerta is chosen, because LoadCuide compares ids against it.
		LoadCuide(btnCuide , alerta);
		
		// Reset first, so a blank contact number leaves the dial button inert instead of keeping
		// an earlier alert's number.
		PhoneNum = "";
		if(!alerta.getTelefone_contato().equals(""))
		{
			PhoneNum = alerta.getTelefone_contato().trim();
		}
		
		Button btnTel;
		uri = Uri.parse(alerta.getImage());  

		TextView txtNome = (TextView) rootView.findViewById(R.id.txtNome);
		TextView txtLocal = (TextView) rootView.findViewById(R.id.txtLocal);
		TextView txtIdade = (TextView) rootView.findViewById(R.id.txtIdade);
		TextView txtData = (TextView) rootView.findViewById(R.id.txtData);
		TextView txtOcorrencia = (TextView) rootView
				.findViewById(R.id.txtOcorrencia);

		btnTel = (Button) rootView.findViewById(R.id.btnTel);
		btnTel.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View view) 
	          {
	        	  // An empty number opens nothing.
	        	  if(!PhoneNum.equals(""))
	  			  { 
	        		  // ACTION_DIAL only opens the dialer with the number filled in. The user
	        		  // still places the call.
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
		
		btnCuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Restore preferences
				SharedPreferences settings =  getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				
				
				// The saved list is read fresh on every tap, so the toggle acts on the current
				// stored state, not on what LoadCuide read earlier.
				String json = settings.getString("prefCuide", "");
				
				
				Gson gson = new Gson();
				Boolean isCuide = false;
				int positionAlert = 0;
				
				ListCuide = new ArrayList<AlertModel>();

				AlertModel alert = new AlertModel();
				if(json != "")
				{
					JsonParser parser = new JsonParser();
					JsonArray array = parser.parse(json).getAsJsonArray();

	                 for (int i = 0; i < array.size(); i++) {
	                     JsonElement jsonObject = array.get(i);
	                     
	                     ListCuide.add(gson.fromJson(jsonObject, AlertModel.class));
	                 }
	                 
	                    // Scans for alerta's id. If the id appears more than once, positionAlert
	                    // ends on the last match and only that entry is removed.
	                    for( int i=0;i<ListCuide.size();i++)
	                    {
	                    	alert = ListCuide.get(i);
	                    	if(alert.getId() == alerta.getId())
	                    	{
	                    		positionAlert = i;
	                    		isCuide = true;
	                    	}
	                    }
	                    
	                    // An alert already present is removed and the button shows the inactive
	                    // icon. An absent alert is appended and the button shows the active icon.
	                    if(isCuide)
	                    {
	                    	ListCuide.remove(positionAlert);
	                    	btnCuide.setImageResource( R.drawable.ico_adote_inactive );
	                    }
	                    else
	                    {
	                    	ListCuide.add(alerta);
	                    	btnCuide.setImageResource( R.drawable.ico_adote_active );
	                    }
				}
				else
				{
					 // Nothing saved yet, so the list starts with this alert.
					 ListCuide.add(alerta);
					 btnCuide.setImageResource( R.drawable.ico_adote_active );
				}
                
				SharedPreferences.Editor editor = settings.edit();
				
				 // The whole list is serialized again and overwrites the key, so the stored JSON
				 // matches ListCuide after each tap.
				 json = gson.toJson(ListCuide);
				 
				 editor.putString("prefCuide", json);
				 // commit writes synchronously, before the click handler returns.
				 editor.commit();
				 
				 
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
		
		new DownloadImageTask(avatar).execute(alerta.getImage());
		
		String decodedName = Html.fromHtml(alerta.getName()).toString();
		
		txtNome.setText(decodedName
				); 
		
		txtLocal.setText( alerta.getCity() + " - "
				+ alerta.getState());
		
		txtData.setText( alerta.getLost_day());
		
		// Same age rule as the list rows: stored age, else the year difference from a dd/MM/yyyy
		// birthday, else "not informed". Here a birthday that fails to parse leaves txtIdade with
		// its layout text.
		if(alerta.getAge().equals(""))
         {
         	if(!alerta.getBirthday().equals(""))
         	{
         		 try
			         {
         			 SimpleDateFormat formatter;
         			 formatter = new SimpleDateFormat ("dd/MM/yyyy");
         			 Calendar c = Calendar.getInstance();
         			 Date date;
         		     date = formatter.parse(alerta.getBirthday());
         			        c.setTime(date);
         			 
         			 int anoNascimento = c.get(Calendar.YEAR);
         			 int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
         			 
         			 String idade = String.valueOf(anoAtual - anoNascimento);
         			 
         			 txtIdade.setText(idade+" anos");
         		 
			         }
			         catch (ParseException e)
			         {
			          
			         }
         		
         	}
         	else
         	{
         		 txtIdade.setText("Idade não informada");
         	}
         }
         else
         {
         	txtIdade.setText(alerta.getAge()+" anos");
         }
		
		String decodedContent = Html.fromHtml(alerta.getContent()).toString();
		
		txtOcorrencia.setText( decodedContent );
	
		// The button shows the raw contact text, while dialing uses the trimmed copy kept in
		// PhoneNum.
		btnTel.setText(alerta.getTelefone_contato());
		
		return rootView;
	}
	
	/**
	 * Decodes each element of the cached "prefAlertas" JSON array with Gson and appends it to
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
	
	/**
	 * Fills ListCuide from prefCuide. The active icon is set only when alerta's id is already
	 * stored, and otherwise the icon is left as it is.
	 */
	private void LoadCuide(final ImageButton btnCuide, final AlertModel alerta)
	{

		// Restore preferences
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// This is the same key the toggle listener rewrites.
		String json = settings.getString("prefCuide", "");
		
		
		Gson gson = new Gson();
		Boolean isCuide = false;

		if(json != "")
		{
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(json).getAsJsonArray();

             for (int i = 0; i < array.size(); i++) {
                 JsonElement jsonObject = array.get(i);
                
                 ListCuide.add(gson.fromJson(jsonObject, AlertModel.class));
             }
             
             AlertModel alert;
               
                for( int i=0;i<ListCuide.size();i++)
                {
                	alert = ListCuide.get(i);
                	if(alert.getId() == alerta.getId())
                	{
                		isCuide = true;
                	}
                }
                
                if(isCuide)
                {
                	btnCuide.setImageResource( R.drawable.ico_adote_active );
                }
		
		}

	}
	
}
