/*
 * Shows a list of data packages, each a HashMap of strings, as rows with denomination, price and
 * description, and lets the user buy one. Tapping a row opens a bottom sheet with the number,
 * denomination and price. Its continue button builds payment fields from the same map and stores
 * them both in static fields on umum and in intent extras. It then opens metodepembyarar and
 * finishes the hosting activity. The resultp field is shared by every row and listener, so each
 * step reloads it from data by its captured position before reading.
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

public class adapter_produkvouchergame extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    /**
     * Reassigned on every bind and every click, so it holds the map of the row touched last, not
     * of any particular row.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    TextView dp, noponsel, denom, hargadenom ;
    TextView head_denom,head_noponsel,head_harga;
    Button lanjut;
    public adapter_produkvouchergame(Context context,
                        ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        this.data = arraylist;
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
        // Declare Variables
        TextView txtdenom;
        TextView harga;
        TextView ket;
        Button btn;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position and convertView is never used, so nothing is
        // rebound on a recycled view.
        View itemView = inflater.inflate(R.layout.layout_isipaketdata, parent,
                false);
        // Get the position
        resultp = data.get(position);

        btn = (Button) itemView.findViewById(R.id.btnbeli);
        txtdenom  =(TextView) itemView.findViewById(R.id.txtdenom);
        harga  =(TextView) itemView.findViewById(R.id.txtharga);
        ket  =(TextView) itemView.findViewById(R.id.txtket);
        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
        harga.setTypeface(type);
        harga.setTextSize(13);
        btn.setTypeface(type);
        btn.setTextSize(13);
         Typeface types = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
        txtdenom.setTypeface(types);
        txtdenom.setTextSize(14);
        Typeface typew = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_medium.ttf");
        ket.setTypeface(typew);
        ket.setTextSize(12);
        btn.setTypeface(typew);
        btn.setTextSize(12);
        txtdenom.setText(resultp.get(acitivity_paketdata.TXTDENOM));
        // The price is shown with an "Rp. " prefix after formatting by param.rupiah.
        harga.setText("Rp. "+param.rupiah(resultp.get(acitivity_paketdata.TXTHARGA)));
        ket.setText(resultp.get(acitivity_paketdata.TXTKET));

        // Show the payment bottom sheet for the tapped item
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Reloads this row's map because binds of other rows may have overwritten resultp
                // since this row was drawn.
                resultp = data.get(position);
                final Dialog mBottomSheetDialog = new BottomSheetDialog(view.getContext());
                mBottomSheetDialog.setContentView(R.layout.item_bayar_pulsa);
                dp = (TextView) mBottomSheetDialog.findViewById(R.id.dp);
                noponsel = (TextView) mBottomSheetDialog.findViewById(R.id.txtnmponsel);
                denom  = (TextView)mBottomSheetDialog.findViewById(R.id.txtdenom);
                hargadenom = (TextView)mBottomSheetDialog.findViewById(R.id.txtharga);
                head_denom = (TextView)mBottomSheetDialog.findViewById(R.id.denom);
                head_noponsel = (TextView)mBottomSheetDialog.findViewById(R.id.nmponsel);
                head_harga = (TextView)mBottomSheetDialog.findViewById(R.id.harga);
                lanjut  = (Button) mBottomSheetDialog.findViewById(R.id.btnlanjut);
                // The sheet reads keys from acitivity_pulsa while the row itself was filled from
                // acitivity_paketdata keys.
                noponsel.setText(resultp.get(acitivity_pulsa.TXTNOHP));
                denom.setText(resultp.get(acitivity_pulsa.TXTDENOM));
                hargadenom.setText("Rp. "+param.rupiah(resultp.get(acitivity_pulsa.TXTHARGA)));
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
                Typeface types = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_bold.ttf");
                dp.setTypeface(types);
                dp.setTextSize(12);
                lanjut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resultp = data.get(position);
                        String BKDPRD=umum.prodak;
                        String B4="";
                        String B60="";
                        // Replaces the number's first character with 62, so 08123 becomes 628123;
                        // the stored number needs at least one character or substring throws.
                        String IDPEL = "62"+resultp.get(acitivity_paketdata.TXTNOHP).substring(1);
                        String KDDENOM=resultp.get(acitivity_paketdata.TXTKDDENOM);
                        String kdnominal="y";
                        // B60 joins the customer number and the denomination code with a tilde,
                        // giving for example 628123~D10 for the code D10.
                        B60=IDPEL+"~"+KDDENOM;
                        if(kdnominal.equals("n")){
                            B4=(param.nolkiri(resultp.get(acitivity_paketdata.TXTHARGA).replace(".","").trim(),12));
                        } else {
                            // Dots are removed from the price, so 10.000 becomes 10000, before it
                            // is passed to param.nolkiri with 12.
                            B4=(param.nolkiri(resultp.get(acitivity_paketdata.TXTHARGA).replace(".","").trim(),12));
                        }
                        Intent tkdaf = new Intent(context, metodepembyarar.class);
                        // Sets shared state on umum before the next screen starts: bprodva joins
                        // product, number, amount and pls with pipes, kdbayar keeps B60, and
                        // Lbit62 takes BBit62's current value.
                        umum.bprodva = BKDPRD+"|"+IDPEL+"|"+B4+"|pls";
                        umum.kdbayar=B60;
                        umum.Lbit62=umum.BBit62;
                        tkdaf.putExtra("BIT4",B4);
                        tkdaf.putExtra("BIT60",B60);
                        tkdaf.putExtra("IDPEL",IDPEL);
                        tkdaf.putExtra("BPROD",BKDPRD);
                        tkdaf.putExtra("NMPRODUK",umum.nmproduk);
                        tkdaf.putExtra("IDKODE","PLS");
                        tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");
                        // The activity is started and then the host is finished through a cast, so
                        // context must be an Activity.
                        context.startActivity(tkdaf);
                        ((Activity)context).finish();

                    }
                });
                mBottomSheetDialog.setCancelable(true);

                mBottomSheetDialog.show();

            }
        });
        return itemView;
    }
}
