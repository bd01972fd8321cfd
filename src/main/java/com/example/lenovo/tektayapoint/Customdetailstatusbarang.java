package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Binds one detailstatusbarang entry per row, setting its name, quantity and price.
 */
public class Customdetailstatusbarang extends RecyclerView.Adapter<Customdetailstatusbarang.ViewHolder> {

    private List<detailstatusbarang> personUtils;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pnama,pharga,pqty,pbarang,prp;

        public ViewHolder(View v) {
            super(v);
            pnama= (TextView) v.findViewById(R.id.txtnm);
            pharga= (TextView) v.findViewById(R.id.txtjml);
            pqty= (TextView) v.findViewById(R.id.textView254);
            pbarang= (TextView) v.findViewById(R.id.textView303);
            prp= (TextView) v.findViewById(R.id.textView253);
            // Uses the outer adapter's context, which must be set by the constructor before any
            // row is created.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
            pnama.setTypeface(type);
            pnama.setTextSize(13);
            pharga.setTypeface(type);
            pharga.setTextSize(13);
            pqty.setTypeface(type);
            pqty.setTextSize(13);
            pbarang.setTypeface(type);
            pbarang.setTextSize(13);
            prp.setTypeface(type);
            prp.setTextSize(13);
        }
    }



    public Customdetailstatusbarang(Context context, List personUtils) {
        this.context=context;
        this.personUtils= personUtils;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout5_detailstatusbarang, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get a pu from the list at this position
        // - replace the contents of the view with that pu
        holder.itemView.setTag(personUtils.get(position));
        // The position indexes the list directly, so the list must not change size without the
        // adapter being notified.
        detailstatusbarang pu = personUtils.get(position);

        holder.pnama.setText(pu.getNmbarang());
        // pharga (R.id.txtjml) gets the quantity and pqty (R.id.textView254) gets the price
        // formatted by param.rupiah. pbarang and prp are styled here but never given text.
        holder.pharga.setText(pu.getQty());
        holder.pqty.setText(param.rupiah(pu.getHarga()));

    }

    // Return the size of the list (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return personUtils.size();
    }
}
