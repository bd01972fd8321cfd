/*
 * Fills a RecyclerView with one button per kontenlinkaja item, each labelled with its denomination
 * passed through param.rupiah. Tapping a button opens a bottom sheet that shows umum.d_nama and
 * the amount, stores the amount in the shared total field, and wires a pay button. Pressing pay
 * starts paymentsumbangan with a fixed BIT3, the total through param.nolkiri with 12 as BIT4, an
 * empty BIT60 and umum.d_b63 as BIT63. Data flows from the list item at the bound position,
 * through the sheet, into the Intent extras.
 */
package com.example.lenovo.tektayapoint;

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

public class Customdonasi extends RecyclerView.Adapter<Customdonasi.ViewHolder> {
    /**
     * total and denom are shared by all rows and overwritten on every tap. The pay button reads
     * total when pressed, so it carries the amount of the most recently opened sheet.
     */
    private String total;
    private List<kontenlinkaja> personUtils;
    private Context context;
    private String denom;
    DataHelper dbHelper;

    private ProgressDialog pDialog;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button pName;
        public ImageView pJobProfile;
        public CardView send;

        /**
         * Font and text size are set once, when the holder is created, so each bind only changes
         * the label and the click listener.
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
     * The raw List is stored in the typed field unchecked, by reference; each element must be a
     * kontenlinkaja or the assignment at bind time throws ClassCastException.
     */
    public Customdonasi(Context context, List personUtils) {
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
        // The button label carries no "Rp. " prefix, unlike the amounts shown in the sheet.
        holder.pName.setText(param.rupiah(pu.getDenom()));

        // Each bind replaces dbHelper with a new DataHelper built from the constructor context.
        dbHelper = new DataHelper(context);
        // A recycled holder gets a fresh listener on every bind, so a tap always reads the item at
        // the position from its latest binding.
        holder.pName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new sheet is built on every tap from the tapped view's context; no earlier
                // sheet is reused.
                final Dialog mBottomSheetDialog = new BottomSheetDialog(view.getContext());
                mBottomSheetDialog.setContentView(R.layout.layout2_detaildonasi);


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
                Typeface typew = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/montserrat_bold.ttf");
                ad1.setTypeface(typew);
                ad1.setTextSize(12);


                // umum.d_nama is read when the sheet opens, not when the row is bound.
                tnohp.setText(umum.d_nama);
                textnominal.setText("Rp. " + param.rupiah(personUtils.get(position).getDenom()));
                // Parsing and printing the denomination normalises it, so "050000" becomes
                // "50000"; text that is not a whole number throws NumberFormatException here,
                // before the sheet is shown.
                total = String.valueOf(Long.valueOf(personUtils.get(position).getDenom()));
                totalbayar.setText("Rp. " + param.rupiah(total));
                denom = personUtils.get(position).getDenom();

                btnpay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras are built when pay is pressed, so BIT4 uses whatever total
                        // holds at that moment and BIT63 reads umum.d_b63 then as well.
                        Intent tkdaf = new Intent(view.getContext(), paymentsumbangan.class);
                        // BIT3 is the fixed text "580014" and BIT60 is always empty for this
                        // screen.
                        tkdaf.putExtra("BIT3", "580014");
                        tkdaf.putExtra("BIT4", param.nolkiri(total, 12));
                        tkdaf.putExtra("BIT60", "");
                        tkdaf.putExtra("BIT63", umum.d_b63);
                        view.getContext().startActivity(tkdaf);

                    }
                });
                // Back or a touch outside dismisses the sheet; it is shown only after every field
                // and the pay listener are set.
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.show();
            }
        });

    }

    // Return the size of the list (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Rows come straight from the stored list, so its current size is the row count.
        return personUtils.size();
    }
}
