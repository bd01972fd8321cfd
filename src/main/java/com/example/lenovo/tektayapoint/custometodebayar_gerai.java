/*
 * Lists retail-outlet payment options. Tapping one computes the amount to pay and opens
 * payment_retail with it. The click copies the row's fields into adapter fields, turns nominal
 * into a number, adds the admin fee, and passes the total along with the separate parts as extras.
 * The hosting screen is not finished.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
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
import com.example.lenovo.tektayapoint.db.DataHelper;

import java.util.List;

public class custometodebayar_gerai extends RecyclerView.Adapter<custometodebayar_gerai.ViewHolder> {

    private Context context;
    private List<metodepay_gerai> personUtils;
    DataHelper dbHelper;
    private final MessLokal inq = new MessLokal();
    /**
     * Each tap overwrites these with the tapped row's values.
     */
    private String nominal,idpel,produk,kdbank,admin,url;
    private Long total, Totalkalkulasi;
    private ProgressDialog pDialog;


    public  custometodebayar_gerai(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pName;
        public ImageView pJobProfile;
        public LinearLayout send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (TextView) itemView.findViewById(R.id.nmbank);
            pJobProfile = (ImageView) itemView.findViewById(R.id.img);
            send = (LinearLayout) itemView.findViewById(R.id.LL);
            // The font is loaded from assets for each holder created, using the adapter's context.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_regular.ttf");
            pName.setTypeface(type);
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
    public void onBindViewHolder(final custometodebayar_gerai.ViewHolder holder, final int position) {
        // Tagging the row with its item lets code that holds only the view get the data back.
        holder.itemView.setTag(personUtils.get(position));
        final metodepay_gerai pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getNmbank());
        Glide.with(context).load(pu.getUrl())
                .placeholder(R.drawable.banner_default_pattern)
                .into(imageView);
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nominal=personUtils.get(position).getNominal();
                idpel=personUtils.get(position).getIdpel();
                produk=personUtils.get(position).getNmproduk();
                admin=personUtils.get(position).getAdmin();
                kdbank=personUtils.get(position).getKdbank();
                url=personUtils.get(position).getUrl();


                // Long.valueOf(nominal) throws NumberFormatException for text that is not plain
                // digits. The number is then rebuilt from the param.rupiah text with its dots
                // removed.
                Long persentasi=  Long.valueOf(param.rupiah(String.valueOf(Long.valueOf(nominal)))
                        .replace(".", "")); //uang nominal
                // Example: nominal 50000 and admin 2500 give 52500, provided rupiah adds only dot
                // separators. A non-numeric admin throws NumberFormatException.
                Totalkalkulasi= Long.valueOf(String.valueOf(persentasi + Long.valueOf(admin)));
                // A Long's toString contains no dots, so total ends up equal to Totalkalkulasi.
                total= Long.valueOf(Totalkalkulasi.toString().replace(".", ""));

                Intent lay=new Intent(context,payment_retail.class);
                // amount carries the sum, while Totaltagihan and biaya keep the bill and the fee
                // as their original strings.
                lay.putExtra("amount", String.valueOf(total));
                lay.putExtra("nmproduk", produk);
                lay.putExtra("Totaltagihan", nominal);
                lay.putExtra("biaya", admin);
                lay.putExtra("kdbank", kdbank);
                lay.putExtra("URL", url);
                lay.putExtra("nmbank",personUtils.get(position).getNmbank());
                // The list screen stays open, so going back returns to it.
                context.startActivity(lay);
            }

            });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

}
