/*
 * Lists statusdetail entries as rows showing status, formatted date and time, and a source label
 * and description chosen by the status. onBindViewHolder slices compact date and time strings into
 * dd-MM-yyyy and HH:mm:ss. It maps three known status texts to fixed texts and blanks the rest.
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

public class Customdetailstatus extends RecyclerView.Adapter<Customdetailstatus.ViewHolder> {

    private Context context;
    private List<statusdetail> personUtils;

    public Customdetailstatus(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }


    /**
     * Finds the five text views once per holder and sets Montserrat SemiBold on all of them: 13sp
     * for the source label and 11sp for the rest.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView ket;
        public TextView tanggal;
        public TextView jam;
        public TextView statuss;
        public TextView sistem;


        public ViewHolder(View itemView) {
            super(itemView);
            tanggal = (TextView) itemView.findViewById(R.id.textView291);
            sistem = (TextView) itemView.findViewById(R.id.st);
            ket = (TextView) itemView.findViewById(R.id.textView302);
            jam = (TextView) itemView.findViewById(R.id.textView301);
            statuss = (TextView) itemView.findViewById(R.id.textView300);

            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_semibold.ttf");
            tanggal.setTypeface(type);
            tanggal.setTextSize(11);
            sistem.setTypeface(type);
            sistem.setTextSize(13);
            ket.setTypeface(type);
            ket.setTextSize(11);
            jam.setTypeface(type);
            jam.setTextSize(11);
            statuss.setTypeface(type);
            statuss.setTextSize(11);
        }

    }

    @Override
    public Customdetailstatus.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout16_statuspengiriman, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        statusdetail pu = personUtils.get(position);
        holder.statuss.setText(pu.getStatus());
        String tgl = pu.getTanggal();
        String jm = pu.getJam();
        // Expects tanggal as yyyyMMdd: characters 6–8 are the day, 4–6 the month and 0–4 the year.
        // Fewer than 8 characters throws StringIndexOutOfBoundsException.
        holder.tanggal.setText(tgl.substring(6, 8) + "-" + tgl.substring(4, 6) + "-" + tgl.substring(0, 4));
        // Expects jam as HHmmss, so "143005" becomes "14:30:05". Fewer than 6 characters throws.
        holder.jam.setText(jm.substring(0, 2) + ":" + jm.substring(2, 4) + ":" + jm.substring(4, 6));
        // Exact, case-sensitive matches: BAYAR is labelled SELLER, while SUDAH DI ANTAR and SUDAH
        // DITERIMA are labelled System-Automatic. getStatus() must not be null.
        if ((pu.getStatus().equals("BAYAR"))) {
            holder.sistem.setText("SELLER");
            holder.ket.setText("Pemesanan sedang di Proses oleh penjual");
        } else {
            if ((pu.getStatus().equals("SUDAH DI ANTAR"))) {
                holder.sistem.setText("System-Automatic");
                holder.ket.setText("Pesanan Anda dalam proses pengiriman ");
            } else {
                if ((pu.getStatus().equals("SUDAH DITERIMA"))) {
                    holder.sistem.setText("System-Automatic");
                    holder.ket.setText("Transaksi telah dikonfirmasi pembeli ");
                } else {
                    // Any other status blanks both fields, which also clears text left over from a
                    // recycled row.
                    holder.sistem.setText("");
                    holder.ket.setText("");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }


}
