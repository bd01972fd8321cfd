/*
 * Lists payment methods in a RecyclerView, one row per metodepay item with its bank name and an
 * image loaded by Glide. Tapping a row passes that item's order data to the bayarmetode screen and
 * closes the screen that hosts the list. The context given to the constructor is used for fonts,
 * image loading and finishing, so it has to be an Activity.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class custometodebayar extends RecyclerView.Adapter<custometodebayar.ViewHolder> {

    private Context context;
    /**
     * Every bind and click reads this list. The constructor takes a raw List, so an element that
     * is not a metodepay fails with ClassCastException only when its row is bound.
     */
    private List<metodepay> personUtils;

    public  custometodebayar(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }
    /**
     * A non-static inner class, so it can reach the adapter's context for the font asset. The font
     * is loaded again for each holder that is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pName;
        public ImageView pJobProfile;
        public LinearLayout send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (TextView) itemView.findViewById(R.id.nmbank);
            pJobProfile = (ImageView) itemView.findViewById(R.id.img);
            send = (LinearLayout) itemView.findViewById(R.id.LL);
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_regular.ttf");
            pName.setTypeface(type);
            // The size is in scaled pixels, the default unit of setTextSize(float).
            pName.setTextSize(12);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout17_isimetodebayar, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final custometodebayar.ViewHolder holder, final int position) {
        // Tagging the row with its item lets code that holds only the view get the data back.
        holder.itemView.setTag(personUtils.get(position));
        final metodepay pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getNmbank());
        Glide.with(context).load(pu.getUrl())
                .placeholder(R.drawable.banner_default_pattern)
                .into(imageView);
        // The listener uses the position captured at bind time, so the list must stay aligned with
        // what was last bound for the extras to match the tapped row.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(view.getContext(), bayarmetode.class);
                ii.putExtra("nmproduk",personUtils.get(position).getNmproduk());
                ii.putExtra("idpel",personUtils.get(position).getIdpel());
                ii.putExtra("nominal",personUtils.get(position).getNominal());
                ii.putExtra("persentasi",personUtils.get(position).getPersentasi());
                ii.putExtra("nominalpersentasi",personUtils.get(position).getNominalpersentasi());
                ii.putExtra("kdbank",personUtils.get(position).getKdbank());

                // Finishing after starting the next screen takes the method list off the back
                // stack. The cast throws ClassCastException if context is not an Activity.
                view.getContext().startActivity(ii);
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

}
