package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Binds one detailstatuskomplain entry per row, showing its date, its status label in a colour
 * that depends on that label, and its note.
 */
public class Customdetailstatus_komplan extends RecyclerView.Adapter<Customdetailstatus_komplan.ViewHolder> {

    private List<detailstatuskomplain> personUtils;
    private Context context;

    /**
     * The list is kept by reference, so changes to it show only after the adapter is notified.
     */
    public Customdetailstatus_komplan(Context context, List personUtils) {
        this.context=context;
        this.personUtils= personUtils;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout17_isikomplan, parent, false);
        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get a pu from the list at this position
        // - replace the contents of the view with that pu
        holder.itemView.setTag(personUtils.get(position));
        detailstatuskomplain pu = personUtils.get(position);
        // getTanggal must have at least 8 characters, or substring throws; for example "20190315"
        // is shown as "15-03-2019".
        String tgl=pu.getTanggal();
        // yyyyMMdd -> dd-MM-yyyy
        holder.tanggal.setText(tgl.substring(6,8)+"-"+tgl.substring(4,6)+"-"+tgl.substring(0,4));
        // Any getPesan value other than these three empties sistem and ket. A null getPesan throws.
        if(pu.getPesan().equals("REQUEST")==true){
            holder.sistem.setTextColor(Color.parseColor("#FFD40326"));
            holder.sistem.setText(pu.getPesan());
            holder.ket.setText(pu.getStatus());
        }
        else if(pu.getPesan().equals("PROSES")==true){
            holder.sistem.setTextColor(Color.parseColor("#FFFF8C00"));
            holder.sistem.setText(pu.getPesan());
            holder.ket.setText(pu.getStatus());
        }
        else if(pu.getPesan().equals("SELESAI")==true){
            holder.sistem.setTextColor(Color.parseColor("#FF35E10A"));
            holder.sistem.setText(pu.getPesan());
            holder.ket.setText(pu.getStatus());
        }
        else {
            holder.sistem.setText("");
            holder.ket.setText("");
        }
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tanggal,sistem,ket,jam,statuss;
        public ImageView iconView;
        public ViewHolder(View v) {
            super(v);
            tanggal= (TextView) v.findViewById(R.id.textView2898);
            sistem= (TextView) v.findViewById(R.id.textView289);
            ket= (TextView) v.findViewById(R.id.textView2899);
            iconView = (ImageView) v.findViewById(R.id.imageView38);
            // Reads the adapter's context, so the constructor must be given a non-null context
            // before the first row is created.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_medium.ttf");
            tanggal.setTypeface(type);
            tanggal.setTextSize(11);
            sistem.setTypeface(type);
            sistem.setTextSize(11);
            ket.setTypeface(type);
            ket.setTextSize(12);
        }
    }

    // Return the size of the list (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return personUtils.size();
    }
}
