/*
 * Lists LinkAja top-up denominations as buttons; a tap opens a bottom sheet with the phone number
 * from umum.nohpdenom, the amount, the fee umum.adm and their sum. The sheet's pay button writes
 * the static umum fields bprodva, kdbayar and Lbit62, then starts metodepembyarar with the same
 * values as extras and finishes the hosting activity. umum.nohpdenom must be set before a tap, or
 * a warning dialog appears instead of the sheet. The total and denom fields are adapter-wide and
 * are rewritten by each tap, so the pay button sends the values of the sheet opened last.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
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

public class Customlinkaja extends RecyclerView.Adapter<Customlinkaja.ViewHolder> {

    private Context context;
    /**
     * Denomination entries; each row's button label and the sheet's amount come from getDenom of
     * its position.
     */
    private List<kontenlinkaja> personUtils;
    private final MessLokal inq = new MessLokal();
    private MessLokal resp = new MessLokal();
   private ProgressDialog pDialog;
    DataHelper dbHelper;
    /**
     * Decimal text of denomination plus fee, set when a sheet opens and read by its pay button.
     */
    private String total ;
    private String denom;

    /**
     * The raw list must contain kontenlinkaja items, or the casts during binding throw
     * ClassCastException.
     */
    public Customlinkaja(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    @Override
    public Customlinkaja.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout17_isidana, parent, false);

        Customlinkaja.ViewHolder viewHolder = new Customlinkaja.ViewHolder(v);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button pName;
        public ImageView pJobProfile;
        public CardView send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (Button)  itemView.findViewById(R.id.btndenom);

            // The button's font is loaded from assets through the row view's own context.
            Typeface types = Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/montserrat_bold.ttf");
            pName.setTypeface(types);
            pName.setTextSize(12);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        kontenlinkaja pu = personUtils.get(position);
        // The button shows the denomination formatted by param.rupiah.
        holder.pName.setText(param.rupiah(pu.getDenom()));
        dbHelper = new DataHelper(this.context);

        holder.pName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is read at tap time, not at bind time, so a number set later is
                // still used.
                final String ID = umum.nohpdenom;
                // The guard compares against the literal text "null", so umum.nohpdenom must hold
                // a non-null string when this runs.
                if (!umum.nohpdenom.equals("null")) {

                    Dialog customView = new BottomSheetDialog(view.getContext());
                    customView.setContentView(R.layout.layout2_detaillinkaja);

                    TextView ad1 =(TextView)customView.findViewById(R.id.ad1);
                    TextView tnohp =(TextView)customView.findViewById(R.id.textView84);
                    TextView textnominal =(TextView)customView.findViewById(R.id.textnominal);
                    TextView textbiaya =(TextView)customView.findViewById(R.id.textbiaya);
                    TextView totalbayar =(TextView)customView.findViewById(R.id.totalbayar);
                    TextView tno =(TextView)customView.findViewById(R.id.textView843);
                    TextView textdenom =(TextView)customView.findViewById(R.id.textdenom);
                    TextView textbiayaadmin =(TextView)customView.findViewById(R.id.textbiayaadmin);
                    TextView textotal =(TextView)customView.findViewById(R.id.textotal);
                    Button btnpay =(Button)customView.findViewById(R.id.btn);

                    // Values use the medium font; the ad1 label below gets the semibold one.
                    Typeface type = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/montserrat_medium.ttf");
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

                    Typeface typew = Typeface.createFromAsset(view.getContext().getAssets(),"fonts/montserrat_semibold.ttf");
                    ad1.setTypeface(typew);
                    ad1.setTextSize(12);


                    tnohp.setText(ID);
                    textnominal.setText("Rp. "+ param.rupiah(personUtils.get(position).getDenom()));
                    textbiaya.setText("Rp. "+param.rupiah(umum.adm));
                    // Both strings are parsed by Long.valueOf, so they must be plain digits; e.g.
                    // denomination "50000" and fee "1500" give "51500", while a dot or space
                    // throws NumberFormatException.
                    total = String.valueOf( (Long.valueOf(personUtils.get(position).getDenom()) + Long.valueOf(umum.adm)));

                    totalbayar.setText("Rp. "+param.rupiah(total));
                    // Kept alongside total so the pay button can build the phone|denomination|fee
                    // string.
                    denom = personUtils.get(position).getDenom();

                    btnpay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent tkdaf = new Intent(view.getContext(),metodepembyarar.class);
                            // Product string: "080", phone number, total passed through
                            // param.nolkiri with width 12, and the code "lkj", joined by "|".
                            umum.bprodva = "080|" + umum.nohpdenom + "|"+param.nolkiri(total, 12)+"|lkj";
                            // Same phone|denomination|fee layout as the BIT60 extra, e.g.
                            // "P|50000|1500".
                            umum.kdbayar ="" +umum.nohpdenom+"|"+denom+"|"+umum.adm;
                            // Copies BBit62 into Lbit62 before the payment screen starts.
                            umum.Lbit62 = umum.BBit62;

                            // The amount extra uses the same 12-wide param.nolkiri form as
                            // bprodva.
                            tkdaf.putExtra("BIT4",param.nolkiri(total, 12));
                            tkdaf.putExtra("BIT60", umum.nohpdenom+"|"+denom+"|"+umum.adm);
                            tkdaf.putExtra("BIT11", param.JamNow());
                            tkdaf.putExtra("IDPEL", umum.nohpdenom);
                            tkdaf.putExtra("BPROD", "080");
                            tkdaf.putExtra("NMPRODUK", "Link Aja");
                            tkdaf.putExtra("IDKODE", "lkj");
                            tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");
                            // The activity is started from the tapped button's context, so the
                            // sheet's own context is not used here.
                            view.getContext().startActivity(tkdaf);
                            ((Activity) context).finish();
                        }
                    });


                    customView.setCancelable(true);
                    customView.show();


                } else {
                    // Shown when umum.nohpdenom holds the text "null"; no sheet opens and no
                    // request is made.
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

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

}
