/*
 * Binds promo items into item_promo rows: the promo's getKet text in regular Montserrat, and its
 * getUrl image loaded by Glide with a default banner shown while it loads. The rows are
 * display-only and have no click handling.
 */
package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Custompromo extends RecyclerView.Adapter<Custompromo.ViewHolder> {

    private Context context;
    private List<promo> personUtils;

    /**
     * The list is kept by reference and cast to promo on each bind, so a non-promo element throws
     * ClassCastException there.
     */
    public Custompromo(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pName;
        public ImageView pJobProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (TextView) itemView.findViewById(R.id.txtpromo);
            pJobProfile = (ImageView) itemView.findViewById(R.id.imgpromo);
            // Each new holder loads the Montserrat font from assets again.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_regular.ttf");
            pName.setTypeface(type);
            pName.setTextSize(12);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bound promo is stored as the row's tag, so code that holds only the view can reach
        // it.
        holder.itemView.setTag(personUtils.get(position));
        promo pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getKet());
        Glide.with(context).load(pu.getUrl())
                .placeholder(R.drawable.banner_default_pattern)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }
}
