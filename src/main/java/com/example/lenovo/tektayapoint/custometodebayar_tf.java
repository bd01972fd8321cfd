/*
 * Shows one row per bank transfer method and, on a tap, asks the server for transfer details
 * before opening the transfer payment screen. The click handler copies the item's values into
 * adapter fields. PaytiketAsyncTask then builds a message from those fields and umum values, sends
 * it, and parses the reply into resp. On a 00 reply onPostExecute reads the fee code, amount and
 * account text from resp, stores two account values in umum and starts payment_transfer; every
 * other outcome only closes the progress dialog.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class custometodebayar_tf extends RecyclerView.Adapter<custometodebayar_tf.ViewHolder> {

    /**
     * Holds the parsed reply: PecahMess fills it on the background thread, and onPostExecute reads
     * it.
     */
    private MessLokal resp = new MessLokal();
    private List<metodepay_tf> personUtils;
    private Context context;
    private ProgressDialog pDialog;
    /**
     * Set by the click handler from the tapped item, then read by the task and by the extras for
     * the next screen.
     */
    private String nominal,idpel,produk,admin,kdbank,url,nmbank;
    DataHelper dbHelper;
    private  final MessLokal inq=new MessLokal();


    public custometodebayar_tf(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout17_isimetodebayar, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.itemView.setTag(personUtils.get(position));


        metodepay_tf pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getNmbank());
        Glide.with(context).load(pu.getUrl())
                .placeholder(R.drawable.banner_default_pattern)
                .into(imageView);

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Values of the item at the position captured when the row was bound.
                nominal =personUtils.get(position).getNominal();
                idpel=personUtils.get(position).getIdpel();
                produk=personUtils.get(position).getNmproduk();
                admin=personUtils.get(position).getAdmin();
                kdbank=personUtils.get(position).getKdbank();
                url=personUtils.get(position).getUrl();
                nmbank=personUtils.get(position).getNmbank();

                long totalnominal=Long.valueOf(param.rupiah(String.valueOf(Long.valueOf(nominal))).replace(".",""));


                // Started after every field above is set, because the task reads them as fields.
                new PaytiketAsyncTask().execute();

            }
        });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    /**
     * Returns the reply's B39 value, or null if no reply came back or if sending or parsing threw;
     * the exception is only printed.
     */
    private class PaytiketAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;

            String tjam = param.JamNow();

            // Joined by pipes; the third slot is a single space.
            String b46 = umum.PASS + "|" + umum.OTP + "| " + "|" + umum.Imei;

            // The user and four codes from umum, joined by pipes and passed as the b60 argument.
            String b60 = umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.KdBank;
            String b47 = null;
            // The MD5 input joins the time, the date, the code 580000, the user and a key string;
            // b47 stays null if hashing throws.
            try {
                b47 = param.MD5(tjam + param.TglNow() + "580000" + umum.USER + "YOUR_SECRET_KEY");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MessLokal ms = new MessLokal();
            // Type 0800 message that passes the unmodified nominal string as the amount, along
            // with the bank code, b60 and the OTP.
            String mskirim = ms.CreateMess("0800","", "580000", nominal,
                    param.WaktuGMT(),
                    param.JamNow(),
                    tjam,
                    param.MMDD(), "", "", "",
                    umum.VerApp,
                    umum.USER, "", "",
                    b46, b47, kdbank,
                    "", b60, umum.OTP, "", "024","b", "");


            try {

                String para=KirimMess.sendtoserver(mskirim);
                if (para != null) {
                    resp.PecahMess(para);
                    hasil=resp.getB39();
                }
            }catch (Exception ex){ex.printStackTrace();}
            return hasil;
        }


        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // A null result shows nothing; the progress dialog is the only feedback.
            if (result != null) {

                if (resp.getB39().equals("00")) {


                    // The reply's B48 split on pipes must have at least two parts; the second
                    // part, kode, is passed on as biaya.
                    String[] b48 = (resp.getB48().split("\\|"));

                    String adminbank = param.rupiah(b48[0]);

                    String kode = b48[1];

                    // B4 is parsed as a Long and formatted with param.rupiah, and its dots are
                    // removed for the amount extra; a non-numeric B4 throws NumberFormatException.
                    String ul = param.rupiah(String.valueOf(Long.valueOf(resp.getB4())));

                    String b60=resp.getB60();

                    // Only the first pipe field is used; split on hyphens, it must give at least
                    // three parts.
                    String b60Fields[]  =b60.split("\\|");

                    String rekening[]=b60Fields[0].split("\\-");

                    // These static fields in umum keep the first and third parts after this screen
                    // finishes.
                    umum.anbank=rekening[0];
                    umum.nmnasabah=rekening[2];

                    String infoRekening=rekening[0]+","+rekening[1]+","+rekening[2];



                    // URL and nmbank come from the tapped item, not from the reply; the context
                    // must be an Activity because it is cast and finished.
                    Intent lay = new Intent(context, payment_transfer.class);
                    lay.putExtra("amount", ul.replace(".",""));
                    lay.putExtra("nmproduk", produk);
                    lay.putExtra("Totaltagihan", nominal);
                    lay.putExtra("biaya", kode);
                    lay.putExtra("kdbank", kdbank);
                    lay.putExtra("URL", url);
                    lay.putExtra("nmbank", nmbank);
                    context.startActivity(lay);
                    ((Activity) context).finish();

                } else if (resp.getB39().equals("11")) {
                }
            }
        }

    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView pName;
        public ImageView pJobProfile;
        public LinearLayout send;

        public ViewHolder(View itemView) {
            super(itemView);

            pName=itemView.findViewById(R.id.nmbank);
            pJobProfile=itemView.findViewById(R.id.img);
            send=itemView.findViewById(R.id.LL);

            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_regular.ttf");
            pName.setTypeface(type);
            pName.setTextSize(12);


        }
    }
}
