/*
 * Shows kategori items as tappable cards, each with its name in bold Lato and an image loaded
 * through Glide. Tapping a card writes the category code into the static umum fields and opens
 * barangwarung with the category name as an Intent extra. The next screen gets the name from the
 * extra and the code from that shared state.
 */
package com.example.lenovo.tektayapoint;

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

public class Customkategoriwarung extends RecyclerView.Adapter<Customkategoriwarung.ViewHolder> {

    private Context context;
    private List<kategori> personUtils;

    /**
     * The raw List is stored unchecked, so every element must be a kategori or onBindViewHolder
     * throws ClassCastException.
     */
    public Customkategoriwarung(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pName;
        public ImageView pJobProfile;
        public LinearLayout send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (TextView) itemView.findViewById(R.id.txtnama);
            pJobProfile = (ImageView) itemView.findViewById(R.id.img);
            send = (LinearLayout) itemView.findViewById(R.id.LL);
            // The font is loaded from assets again each time a holder is created, not once per
            // adapter.
            Typeface types = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Bold.ttf");
            pName.setTypeface(types);
            pName.setTextSize(12);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warung, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        final kategori pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getNmkategori());
        Glide.with(context).load(pu.getUrl()).placeholder(R.drawable.shop).into(imageView);
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static umum fields receive the same getKdkategori value, and the Intent
                // itself carries only the name.
                umum.kdkategori = pu.getKdkategori();
                umum.kategori = pu.getKdkategori();
                Intent lay = new Intent(context, barangwarung.class);
                lay.putExtra("nmkategori", pu.getNmkategori());
                context.startActivity(lay);
            }
        });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }
}
