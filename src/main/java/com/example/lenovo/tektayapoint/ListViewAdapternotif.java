/*
 * Shows notification rows in views inflated from layout_notification; each row is a HashMap keyed
 * by the notification class constants. For each position getView inflates a fresh view, turns the
 * stored date into day-month-year and the time into hours:minutes:seconds, sets the content text
 * and applies Lato fonts. A row click only points the shared field resultp at that row.
 */
package com.example.lenovo.tektayapoint;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapternotif extends BaseAdapter {

	// Declare Variables
	Context context;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	HashMap<String, String> resultp = new HashMap<String, String>();

	private ClipboardManager myClipboard;
	private ClipData myClip;
	public ListViewAdapternotif(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}

	@Override
	public int getCount() {
		// The row count is the backing list's size; getItem and getItemId below return fixed
		// values.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		myClipboard = (ClipboardManager)context.getSystemService(String.valueOf(context));

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.layout_notification, parent, false);

		// Get the position


		resultp = data.get(position);


		// Locate the TextViews in layout_notification.xml
		TextView tglnot = (TextView) itemView.findViewById(R.id.tglnot);
		TextView jamnot = (TextView) itemView.findViewById(R.id.jamnot);
		TextView kontennot = (TextView) itemView.findViewById(R.id.txtkontennot);


		String tgl =resultp.get(notification.tglnot);
		String jm =resultp.get(notification.jamnot);

		// tglnot needs at least 8 characters in year, month, day order. The result keeps the
		// numeric month and puts the day first, joined by dashes.
		String hasiltgl = tgl.substring(6, 8) + "-" +
				tgl.substring(4, 6) + "-" + tgl.substring(0, 4);

		// jamnot needs at least 6 digits; 143005 shows as 14:30:05.
		String hasiljam = jm.substring(0, 2) + ":" +
				jm.substring(2, 4)+ ":" + jm.substring(4, 6);

		// Capture position and set to the TextViews
		jamnot.setText(hasiljam);
		tglnot.setText(hasiltgl);
		kontennot.setText(resultp.get(notification.kontennot));


		// Both fonts are loaded from assets on every getView call: bold for the content and
		// regular for date and time.
		Typeface types = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Bold.ttf");
		Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Regular.ttf");

		tglnot.setTypeface(type);
		tglnot.setTextSize(12);

		jamnot.setTypeface(type);
		jamnot.setTextSize(12);

		kontennot.setTypeface(types);
		kontennot.setTextSize(14);


		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get the position
				resultp = data.get(position);

			}
		});
		return itemView;
	}
}
