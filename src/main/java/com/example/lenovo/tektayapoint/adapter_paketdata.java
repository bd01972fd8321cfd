/*
 * Shows data-package offers held as a list of string maps, one row per map with its denomination,
 * price and description. Tapping a row opens a bottom sheet that repeats the phone number,
 * denomination and price. The sheet's continue button builds the payment fields from the same map,
 * writes some of them into the static fields of umum, passes them as intent extras to
 * metodepembyarar and finishes the current screen. All map keys are constants of
 * acitivity_paketdata, except the phone key read in the continue handler, which comes from
 * acitivity_pulsa. The Context passed in must be an Activity, because the click handler casts it
 * to call finish().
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

public class adapter_paketdata  extends BaseAdapter {
    /**
     * These view fields are reassigned each time a row is tapped, so they only ever point at the
     * views of the most recently opened bottom sheet.
     */
    Button lanjut;
    Context context;
    LayoutInflater inflater;
    TextView noponsel,denom,hargadenom,dp,head_noponsel,head_denom,head_harga;
    // Declare Variables
    ArrayList<HashMap<String, String>> data;
    /**
     * Shared by every row: getView overwrites it for each row it binds, and the click handlers
     * overwrite it again, so a handler cannot rely on the value left by an earlier call.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    public adapter_paketdata(Context context,
                                ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }


    @Override
    public int getCount() {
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

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call and convertView is not reused, so each bind
        // also reloads the font assets below.
        View itemView = inflater.inflate(R.layout.layout_isipaketdata, parent, false);
        resultp = data.get(position);
        Button btn = (Button)itemView.findViewById(R.id.btnbeli);
        TextView txtdenom = (TextView) itemView.findViewById(R.id.txtdenom);
        TextView txtharga = (TextView) itemView.findViewById(R.id.txtharga);
        TextView txtket = (TextView) itemView.findViewById(R.id.txtket);

        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
        txtharga.setTypeface(type);
        txtharga.setTextSize(13);
        btn.setTypeface(type);
        btn.setTextSize(13);
        type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_semibold.ttf");
        txtdenom.setTypeface(type);
        txtdenom.setTextSize(14);
        type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_medium.ttf");
        txtket.setTypeface(type);
        txtket.setTextSize(12);
        // This overrides the semibold size-13 style given to the button a few lines above; the
        // button ends up medium at size 12.
        btn.setTypeface(type);
        btn.setTextSize(12);

        txtdenom.setText(resultp.get(acitivity_paketdata.TXTDENOM));
        // The raw price string from the map is formatted by param.rupiah and then shown after the
        // "Rp. " prefix.
        txtharga.setText("Rp. " + param.rupiah(resultp.get(acitivity_paketdata.TXTHARGA)));
        txtket.setText(resultp.get(acitivity_paketdata.TXTKET));

        // Capture ListView item click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloaded from the captured position because later getView calls may have pointed
                // resultp at another row since this one was bound.
                resultp = data.get(position);
                Dialog mBottomSheetDialog = new BottomSheetDialog(v.getContext());
                mBottomSheetDialog.setContentView(R.layout.item_bayar_pulsa);
                lanjut = (Button)mBottomSheetDialog.findViewById(R.id.btnlanjut);
                dp = (TextView)mBottomSheetDialog.findViewById(R.id.dp);
                noponsel = (TextView)mBottomSheetDialog.findViewById(R.id.txtnmponsel);
                denom = (TextView) mBottomSheetDialog.findViewById(R.id.txtdenom);
                hargadenom = (TextView) mBottomSheetDialog.findViewById(R.id.txtharga);
                head_denom = (TextView)mBottomSheetDialog.findViewById(R.id.denom);
                head_noponsel = (TextView)mBottomSheetDialog.findViewById(R.id.nmponsel);
                head_harga= (TextView)mBottomSheetDialog.findViewById(R.id.harga);
                noponsel.setText(resultp.get(acitivity_paketdata.TXTNOHP));
                denom.setText(resultp.get(acitivity_paketdata.TXTDENOM));
                hargadenom.setText("Rp. " + param.rupiah(resultp.get(acitivity_paketdata.TXTHARGA)));
                Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_medium.ttf");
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
                type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
                dp.setTypeface(type);
                dp.setTextSize(12);
                lanjut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultp = data.get(position);
                        // replace the leading digit of the phone number with the 62 country code
                        String idpel = "62" + resultp.get(acitivity_pulsa.TXTNOHP).substring(1);
                        String kddenom = resultp.get(acitivity_paketdata.TXTKDDENOM);
                        String kdprd = "001";
                        String kdnominal = "y";
                        // Payment key in the form idpel~kddenom, e.g. "62812345~D10" for a
                        // denomination code "D10".
                        String B60 = idpel + "~" + kddenom;
                        String B4;
                        if (kdnominal.equals("n"))
                        {
                            B4 = param.nolkiri(resultp.get(acitivity_paketdata.TXTHARGA).replace(".", "").trim(), 12);
                        }
                        else
                        {
                            // kdnominal is fixed to "y", so this branch runs; dots are stripped
                            // and the value trimmed, e.g. "25.000" becomes "25000", before
                            // param.nolkiri is given a width of 12.
                            B4 = param.nolkiri(resultp.get(acitivity_paketdata.TXTHARGA).replace(".","").trim(),12);
                        }
                        Intent tkdaf=new Intent(context,metodepembyarar.class);
                        // These static fields of umum are written together with the intent extras,
                        // in the form "001|idpel|B4|pls".
                        umum.bprodva = kdprd + "|" + idpel + "|" + B4 + "|pls";
                        umum.kdbayar = B60;
                        umum.Lbit62 = umum.BBit62;
                        tkdaf.putExtra("BIT4", B4);
                        tkdaf.putExtra("BIT11", param.JamNow());
                        tkdaf.putExtra("BIT60",B60);
                        tkdaf.putExtra("IDPEL",idpel );
                        tkdaf.putExtra("BPROD",kdprd);
                        tkdaf.putExtra("NMPRODUK",umum.nmproduk);
                        tkdaf.putExtra("IDKODE","PLS");
                        tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");//request perintah pay
                        // finish() runs right after the payment screen is started, so the list
                        // screen is closed; the cast throws ClassCastException if the context is
                        // not an Activity.
                        context.startActivity(tkdaf);
                        ((Activity)context).finish();
                    }
                });
                // A cancelable sheet can be dismissed with back or an outside tap, leaving the
                // list open without starting payment.
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.show();

            }
        });
        return itemView;
    }
}
