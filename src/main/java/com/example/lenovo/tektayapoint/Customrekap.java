/*
 * Lists summary rows, one per product, each showing the product, its transaction count, a negative
 * rupiah total and a date. The date is built from a compact year-month-day string.
 * onBindViewHolder reads the item's tanggal by character position, so that text must have at least
 * eight characters. The ViewHolder is an inner class, and it loads its fonts through the adapter's
 * context.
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

public class Customrekap extends RecyclerView.Adapter<Customrekap.ViewHolder> {
    private Context context;
    private List<rekap> personUtils;
    /**
     * Scratch fields rewritten on each bind rather than locals.
     */
    String[] dateParts;
    String nmbulan;

    public Customrekap(Context context, List persons) {
        this.context = context;
        this.personUtils = persons;
    }

    @Override
    public Customrekap.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rekap, parent, false);
        Customrekap.ViewHolder viewHolder = new Customrekap.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Customrekap.ViewHolder holder, final int position) {
        // The row's item is stored as the view's tag so other code can get it back from the view.
        holder.itemView.setTag(personUtils.get(position));
        final rekap pu = personUtils.get(position);
        holder.produk.setText(pu.getProduk());
        holder.jumlah.setText("Jumlah Transaksi : " + pu.getJumlah());
        // The nominal passes through param.rupiah and always gets a leading minus sign.
        holder.nominal.setText("- Rp. " + param.rupiah(pu.getNominal()));

        // Characters 0–3 are the year, 4–5 the month and 6–7 the day. Joining them with slashes
        // and splitting again gives back the same three pieces.
        String tgl = pu.getTanggal().substring(0,4)+"/"+pu.getTanggal().substring(4,6)+"/"+pu.getTanggal().substring(6,8) ;
        //split by slash
        dateParts = tgl.split("/");
        String tahun = dateParts[0];
        String bulan = dateParts[1];
        String tanggal = dateParts[2];
        // Month digits map to short Indonesian names, so "04" becomes "Apr" and "08" becomes
        // "Agu". Only "01" to "12" are matched.
        if(bulan.equals("01")){
            nmbulan="Jan";
        }else if(bulan.equals("02")){
            nmbulan="Feb";
        }else if(bulan.equals("03")){
            nmbulan="Mar";
        }
        else if(bulan.equals("04")){
            nmbulan="Apr";
        }
        else if(bulan.equals("05")){
            nmbulan="Mei";
        }
        else if(bulan.equals("06")){
            nmbulan="Jun";
        }
        else if(bulan.equals("07")){
            nmbulan="Jul";
        }
        else if(bulan.equals("08")){
            nmbulan="Agu";
        }else if(bulan.equals("09")){
            nmbulan="Sep";
        }else if(bulan.equals("10")){
            nmbulan="Okt";
        }else if(bulan.equals("11")){
            nmbulan="Nop";
        }
        else if(bulan.equals("12")){
            nmbulan="Des";
        }

        // Displayed as day, month name, year.
        holder.tanggal.setText(tanggal + " " + nmbulan + " "+ tahun);

    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView keterangan, produk, jumlah, jam, nominal, tanggal;

        public ViewHolder(View itemView) {
            super(itemView);
            produk = (TextView) itemView.findViewById(R.id.produk);
            jumlah = (TextView) itemView.findViewById(R.id.jumlah);
            nominal = (TextView) itemView.findViewById(R.id.Nominal);
            tanggal = (TextView) itemView.findViewById(R.id.txttgl);

            // Bold is used for the product name and medium weight for the other three fields,
            // loaded again for each new holder.
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
            produk.setTypeface(type);
            produk.setTextSize(13);

            Typeface typew = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");
            jumlah.setTypeface(typew);
            jumlah.setTextSize(12);
            nominal.setTypeface(typew);
            nominal.setTextSize(12);
            tanggal.setTypeface(typew);
            tanggal.setTextSize(12);


        }
    }

}
