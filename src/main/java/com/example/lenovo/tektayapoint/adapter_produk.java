/*
 * Feeds a list of Player_conten items into an AdapterView and draws each as a row with its name in
 * a Montserrat font and an image loaded by Glide from its URL. Tapping a row picks a detail screen
 * from the item's title and, for PLN, from its product code. It starts that screen with a set of
 * fixed extras and, in most branches, finishes the hosting activity. getFilter supplies a
 * CustomFilter that searches the untouched filterList by name and swaps the result into players.
 * getCount, getItem, getView and the click handler all read players, so the rows follow the last
 * published filter result.
 */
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class adapter_produk extends BaseAdapter {
    CustomFilter filter;
    Context context;
    /**
     * Context used for inflating, fonts, Glide and starting activities; the click branches that
     * finish cast it to Activity, so it must be an Activity when such a row is tapped.
     */
    Context c;
    /**
     * List currently shown; it starts as the same list object as filterList and is replaced by
     * each published filter result.
     */
    ArrayList<Player_conten> players;
    /**
     * Source the filter searches; it keeps the constructor's list, so an empty constraint brings
     * back every item.
     */
    ArrayList<Player_conten> filterList;
    public adapter_produk(Context ctx, ArrayList<Player_conten> players) {

        context = context;
        this.c = ctx;
        this.players = players;
        this.filterList = players;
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
        // Looks the item back up in players, so the id is the first index holding an equal
        // element, which is pos unless an earlier element is equal to it.
        return   players.indexOf(getItem(pos));
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled row is given; a recycled row is rebound below, including
        // a new click listener that replaces the previous one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_contenpln, null);
        }
        TextView nameTxt  =(TextView)convertView.findViewById(R.id.nmbank);
        ImageView img  =(ImageView)convertView.findViewById(R.id.image);
        LinearLayout holder  =(LinearLayout) convertView.findViewById(R.id.LL);
        // The font is loaded from assets again on every bind.
        Typeface type = Typeface.createFromAsset(c.getAssets(),"fonts/montserrat_medium.ttf");
        nameTxt.setTypeface(type);
        nameTxt.setTextSize(12);
        nameTxt.setText(players.get(pos).getName());
        // The placeholder drawable shows until Glide has loaded the item's URL into the image.
        Glide.with(c).load(players.get(pos).getUrl()).placeholder(R.drawable.banner_default_pattern).into(img);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // Reads players at click time using the captured position, so it uses whatever list
               // the filter last published. Titles are compared exactly and case-sensitively, and
               // a title matching none of the branches makes the tap do nothing.
               if(players.get(pos).getTitelprod().equals("PLN")){
                    // Within PLN the product code chooses the screen: 601 goes to detail_PREPAID,
                    // while 200 and 603 go to detail_PLN with different B50 and IDKODE values; any
                    // other code does nothing. Only the 603 branch finishes the current activity,
                    // so after 601 or 200 the user can return to this list.
                    if(players.get(pos).getKdprod().equals("601")){
                        Intent tkdaf = new Intent(c, detail_PREPAID.class);
                        tkdaf.putExtra("URL",players.get(pos).getUrl());
                        tkdaf.putExtra("B50","400");
                        tkdaf.putExtra("KODE","pre");
                        tkdaf.putExtra("IDKODE","PRD");
                        tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                        tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                        c.startActivity(tkdaf);
                    }else if(players.get(pos).getKdprod().equals("200")){
                        Intent tkdaf = new Intent(c, detail_PLN.class);
                        tkdaf.putExtra("URL",players.get(pos).getUrl());
                        tkdaf.putExtra("B50","200");
                        tkdaf.putExtra("KODE","pln");
                        tkdaf.putExtra("IDKODE","PST");
                        tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                         tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                        c.startActivity(tkdaf);
                     } else if(players.get(pos).getKdprod().equals("603")) {
                         Intent tkdaf = new Intent(c, detail_PLN.class);
                        tkdaf.putExtra("URL", players.get(pos).getUrl());
                        tkdaf.putExtra("B50", "400");
                        tkdaf.putExtra("KODE", "pln");
                        tkdaf.putExtra("IDKODE", "NTG");
                        tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                        tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                        tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                        c.startActivity(tkdaf);
                        ((Activity) c).finish();
                    }
                }else if(players.get(pos).getTitelprod().equals("PDAM")) {
                     Intent tkdaf = new Intent(c, detail_PLN.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","pdm");
                     tkdaf.putExtra("IDKODE","PDA");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("MULTI FINANCE")) {
                     Intent tkdaf = new Intent(c, detail_PLN.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                    tkdaf.putExtra("KODE","mtb");
                    tkdaf.putExtra("IDKODE","ALL");
                    tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                     tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("PBB")) {
                     Intent tkdaf = new Intent(c, detail_PBB.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","pbb");
                     tkdaf.putExtra("IDKODE","PBB");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("BPJS Kesehatan")) {
                     Intent tkdaf = new Intent(c, detail_PLN.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","bks");
                     tkdaf.putExtra("IDKODE","ALLM");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("TV Pascabayar")) {
                     Intent tkdaf = new Intent(c, detail_PLN.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","tvp");
                     tkdaf.putExtra("IDKODE","ALL");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("HP Pascabayar")) {
                     Intent tkdaf = new Intent(c, detail_PLN.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","php");
                     tkdaf.putExtra("IDKODE","ALLM");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("Voucher")) {
                     // Voucher and TV Prabayar open detail_VOUCHER; TV Prabayar is the only branch
                     // that sends PAYMENTPURCHASE instead of PAYMENTKUNCI.
                     Intent tkdaf = new Intent(c, detail_VOUCHER.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","php");
                     tkdaf.putExtra("IDKODE","ALLM");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("TV Prabayar")) {
                     Intent tkdaf = new Intent(c, detail_VOUCHER.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","php");
                     tkdaf.putExtra("IDKODE","TVP");
                     tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");
                     tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("Telkom")) {
                     Intent tkdaf = new Intent(c, detail_TELKOM.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     // Telkom is the only branch whose B50 is the item's product code rather than
                     // a fixed string.
                     tkdaf.putExtra("B50",players.get(pos).getKdprod());
                     tkdaf.putExtra("KODE","php");
                     tkdaf.putExtra("IDKODE","ALLTKM");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }else if(players.get(pos).getTitelprod().equals("Asuransi")) {
                     Intent tkdaf = new Intent(c, detail_PLN.class);
                     tkdaf.putExtra("URL",players.get(pos).getUrl());
                     tkdaf.putExtra("B50","400");
                     tkdaf.putExtra("KODE","asn");
                     tkdaf.putExtra("IDKODE","ALL");
                     tkdaf.putExtra("IDPAY","PAYMENTKUNCI");
                      tkdaf.putExtra("KDPRODUK",players.get(pos).getKdprod());
                         tkdaf.putExtra("NMPRODUK",players.get(pos).getName());
                     c.startActivity(tkdaf);
                     ((Activity)c).finish();
                }


            }
        });
                return convertView;
    }
    /**
     * Creates the filter on first use and then reuses it, so repeated searches share one
     * CustomFilter.
     */
    public Filter getFilter() {
        if(filter == null){
            filter = new CustomFilter();
        }
        return filter;
    }
    class CustomFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null or empty constraint returns the full filterList object itself, not a copy.
            if(constraint != null && constraint.length()>0){
                //CHAR UPPERCASE <OR> LOWERCASE
                constraint=constraint.toString().toUpperCase();
                ArrayList<Player_conten> filters=new ArrayList<>();
                //get specific items
                for(int i=0;i<filterList.size();i++)
                {
                    // Both sides are upper-cased, so this is a case-insensitive substring test;
                    // for example, the constraint "pln" becomes "PLN" and matches a name "Token
                    // Pln" upper-cased to "TOKEN PLN".
                    if(filterList.get(i).getName().toUpperCase().contains(constraint))
                    {
                        // Each match is rebuilt as a new Player_conten from its name, product
                        // code, URL and title, so a filtered list holds new objects rather than
                        // the originals.
                        Player_conten p=new Player_conten(filterList.get(i).getName(),filterList.get(i).getKdprod(),filterList.get(i).getUrl(),filterList.get(i).getTitelprod());
                        filters.add(p);
                    }
                }
                results.count=filters.size();
                results.values=filters;
            }else
            {
                results.count=filterList.size();
                results.values=filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android calls this on the UI thread after performFiltering; replacing players and
            // notifying makes getCount and getView show the result.
            players=(ArrayList<Player_conten>)results.values;
            notifyDataSetChanged();
        }
    }
}
