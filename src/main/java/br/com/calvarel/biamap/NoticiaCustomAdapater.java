/*
 * Binds a list of PostModel to noticia_row views, one row per post, showing the title as plain
 * text. Each row's click listener carries the row index to a new NoticiaDetailsFragment, which
 * replaces the list and is pushed on the back stack.
 */
package br.com.calvarel.biamap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calvarel.biamap.model.PostModel;

import java.util.ArrayList;

/**
 * List adapter for news rows. A row click opens NoticiaDetailsFragment with that row's position.
 */
public class NoticiaCustomAdapater extends BaseAdapter {

	private Activity activity;
	private ArrayList<PostModel> data;
	/**
	 * Static, so every adapter instance shares it, and each constructor call overwrites it with an
	 * inflater from its own activity.
	 */
	private static LayoutInflater inflater = null;

	public NoticiaCustomAdapater(Activity a, ArrayList<PostModel> d, Resources resLocal) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// The item is the position itself, the same number getItemId returns; the PostModel must
		// be taken from data.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is; only a missing one is inflated from noticia_row.
		if (convertView == null)
			vi = inflater.inflate(R.layout.noticia_row, null);

		// O título pode trazer entidades HTML
		TextView txtTitulo = (TextView) vi.findViewById(R.id.txtTitulo);
		// toString() drops any markup spans, leaving only the decoded text.
		txtTitulo.setText(Html.fromHtml(data.get(position).getTitle()).toString());

		// The listener is set again on every bind, so a recycled row opens its current position
		// rather than the one it first showed.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment details = new NoticiaDetailsFragment();
				Bundle b = new Bundle();
				// The index refers to the order of the list passed to the constructor.
				b.putInt("position", position);
				details.setArguments(b);

				// Unlike the menu switches in MainActivity, this goes on the back stack, so Back
				// returns to the list.
				activity.getFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.frame_container, details).commit();
			}
		});
		return vi;
	}
}
