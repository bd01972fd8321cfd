/*
 * Shows one button per kontenlinkaja denomination and, on tap, either warns that no phone number
 * is set or opens a bottom sheet with the number, the amount, the umum.adm fee and their sum. The
 * sheet's pay button writes several shared umum fields and then starts metodepembyarar with extras
 * built from the same values, so umum.nohpdenom and umum.adm must hold usable text before a tap.
 * The amount and fee are summed as longs, and the text of that sum feeds both the shared bprodva
 * field and the BIT4 extra.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.util.List;

public class Customemoney extends RecyclerView.Adapter<Customemoney.ViewHolder> {
    /**
     * Holds the sum as decimal text, produced by long arithmetic when a sheet opens.
     */
    private String total;

    private List<kontenlinkaja> personUtils;
    private Context context;
    /**
     * Raw denomination text of the last opened sheet, joined into kdbayar and the BIT60 extra on
     * pay.
     */
    private String denom;
    DataHelper dbHelper;

    private ProgressDialog pDialog;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button pName;
        public ImageView pJobProfile;
        public CardView send;

        /**
         * Font and size are applied once per holder, not on each bind.
         */
        public ViewHolder(View v) {
            super(v);
            pName = (Button) v.findViewById(R.id.btndenom);
            Typeface types = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/montserrat_bold.ttf");
            pName.setTypeface(types);
            pName.setTextSize(12);

        }


    }

    /**
     * The raw List is stored in the typed field unchecked, by reference; elements that are not
     * kontenlinkaja throw ClassCastException when a row is bound.
     */
    public Customemoney(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout17_isidana, parent, false);
        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    private final MessLokal inq = new MessLokal();
    private MessLokal resp = new MessLokal();

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get a pu from the list at this position
        // - replace the contents of the view with that pu
        holder.itemView.setTag(personUtils.get(position));
        kontenlinkaja pu = personUtils.get(position);
        // The label has no "Rp. " prefix, unlike the sheet's amounts.
        holder.pName.setText(param.rupiah(pu.getDenom()));

        dbHelper = new DataHelper(context);
        // Each bind sets a fresh listener, so a recycled holder always uses the position from its
        // latest binding.
        holder.pName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both ID and the check below read umum.nohpdenom at tap time, so a number set
                // after binding is picked up without rebinding.
                String ID = umum.nohpdenom;

                // Only the literal text "null" counts as missing here; an empty string passes and
                // opens the sheet.
                if(!umum.nohpdenom.equals("null")){

                    // A new sheet is built on every tap from the tapped view's context.
                    final Dialog mBottomSheetDialog = new BottomSheetDialog(view.getContext());
                    mBottomSheetDialog.setContentView(R.layout.layout2_detaillinkaja);

                    TextView ad1 = (TextView) mBottomSheetDialog.findViewById(R.id.ad1);
                    TextView tnohp = (TextView) mBottomSheetDialog.findViewById(R.id.textView84);
                    TextView textnominal = (TextView) mBottomSheetDialog.findViewById(R.id.textnominal);
                    TextView textbiaya = (TextView) mBottomSheetDialog.findViewById(R.id.textbiaya);
                    TextView totalbayar = (TextView) mBottomSheetDialog.findViewById(R.id.totalbayar);
                    TextView tno = (TextView) mBottomSheetDialog.findViewById(R.id.textView843);
                    TextView textdenom = (TextView) mBottomSheetDialog.findViewById(R.id.textdenom);
                    TextView textbiayaadmin = (TextView) mBottomSheetDialog.findViewById(R.id.textbiayaadmin);
                    TextView textotal = (TextView) mBottomSheetDialog.findViewById(R.id.textotal);
                    Button btnpay = (Button) mBottomSheetDialog.findViewById(R.id.btn);
                    Typeface type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/montserrat_medium.ttf");
                    tnohp.setTypeface(type);
                    tnohp.setTextSize(12);
                    textnominal.setTypeface(type);
                    textnominal.setTextSize(12);
                    textbiaya.setTypeface(type);
                    textbiaya.setTextSize(12);
                    totalbayar.setTypeface(type);
                    totalbayar.setTextSize(12);
                    tno.setTypeface(type);
                    tno.setTextSize(12);
                    textdenom.setTypeface(type);
                    textdenom.setTextSize(12);
                    textbiayaadmin.setTypeface(type);
                    textbiayaadmin.setTextSize(12);
                    textotal.setTypeface(type);
                    textotal.setTextSize(12);
                    Typeface typew = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/montserrat_semibold.ttf");
                    ad1.setTypeface(typew);
                    ad1.setTextSize(12);



                    tnohp.setText(ID);
                    // The number field's label is replaced with "No. Kartu" for this sheet.
                    tno.setText("No. Kartu");
                    textnominal.setText("Rp. " + param.rupiah(personUtils.get(position).getDenom()));
                    // umum.adm feeds both this line and the sum below; if it is not a whole
                    // number, the sum throws NumberFormatException and the sheet is never shown.
                    textbiaya.setText("Rp. " + param.rupiah(umum.adm));
                    // total = denomination + admin fee
                    total = String.valueOf(Long.valueOf(personUtils.get(position).getDenom())+Long.valueOf(umum.adm));
                    // Example: a denomination "50000" with umum.adm "1500" gives total "51500",
                    // which is shown here through param.rupiah.
                    totalbayar.setText("Rp. " + param.rupiah(total));
                    denom = personUtils.get(position).getDenom();

                    // total and denom are shared by all rows, so a pay tap uses the values from the
                    // most recently opened sheet.
                    btnpay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These shared umum fields are set before startActivity so the next
                            // screen can read them. bprodva joins the fixed code, the number, the
                            // total through param.nolkiri with 12, and "lkj", separated by '|'.
                            umum.bprodva="524|"+umum.nohpdenom+"|"+param.nolkiri(total,12)+"|lkj";
                            // kdbayar holds the same number|denom|adm text that goes out as BIT60;
                            // for denom "50000" and adm "1500" it ends with "|50000|1500".
                            umum.kdbayar=umum.nohpdenom+"|"+denom+"|"+umum.adm;
                            // Lbit62 takes whatever BBit62 holds at press time.
                            umum.Lbit62 =umum.BBit62;
                            Intent tkdaf = new Intent(view.getContext(), metodepembyarar.class);
                            // BIT4 carries the same nolkiri form of total that is embedded in
                            // bprodva.
                            tkdaf.putExtra("BIT4", param.nolkiri(total,12));
                            tkdaf.putExtra("BIT60", umum.nohpdenom+"|"+denom+"|"+umum.adm);
                            tkdaf.putExtra("IDPEL", umum.nohpdenom);
                            // BIT11 comes from param.JamNow() when pay is pressed, not when the
                            // sheet opened.
                            tkdaf.putExtra("BIT11", param.JamNow());
                            // BPROD repeats the "524" code at the head of bprodva, and IDKODE
                            // repeats its "lkj" tail.
                            tkdaf.putExtra("BPROD", "524");
                            tkdaf.putExtra("NMPRODUK", "emoney");
                            tkdaf.putExtra("IDKODE", "lkj");
                            tkdaf.putExtra("IDPAY", "PAYMENTPURCHASE");
                            view.getContext().startActivity(tkdaf);

                        }
                    });
                    // Back or a touch outside dismisses the sheet; it is shown only after every
                    // field and the pay listener are set.
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.show();
                }else{
                    // The warning uses the constructor's context, while the sheet uses the tapped
                    // view's context; its OK button only closes it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setIcon(R.drawable.warning);
                    alert.setTitle("PERINGATAN:");
                    alert.setMessage("No. Hp Masih Kosong");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }
            }
        });


    }

    // Return the size of the list (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count is the current size of the stored list.
        return personUtils.size();
    }
}
