/*
 * Lists detailed transaction rows, each showing a description, transaction count, negative rupiah
 * amount, name, time and customer ID. Every value is copied straight from the rincian item, and
 * only the nominal is formatted, through param.rupiah. Each ViewHolder finds six text views and
 * gives the customer ID a bold font and the other five a medium one.
 */
package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Customrincian extends RecyclerView.Adapter<Customrincian.ViewHolder> {
    private Context context;
    private List<rincian> personUtils;
    String[] dateParts;
    String nmbulan;

    public Customrincian(Context context, List persons) {
        this.context = context;
        this.personUtils = persons;
    }

    @Override
    public Customrincian.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rincian, parent, false);
        Customrincian.ViewHolder viewHolder = new Customrincian.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Customrincian.ViewHolder holder, final int position) {
        // The bound item is kept as the row's tag.
        holder.itemView.setTag(personUtils.get(position));
        final rincian pu = personUtils.get(position);
        holder.keterangan.setText(pu.getKeterangan());
        holder.jumlah.setText("Jumlah Transaksi : " + pu.getJumlah());
        // Amounts always get a minus sign, matching the summary list.
        holder.nominal.setText("- Rp. " + param.rupiah(pu.getNominal()));
        holder.nama.setText(pu.getNama());
        // The time is shown exactly as stored, with no reformatting.
        holder.jam.setText(pu.getJam());
        holder.idpel.setText(pu.getIdpel());

   }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView keterangan, jumlah, jam, nominal, nama, idpel;

        /**
         * The view IDs differ from the field names (ket feeds keterangan, txtjam feeds jam).
         * item_rincian must contain all six views, because the typeface calls below use each one.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            idpel= (TextView)itemView.findViewById(R.id.idpel);
            jumlah = (TextView) itemView.findViewById(R.id.jumlah);
            nominal = (TextView) itemView.findViewById(R.id.Nominal);
            jam= (TextView)itemView.findViewById(R.id.txtjam);
            keterangan= (TextView)itemView.findViewById(R.id.ket);
            nama= (TextView)itemView.findViewById(R.id.nama);

            // Fonts are loaded from assets once per holder, through the outer adapter's context.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
            idpel.setTypeface(type);
            idpel.setTextSize(13);

            Typeface typew = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");
            jumlah.setTypeface(typew);
            jumlah.setTextSize(12);
            nominal.setTypeface(typew);
            nominal.setTextSize(12);
            jam.setTypeface(typew);
            jam.setTextSize(12);
            nama.setTypeface(typew);
            nama.setTextSize(12);
            keterangan.setTypeface(typew);
            keterangan.setTextSize(12);


        }
    }

}
