/*
 * Lists ledger-style rows, each with a description, an optional debit and credit amount, and a
 * timestamp split into a date and a time. onBindViewHolder hides an amount whose text is exactly
 * "0". It cuts the 14-character tanggal text into year, month, day, hour, minute and second, turns
 * the month into a short Indonesian name, and shows "day Mon year" and "hh:mm:ss". The ViewHolder
 * is an inner class that loads its fonts through the adapter's context.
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

public class Customrk extends RecyclerView.Adapter<Customrk.ViewHolder> {
    private Context context;
    private List<rk> personUtils;
    String[] dateParts;
    String nmbulan;

    /**
     * The list is kept by reference, and each element must be of type rk for the typed reads in
     * onBindViewHolder.
     */
    public Customrk(Context context, List persons) {
        this.context = context;
        this.personUtils = persons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rk, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        final rk pu = personUtils.get(position);
        holder.keterangan.setText(pu.getKeterangan());
        // Only the exact text "0" hides the debit. Both branches set the visibility because
        // recycled views could otherwise keep GONE from an earlier row.
        if (pu.getDebet().equals("0")) {
            holder.debet.setVisibility(View.GONE);
        } else {
            holder.debet.setVisibility(View.VISIBLE);
            // The debit is shown raw with a minus sign and is not formatted through param.rupiah.
            holder.debet.setText("- Rp. " + pu.getDebet());
        }

        // The credit follows the same rule as the debit, with a plus sign.
        if (pu.getKredit().equals("0")) {
            holder.kredit.setVisibility(View.GONE);
        } else {
            holder.kredit.setVisibility(View.VISIBLE);
            holder.kredit.setText("+ Rp. " + pu.getKredit());
        }

        // Fixed positions: 0–3 year, 4–5 month, 6–7 day, 8–9 hour, 10–11 minute, 12–13 second. A
        // text shorter than 14 characters makes substring throw.
        String tahun = pu.getTanggal().substring(0, 4);
        String bulan = pu.getTanggal().substring(4, 6);
        String tanggal = pu.getTanggal().substring(6, 8);
        String jam = pu.getTanggal().substring(8, 10);
        String menit = pu.getTanggal().substring(10, 12);
        String detik = pu.getTanggal().substring(12, 14);

        // Month digits "01" to "12" map to Indonesian short names, for example "05" to "Mei" and
        // "10" to "Okt".
        if (bulan.equals("01")) {
            nmbulan = "Jan";
        } else if (bulan.equals("02")) {
            nmbulan = "Feb";
        } else if (bulan.equals("03")) {
            nmbulan = "Mar";
        } else if (bulan.equals("04")) {
            nmbulan = "Apr";
        } else if (bulan.equals("05")) {
            nmbulan = "Mei";
        } else if (bulan.equals("06")) {
            nmbulan = "Jun";
        } else if (bulan.equals("07")) {
            nmbulan = "Jul";
        } else if (bulan.equals("08")) {
            nmbulan = "Agu";
        } else if (bulan.equals("09")) {
            nmbulan = "Sep";
        } else if (bulan.equals("10")) {
            nmbulan = "Okt";
        } else if (bulan.equals("11")) {
            nmbulan = "Nop";
        } else if (bulan.equals("12")) {
            nmbulan = "Des";
        }


        holder.tanggal.setText(tanggal + " " + nmbulan + " " + tahun);
        // The time digits are joined with colons, so "093005" in positions 8 to 13 becomes
        // "09:30:05".
        holder.jam.setText(jam + ":" + menit + ":" + detik);
    }


    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView keterangan, jam, debet, kredit, tanggal;

        public ViewHolder(View itemView) {
            super(itemView);
            keterangan = (TextView) itemView.findViewById(R.id.ket);
            jam = (TextView) itemView.findViewById(R.id.txtjam);
            debet = (TextView) itemView.findViewById(R.id.debet);
            kredit = (TextView) itemView.findViewById(R.id.kredit);
            tanggal = (TextView) itemView.findViewById(R.id.txttgl);

            // Bold is used for the description and medium weight for the time, debit and date,
            // loaded for each new holder.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
            keterangan.setTypeface(type);
            keterangan.setTextSize(13);

            Typeface typew = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");
            jam.setTypeface(typew);
            jam.setTextSize(12);
            debet.setTypeface(typew);
            debet.setTextSize(12);
            tanggal.setTypeface(typew);
            tanggal.setTextSize(12);


        }
    }

}
