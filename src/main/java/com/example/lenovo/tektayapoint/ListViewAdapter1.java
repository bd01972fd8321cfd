/*
 * Fills transaction status cards from layout_menustatus, one per row in a list of HashMaps. Most
 * fields are read with the statustrx key constants, but the product name shown on the card uses
 * fragment_komplain.namaproduk. getView turns the compact date into day, month abbreviation and
 * year and the compact time into HH:mm:ss, and formats the amount in rupiah. It hides the account
 * line when that value is the text "null", and attaches copy, card and row listeners. The card
 * listener reads statustrx keys again at click time to start detailtransaksi.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter1  extends BaseAdapter {

    // Declare Variables
    Context context;
    /**
     * Rows come straight from the constructor's list without a copy, so the adapter always
     * reflects that same list object.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    /**
     * Shared across calls and listeners: each getView call and each card or row click replaces it
     * with data.get(position).
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    String[] dtgl;
    /**
     * Set by the month chain in getView. Because it is a field, an unrecognised month code keeps
     * the last row's abbreviation, and before any match it is null.
     */
    String  nmbulan ;

    private ClipboardManager myClipboard;
    private ClipData myClip;
    public ListViewAdapter1(Context context,
                           ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        // The row count is the list size; each position from 0 to size-1 is later passed to
        // data.get.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // The fixed return values of getItem (null) and getItemId (0) mean nothing outside getView
        // gets row data through these calls.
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
        // A fresh view is inflated on each call and convertView is ignored, so scrolling rebuilds
        // every visible card.
        View itemView = inflater.inflate(R.layout.layout_menustatus, parent, false);

        // Get the position


        resultp = data.get(position);


        // Locate the TextViews in layout_menustatus.xml
        TextView Total = (TextView) itemView.findViewById(R.id.txttotag);
        TextView Tgl = (TextView) itemView.findViewById(R.id.txttgl);
        TextView Status = (TextView) itemView.findViewById(R.id.status);
        TextView Jam = (TextView) itemView.findViewById(R.id.txtjam);
        TextView Nama = (TextView) itemView.findViewById(R.id.txtnorek);
        TextView txtnam1a = (TextView) itemView.findViewById(R.id.txtnam1a);
        TextView nmbank1 = (TextView) itemView.findViewById(R.id.nmbank1);
        TextView nmbank = (TextView) itemView.findViewById(R.id.nmbank);
        TextView Copy = (TextView) itemView.findViewById(R.id.txtcopy);
        TextView textView162 = (TextView) itemView.findViewById(R.id.textView162);
        TextView textView165 = (TextView) itemView.findViewById(R.id.textView165);
        TextView textView120 = (TextView) itemView.findViewById(R.id.textView120);
        TextView idpel = (TextView) itemView.findViewById(R.id.txtbank);
        TextView norek = (TextView) itemView.findViewById(R.id.txtnama);
        CardView carditem_planet = (CardView) itemView.findViewById(R.id.carditem_planet);
        LinearLayout sp11 = (LinearLayout) itemView.findViewById(R.id.sp11);

        // The medium font is applied to dates, time, status, bank labels, customer id and amount.
        // The semibold font below covers the product name, total label and account number.
        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_medium.ttf");
        textView165.setTypeface(type);
        textView165.setTextSize(10);

        Tgl.setTypeface(type);
        Tgl.setTextSize(10);

        Status.setTypeface(type);
        Status.setTextSize(11);

        Jam.setTypeface(type);
        Jam.setTextSize(10);


        nmbank1.setTypeface(type);
        nmbank1.setTextSize(12);

        nmbank.setTypeface(type);
        nmbank.setTextSize(12);

        idpel.setTypeface(type);
        idpel.setTextSize(12);

        Nama.setTypeface(type);
        Nama.setTextSize(12);

        txtnam1a.setTypeface(type);
        txtnam1a.setTextSize(12);


        Typeface types = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
        textView162.setTypeface(types);
        textView162.setTextSize(12);

        Total.setTypeface(types);
        Total.setTextSize(10);

        norek.setTypeface(types);
        norek.setTextSize(12);


        String tgl =resultp.get(statustrx.tanggal);
        String jm =resultp.get(statustrx.jam);

        // statustrx.tanggal must have at least 8 characters, year first. Positions 6-8 (day), 4-6
        // (month) and 0-4 (year) are joined with dashes; a shorter value throws
        // StringIndexOutOfBoundsException.
        String hasiltgl = tgl.substring(6, 8) + "-" +
                tgl.substring(4, 6) + "-" + tgl.substring(0, 4);

        // statustrx.jam must have at least 6 characters; 174500 becomes 17:45:00.
        String hasiljam = jm.substring(0, 2) + ":" +
                jm.substring(2, 4)+ ":" + jm.substring(4, 6);

        // The dash-joined string is split back so day, month and year can be used separately; tgl2
        // is the two-digit month.
        dtgl=hasiltgl.split("-");
        String tgl1 = dtgl[0];
        String tgl2 = dtgl[1];
        String tgl3 = dtgl[2];

        // Only the exact codes 01 to 12 match; 07 gives Jul and 11 gives Nop.
        if(tgl2.equals("01")){
            nmbulan="Jan";
        }else if(tgl2.equals("02")){
            nmbulan="Feb";
        }else if(tgl2.equals("03")){
            nmbulan="Mar";
        }else if(tgl2.equals("04")){
            nmbulan="Apr";
        }else if(tgl2.equals("05")){
            nmbulan="Mei";
        }else if(tgl2.equals("06")){
            nmbulan="Jun";
        }else if(tgl2.equals("07")){
            nmbulan="Jul";
        }else if(tgl2.equals("08")){
            nmbulan="Agu";
        }else if(tgl2.equals("09")){
            nmbulan="Sep";
        }else if(tgl2.equals("10")){
            nmbulan="Okt";
        }else if(tgl2.equals("11")){
            nmbulan="Nop";
        }else if(tgl2.equals("12")){
            nmbulan="Des";
        }

        // Capture position and set to the TextViews
        textView162.setText(resultp.get(fragment_komplain.namaproduk));
        Tgl.setText(tgl1+" "+nmbulan+" "+tgl3);
        Status.setText(resultp.get(statustrx.status));
        Jam.setText(hasiljam);
        idpel.setText(resultp.get(statustrx.idpel));
        // param.rupiah formats the amount and "Rp " is prepended. The copy button later copies
        // this exact text from the amount view.
        Nama.setText("Rp "+param.rupiah(resultp.get(statustrx.besaruang)));
        norek.setText(resultp.get(statustrx.norek));

        // The account section is removed only when the stored value equals the string "null". A
        // row without this key makes get return null and the equals call throws.
        if(resultp.get(statustrx.norek).equals("null")){
            sp11.setVisibility(View.GONE);
        }

        Copy.setOnClickListener(new View.OnClickListener() {
            @TargetApi(11)
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copy", Nama.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied Nominal to clipboard", Toast.LENGTH_SHORT).show();
            }
        });


        // The click re-reads the row by position rather than using resultp as bound. Only status
        // "TRANSAKSI BERHASIL" starts detailtransaksi, with the raw unformatted date in the
        // extras.
        carditem_planet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                resultp = data.get(position);

                if(resultp.get(statustrx.status).equals("TRANSAKSI BERHASIL")){
                    // Send single item click data to detailtransaksi
                    Intent intent = new Intent(context, detailtransaksi.class);
                    intent.putExtra("idpel",resultp.get(statustrx.idpel));

                    intent.putExtra("tgl",resultp.get(statustrx.tanggal));
                    intent.putExtra("status",resultp.get(statustrx.status));
                    intent.putExtra("kdprod",resultp.get(statustrx.kdproduk));
                    intent.putExtra("namaproduk",resultp.get(statustrx.namaproduk));
                    // Start detailtransaksi
                    context.startActivity(intent);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get the position
                resultp = data.get(position);

            }
        });
        return itemView;
    }

    private void getAssets() {}

    private void getActivity() {}
}
