/*
 * Lists voucher prices and runs their purchase from a card tap. Each row shows the TXTHARGA text.
 * Tapping the card with id cd opens a bottom sheet where the user types a customer id. Its
 * continue button either warns about an empty id or builds the payment fields and starts
 * metodepembyarar, closing the host Activity. Static fields of umum receive the product string and
 * payment key, and the IDKODE extra depends on umum.titel. The shared resultp field is reassigned
 * from data by position before each use.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class adapter_voucher extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    /**
     * Last row touched; reassigned by getView, the row tap and the continue button, each from its
     * own position.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Bound on each card tap to the customer id field of the newest bottom sheet, so the continue
     * handler reads the sheet that was opened last.
     */
    private EditText idpel;
    private Button lanjut;

    /**
     * Keeps the caller's list by reference rather than a copy.
     */
    public adapter_voucher(Context context, ArrayList<HashMap<String, String>> arraylist) {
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
        myClipboard = (ClipboardManager)context.getSystemService(String.valueOf(context));

        inflater =(LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; the recycled view v is ignored.
        View itemView = inflater.inflate(R.layout.item_voucher, parent, false);
        resultp = data.get(position);

        // Only this card, not the whole row, opens the purchase sheet.
        CardView btn = (CardView)itemView.findViewById(R.id.cd);

        TextView txtharga = (TextView) itemView.findViewById(R.id.harga);

        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");

        txtharga.setTypeface(type);
        txtharga.setTextSize(13);

        // Shown as stored; dots in the price stay in the label and are stripped only when building
        // B4.
        txtharga.setText(resultp.get(detail_VOUCHER.TXTHARGA));

        String s = resultp.get(detail_VOUCHER.TXTNOHP);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog customView = new BottomSheetDialog(view.getContext());
                customView.setContentView(R.layout.item_bayar);

                lanjut=(Button)customView.findViewById(R.id.btnlanjut);
                idpel=(EditText)customView.findViewById(R.id.idpel);

                lanjut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an exactly empty string is rejected; an id made only of spaces
                        // passes the check.
                        String id = idpel.getText().toString();
                        if (idpel.getText().toString().equals("")) {
                            // Warning dialog on the adapter's context; its OK callback does
                            // nothing more, and the bottom sheet stays open for another try.
                            new MaterialStyledDialog.Builder(context)
                                    .setIcon(R.drawable.warn)
                                    .withDialogAnimation(true)
                                    .setHeaderColor(R.color.bl)
                                    .setTitle("warn :")
                                    .setDescription("Id Pelanggan Tidak Boleh Kosong")
                                    .setPositiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        }
                                    })
                                    .show();
                        } else {
                            // Row re-read because resultp may belong to another position by now.
                            resultp = data.get(position);
                            String kddenom = resultp.get(detail_VOUCHER.TXTKDDENOM);
                            String kdnominal = "y";
                            // Payment key is the typed id, "~", then the denomination code, e.g.
                            // id "123" gives "123~" followed by TXTKDDENOM.
                            String B60=id+"~"+kddenom;
                            // Dots are removed from the price and it is trimmed before
                            // param.nolkiri with 12, so "25.000" becomes "25000".
                            String B4;
                            if(kdnominal.equals("n")){
                                B4 = param.nolkiri(resultp.get(detail_VOUCHER.TXTHARGA).toString().replace(".","").trim(),12);
                            }else{
                                B4 = param.nolkiri(resultp.get(detail_VOUCHER.TXTHARGA).toString().replace(".","").trim(),12);
                            }
                            // umum.titel must be non-null here because equals is called on it;
                            // only the exact text "Voucher" picks the VC branch.
                            String nmproduk = umum.titel;
                            if(nmproduk.equals("Voucher")) {
                                Intent tkdaf = new Intent(context, metodepembyarar.class);
                                // Product string is the row's product code, the id, B4 and "pls"
                                // joined by "|"; the two branches set the same fields and differ
                                // only in IDKODE. Unlike the top-up adapter, no BIT11 extra is
                                // sent.
                                umum.bprodva=resultp.get(detail_VOUCHER.TXTKDPRODUK)+"|"+id+"|"+B4+"|"+"pls";
                                umum.kdbayar = B60;
                                tkdaf.putExtra("BIT4", B4);
                                tkdaf.putExtra("BIT60", B60);
                                tkdaf.putExtra("IDPEL", id);
                                tkdaf.putExtra("IDPAY", "PAYMENTPURCHASE");
                                // Product name is forwarded from the Intent that started the host
                                // Activity, so context must be that Activity.
                                tkdaf.putExtra("NMPRODUK",((Activity) context).getIntent().getStringExtra("NMPRODUK"));
                                tkdaf.putExtra("BPROD",resultp.get(detail_VOUCHER.TXTKDPRODUK));
                                tkdaf.putExtra("IDKODE","VC");
                                // The host Activity is finished right after the payment screen is
                                // started.
                                context.startActivity(tkdaf);
                                ((Activity) context).finish();
                            }else{
                                Intent tkdaf = new Intent(context, metodepembyarar.class);
                                umum.bprodva=resultp.get(detail_VOUCHER.TXTKDPRODUK)+"|"+id+"|"+B4+"|"+"pls";
                                umum.kdbayar = B60;
                                tkdaf.putExtra("BIT4", B4);
                                tkdaf.putExtra("BIT60", B60);
                                tkdaf.putExtra("IDPEL", id);
                                tkdaf.putExtra("IDPAY", "PAYMENTPURCHASE");
                                tkdaf.putExtra("NMPRODUK",((Activity) context).getIntent().getStringExtra("NMPRODUK"));
                                tkdaf.putExtra("BPROD",resultp.get(detail_VOUCHER.TXTKDPRODUK));
                                // Any title other than "Voucher" is sent with IDKODE PLS.
                                tkdaf.putExtra("IDKODE","PLS");
                                context.startActivity(tkdaf);
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
                customView.setCancelable(true);
                customView.show();
            }
        });

        // Tapping elsewhere on the row only reselects resultp and opens nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                resultp = data.get(position);
            }
        });
        return itemView;
    }

    private void getActivity() {
    }

    private void getAssets() {

    }
}
