package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists Player_billing names and opens detail_DONASI for the tapped entry; the list can also be
 * narrowed by name through getFilter.
 */
public class adapter_donasi extends BaseAdapter {
    Context c,context;
    ArrayList<Player_billing> players,filterList;
    CustomFilter filter;

    /**
     * players and filterList start as the same list; filtering later replaces only players, so
     * filterList keeps the full set for resets.
     */
    public adapter_donasi(Context ctx, ArrayList<Player_billing> players)
    {
        this.context=context;
        this.c=ctx;
        this.players=players;
        this.filterList=players;
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int pos) {
        return players.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Returns the index of the first element equal to this item in the currently shown list,
        // so ids follow filtered positions.
        return players.indexOf(getItem(pos));
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        //Inflate the layout, initialize widgets
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused, so the text and click listener are set again below for the
        // current pos.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_contenbilling, null);
        }
        TextView nameTxt = (TextView) convertView.findViewById(R.id.nmbank);
        LinearLayout Holder = (LinearLayout) convertView.findViewById(R.id.LL);
        // A new Typeface is loaded from assets on every bind.
        Typeface type = Typeface.createFromAsset(c.getAssets(),"fonts/roboto_medium.ttf");
        nameTxt.setTypeface(type);
        nameTxt.setTextSize(12);
        //Set the data to be displayed
        nameTxt.setText(players.get(pos).getName());

        //Set a listener for the whole list item.
        //If any item is selected, display the toast message



        Holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the product code of the tapped entry before leaving the screen.
                Toast.makeText(c, players.get(pos).getKdprod(), Toast.LENGTH_SHORT).show();

                // The context must be an Activity: it is cast and finished right after starting
                // the detail screen, so back does not return to this list.
                Intent tkdaf=new Intent(c,detail_DONASI.class);
                tkdaf.putExtra("URL",players.get(pos).getUrl());
                tkdaf.putExtra("B50","500");
                tkdaf.putExtra("KODE","kms");//kode produk
                tkdaf.putExtra("IDKODE","ALLKM");
                tkdaf.putExtra("IDPAY","PAYMENTKUNCI");//request perintah pay
                tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                c.startActivity(tkdaf);
                ((Activity)c).finish();
            }
        });

        return convertView;
    }
    //Return a filter that filters data based on a constraint
    public Filter getFilter() {
        if(filter==null)
        {
            filter=new CustomFilter();
        }
        return filter;
    }
    //Create a filter by extending the Filter class
    class CustomFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs off the UI thread; it reads only filterList and never touches players.
            FilterResults results = new FilterResults();
            //Check if the constraint is valid
            //We will eliminate any items from our Original List that do not contain the constraint
            if(constraint != null && constraint.length() > 0)
            {
                //Change all to Upper Case
                constraint=constraint.toString().toUpperCase();
                //Create a new ArrayList that will hold our filtered results
                ArrayList<Player_billing> filters=new ArrayList<Player_billing>();
                // Matching is case-insensitive because both name and constraint are uppercased;
                // "zakat" matches "Donasi ZAKAT".
                for (int i=0;i<filterList.size();i++)
                {
                    //the check
                    if(filterList.get(i).getName().toUpperCase().contains(constraint))
                    {
                        // Matches are new Player_billing objects with the name, kdprod, titelprod
                        // and url of the entry.
                        Player_billing p = new Player_billing(filterList.get(i).getName(),filterList.get(i).getKdprod(),filterList.get(i).getTitelprod());
                        p.setUrl(filterList.get(i).getUrl());

                        filters.add(p);


                    }
                }
                results.count=filters.size();
                results.values=filters;
            }
            else
            {
                // A null or empty constraint restores the full original list.
                results.count=filterList.size();
                results.values=filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //Now we have to inform the adapter about the new list filtered
            players=(ArrayList<Player_billing>) results.values;
            // Runs on the UI thread, so players is swapped here before the list redraws.
            notifyDataSetChanged();
        }
    }
}
