/*
 * Binds a list of AlertModel objects to ListView rows. Each row is an inflated alerta_row view,
 * reused through a ViewHolder kept in the row's tag. getCount reports one row when the list is
 * empty, so getView can draw a "No Data" placeholder. For each alert, getView loads the image with
 * AQuery and fills in the name, place, age and lost-day text. It then attaches a listener carrying
 * the alert id. Tapping a row replaces the activity's frame_container with an
 * AlertaDetailsFragment for that id and adds the change to the back stack.
 */
package br.com.calvarel.biamap;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.calvarel.biamap.model.AlertModel;

import com.androidquery.AQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlertaCustomAdapter extends BaseAdapter implements View.OnClickListener {
 
    private Activity activity;
    /**
     * Raw list handed in by the owning fragment and kept as the same object. getView casts its
     * elements to AlertModel.
     */
    private ArrayList  data;
    private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    /**
     * Static, so every new adapter overwrites the inflater for all instances with one taken from
     * the latest activity passed in.
     */
    private static LayoutInflater inflater=null;
    public Resources res;
    /**
     * Scratch reference, reassigned in each getView call to the alert being bound.
     */
    AlertModel tempValues=null;
    int i=0;
    /**
     * Static, and set by getView to the image Uri of the last row bound, shared across every
     * adapter instance.
     */
    public static Uri uri;
 
 
/*************  CustomAdapter Constructor *****************/
    public AlertaCustomAdapter(Activity a, ArrayList d,Resources resLocal) 
    {
         
        /********** Take passed values **********/
        activity = a;
        data=d;
        res = resLocal;
        
           
        /***********  Layout inflator to call external xml layout **********************/
        inflater = ( LayoutInflater )activity.
                                   getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
    }
 
    /******** What is the size of Passed Arraylist Size ************/
    public int getCount() {
         
        // An empty list still yields one row, which getView turns into the "No Data" placeholder.
        // For example, zero alerts gives a count of 1, and three alerts give 3.
        if(data.size()<=0)
            return 1;
        return data.size();
    }
 
    public Object getItem(int position) {
        // Returns the position itself, not the AlertModel, so callers that need the model must
        // index data.
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
     
    /********* Create a holder Class to contain inflated xml file elements *********/
    public static class ViewHolder{
         
    	public TextView txtNome;
    	public TextView txtIdade;
    	public TextView txtLocal;
    	public TextView txtData;
    	public ImageView image;
    	
    	public TableRow tr;
    	
    }
 
    /****** Depends upon data size called for each row , Create each ListView row *****/
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View vi = convertView;
        ViewHolder holder;
         
        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only when a new row is inflated.
        if(convertView==null)
        {
             
            /****** Inflate alerta_row.xml file for each row *******/
            vi = inflater.inflate(R.layout.alerta_row, null);
             
            /****** View Holder Object to contain alerta_row.xml file elements ******/
             
            holder = new ViewHolder();
            holder.txtNome = (TextView) vi.findViewById(R.id.txtNome);
            holder.txtIdade = (TextView) vi.findViewById(R.id.txtIdade);
            holder.txtLocal = (TextView) vi.findViewById(R.id.txtLocal);
            holder.txtData = (TextView) vi.findViewById(R.id.txtData);
            holder.image=(ImageView)vi.findViewById(R.id.image);
            holder.tr = (TableRow) vi.findViewById(R.id.tbRowMain); 
           
             
            /************  Set holder with LayoutInflater ************/
            vi.setTag( holder );
        }
        else 
            holder=(ViewHolder)vi.getTag();
         
        // Mirrors getCount: with no data, the single row at position 0 only gets its name text
        // set.
        if(data.size()<=0)
        {
            holder.txtNome.setText("No Data");
             
        }
		else
        {
            /***** Get each Model object from Arraylist ********/
            tempValues = ( AlertModel ) data.get( position );
             
            /************  Set Model values in Holder elements ***********/
            
            uri = Uri.parse(tempValues.getImage());  
            
            AQuery aq = new AQuery( convertView );
            // The target ImageView is passed directly, so the image URL loads into this row's
            // holder view.
            aq.id(holder.image).image(tempValues.getImage());
            
            // Names may contain HTML entities. fromHtml turns them into plain text before
            // upper-casing.
            String decodedName = Html.fromHtml(tempValues.getName()).toString();
            
            holder.txtNome.setText( decodedName.toUpperCase() );
            holder.txtLocal.setText( tempValues.getCity() + " - " + tempValues.getState() ) ;
            
            // A stored age wins. Otherwise the age is derived from a dd/MM/yyyy birthday, and with
            // neither value the text reads that the age was not informed.
            if(tempValues.getAge().equals(""))
            {
            	if(!tempValues.getBirthday().equals(""))
            	{
            		 // A birthday that fails to parse shows the age as not informed.
            		 try
			         {
            			 SimpleDateFormat formatter;
            			 formatter = new SimpleDateFormat ("dd/MM/yyyy");
            			 Calendar c = Calendar.getInstance();
            			 Date date;
            		     date = formatter.parse(tempValues.getBirthday());
            			        c.setTime(date);
            			 
            			 // Only the year fields are subtracted. A birth year N years back gives N
            			 // even when this year's birthday has not yet come.
            			 int anoNascimento = c.get(Calendar.YEAR);
            			 int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
            			 
            			 String idade = String.valueOf(anoAtual - anoNascimento);
            			 
            			 holder.txtIdade.setText(idade+" anos");
            		 
			         }
			         catch (ParseException e)
			         {
			        	 holder.txtIdade.setText("Idade não informada");
			         }
            	}
            	else
            	{
            		 holder.txtIdade.setText("Idade não informada");
            	}
            }
            else
            {
            	holder.txtIdade.setText(tempValues.getAge()+" anos");
            }
            
            holder.txtData.setText( "Desaparecimento:" + tempValues.getLost_day() );
            
            holder.tr.setVisibility(View.VISIBLE);
            
            //Assign onClickListener to each Row
            vi.setOnClickListener(new OnItemClickListener(tempValues.getId()));
        }
        return vi;
    }
     
    @Override
    public void onClick(View v) {
        // This adapter-level handler only logs. Row taps go to the per-row OnItemClickListener set
        // in getView.
        Log.v("CustomAdapter", "=====Row button clicked=====");
    }
     
    /********* Called when Item click in ListView ************/
    private class OnItemClickListener  implements View.OnClickListener{           
        /**
         * The details fragment looks the alert up by this id.
         */
        private int mIdAlerta;
         
        OnItemClickListener(int idAlerta){
             
             mIdAlerta = idAlerta;
        }
         
        @Override
        public void onClick(View arg0) {
            
        
        // A fresh details fragment is built for each tap. The id travels under the key "position",
        // and AlertaDetailsFragment matches that key against alert ids rather than using it as an
        // index.
        Fragment details = new AlertaDetailsFragment();
        Bundle b = new Bundle();
		if (details != null) {

			FragmentTransaction mFragmentTransaction = 
					AlertaCustomAdapter.this.activity.getFragmentManager().beginTransaction();
			// Putting the transaction on the back stack lets Back return to the list.
			mFragmentTransaction.addToBackStack(null);
			
			b.putInt("position", mIdAlerta); 
			details.setArguments(b);
			
			// Replaces whatever frame_container holds, tagging the new fragment with TAG_FRAGMENT.
			mFragmentTransaction.replace(R.id.frame_container, details, TAG_FRAGMENT).commit();
		}
    }              
        
    }
  
}
