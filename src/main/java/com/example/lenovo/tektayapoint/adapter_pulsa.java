/*
 * Feeds a list of top-up denominations into a list widget and drives the purchase from a tapped
 * row. getView shows each row's TXTDENOM value. A tap opens a bottom sheet with the phone number,
 * denomination and price. Its continue button builds the payment fields, stores some in static
 * fields of umum, passes the rest as Intent extras to metodepembyarar and closes the host
 * Activity. The resultp field is shared by all rows and click handlers, so each handler re-reads
 * its own row from data by position before using it.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class adapter_pulsa extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    /**
     * Row currently being worked on; every method that reads it first reassigns it from
     * data.get(position).
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    /**
     * Widgets of the bottom sheet, rebound on each row tap, so they refer to the last sheet
     * opened.
     */
    TextView dp,noponsel,denom,hargadenom,head_denom,head_noponsel,head_harga;
    Button lanjut;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up once the
     * adapter is notified.
     */
    public adapter_pulsa(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context=context;
        data=arraylist;
    }
    @Override
    public int getCount() {
        return data.size() ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        inflater =(LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a fresh row from item_voucher; the recycled view v is not used.
        View itemView = inflater.inflate(R.layout.item_voucher, parent, false);
        resultp = data.get(position);
        TextView txtdenom = (TextView) itemView.findViewById(R.id.harga);

        // The font is loaded from assets for every row, and createFromAsset throws if the path is
        // not found.
        Typeface types = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_semibold.ttf");

        txtdenom.setTypeface(types);
        txtdenom.setTextSize(13);

        txtdenom.setText(resultp.get(acitivity_pulsa.TXTDENOM));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is re-read because resultp may have been overwritten since by getView
                // for another position.
                resultp = data.get(position);
                final Dialog customView = new BottomSheetDialog(view.getContext());
                customView.setContentView(R.layout.item_bayar_pulsa);

                lanjut=(Button)customView.findViewById(R.id.btnlanjut);

                dp=(TextView)customView.findViewById(R.id.dp);
                noponsel=(TextView)customView.findViewById(R.id.txtnmponsel);
                denom=(TextView)customView.findViewById(R.id.txtdenom);
                hargadenom=(TextView)customView.findViewById(R.id.txtharga);
                head_denom=(TextView)customView.findViewById(R.id.denom);
                head_noponsel=(TextView)customView.findViewById(R.id.nmponsel);
                head_harga=(TextView)customView.findViewById(R.id.harga);

                noponsel.setText(resultp.get(acitivity_pulsa.TXTNOHP));
                denom.setText(resultp.get(acitivity_pulsa.TXTDENOM));
                // The price is shown as "Rp. " followed by what param.rupiah returns for the raw
                // TXTHARGA string.
                hargadenom.setText("Rp. "+param.rupiah(resultp.get(acitivity_pulsa.TXTHARGA)));

                Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");

                noponsel.setTypeface(type);
                noponsel.setTextSize(11);

                denom.setTypeface(type);
                denom.setTextSize(11);

                hargadenom.setTypeface(type);
                hargadenom.setTextSize(11);

                head_denom.setTypeface(type);
                head_denom.setTextSize(11);

                head_noponsel.setTypeface(type);
                head_noponsel.setTextSize(11);

                head_harga.setTypeface(type);
                head_harga.setTextSize(11);

                Typeface types = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_semibold.ttf");

                dp.setTypeface(types);
                dp.setTextSize(12);

                lanjut.setTypeface(types);
                lanjut.setTextSize(12);

                lanjut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read again for the same reason as on the row tap, since the list can
                        // redraw while the sheet is open.
                        resultp = data.get(position);
                        // Product code used for every top-up from this adapter; it leads
                        // umum.bprodva and goes out as BPROD. The phone number below must be
                        // non-empty, since substring(1) of an empty string throws; for example
                        // "0811" becomes "62811".
                        String kdprd = "002";
                        // Replace the leading 0 of the phone number with the 62 country code
                        String idpel = "62"+resultp.get(acitivity_pulsa.TXTNOHP).substring(1);
                        String kddenom = resultp.get(acitivity_pulsa.TXTKDDENOM);
                        String kdnominal = "y";
                        // Payment key is the phone and the denomination code joined by "~", e.g.
                        // "62811~" followed by the TXTKDDENOM value.
                        String B60=idpel+"~"+kddenom;
                        // B4 is the price with its dots removed and trimmed, e.g. "10.000" gives
                        // "10000", then passed with 12 to param.nolkiri.
                        String B4;
                        if(kdnominal.equals("n")){
                            B4 = param.nolkiri(resultp.get(acitivity_pulsa.TXTHARGA).replace(".","").trim(),12);
                        }else{
                            B4 = param.nolkiri(resultp.get(acitivity_pulsa.TXTHARGA).replace(".","").trim(),12);
                        }
                        Intent tkdaf = new Intent(context, metodepembyarar.class);
                        // Static fields of umum carry the product string (code|phone|B4|pls) and
                        // the B60 key, and Lbit62 is refreshed from BBit62; all are set before the
                        // next screen is started.
                        umum.bprodva=kdprd+"|"+idpel+"|"+B4+"|"+"pls";
                        umum.kdbayar = B60;
                        umum.Lbit62 = umum.BBit62;
                        tkdaf.putExtra("BIT4", B4);
                        // BIT11 is the time from param.JamNow() at the moment of the tap.
                        tkdaf.putExtra("BIT11", param.JamNow());
                        tkdaf.putExtra("BIT60", B60);
                        tkdaf.putExtra("IDPEL", idpel);
                        tkdaf.putExtra("BPROD",kdprd);
                        tkdaf.putExtra("NMPRODUK",umum.nmproduk);

                        tkdaf.putExtra("IDKODE","PLS");
                        tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");
                        // context is cast to Activity to finish it, so it must be one; closing it
                        // means back navigation from the payment screen skips the denomination
                        // list.
                        context.startActivity(tkdaf);
                        ((Activity) context).finish();
                    }
                });
                customView.setCancelable(true);
                customView.show();
            }
        });

        return itemView;
    }
}
