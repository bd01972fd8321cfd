/*
 * Shows cash-on-delivery payment options and, when one is tapped, sends a payment request to the
 * server on a background thread and reacts to the response code. A tap copies the item's fields
 * into adapter fields, opens a DataHelper and starts PayPreAsyncTask. The task shows a progress
 * dialog, builds and sends the message through the shared resp object, and reads its field B39
 * from the reply. On "00" the cart tables are emptied and the Activity closes, on "11" the stored
 * login is deleted, and on any other code the server's B60 text is shown.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class custometodebayar_cod extends RecyclerView.Adapter<custometodebayar_cod.ViewHolder> {

    private Context context;
    private List<metodepay_cod> personUtils;
    /**
     * This is created in the row click before the task starts. The dialog callbacks in
     * onPostExecute use it, so they depend on that order.
     */
    DataHelper dbHelper;
    /**
     * One MessLokal per adapter. CreateMess builds the request on it, PecahMess fills it from the
     * reply, and onPostExecute reads B39 and B60 back from it.
     */
    private MessLokal resp=new MessLokal();
    private final MessLokal inq = new MessLokal();
    /**
     * Each tap overwrites these, so they hold the values of the most recently tapped row.
     */
    private String nominal,idpel,produk,kdbank,admin,url;
    private Long total, Totalkalkulasi;
    /**
     * Set in onPreExecute and set back to null after it is dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;


    public  custometodebayar_cod(Context context, List personUtils) {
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
            // The font is loaded from assets for each holder, through the adapter's context, which
            // this non-static inner class can reach.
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
    public void onBindViewHolder(final custometodebayar_cod.ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        final metodepay_cod pu = personUtils.get(position);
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
                dbHelper=new DataHelper(context);


                // Long.valueOf(nominal) throws NumberFormatException when nominal is not plain
                // digits, and that stops the tap before the task starts.
                Long persentasi=  Long.valueOf(param.rupiah(String.valueOf(Long.valueOf(nominal)))
                        .replace(".", "")); //uang nominal

                // An AsyncTask instance can run only once, so each tap creates a new one.
                new PayPreAsyncTask().execute();

            }

            });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    private class PayPreAsyncTask extends AsyncTask<Void, Integer, String> {


        @Override
        protected  void onPreExecute() {
            // No title, and the true argument makes the progress indeterminate.
            pDialog = ProgressDialog.show(context, "",
                    "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {

            // The time is read once, so the hash in b47 and the user-plus-time field carry the
            // same value.
            String tjam=param.JamNow();
            String hasil=null;
            String srespon = null;
            // The fields are joined with "|" in this order, all taken from the shared umum values.
            String b46=umum.PASS+"|"+umum.OTP+"|"+umum.BBit46+"|"+ umum.Imei+"|"+umum.gps;
            String b47=null;
            // If Mbit62 is "123", this gives "012300000000": a leading zero, the value, then eight
            // zeros.
            String dest_exNOREK="0"+umum.Mbit62+"00000000";

            try {
                // If MD5 throws, the error is only printed and b47 stays null, but the request is
                // still built and sent.
                b47 =param.MD5(tjam+ param.TglNow()+"170000"+umum.USER + "SECRET_SALT_PLACEHOLDER");

            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) { e.printStackTrace(); }

            String mess = resp.CreateMess("0200", dest_exNOREK, "170000",
                    umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(),
                    "", "", "", umum.VerApp, umum.USER, umum.Mresi,
                    "",
                    b46,
                    b47, umum.USER + tjam, "560", umum.Lbit60,
                    "CC0560", umum.Mbit62,umum.Lbit63+"~"+umum.biayapengelola , "b",
                    "COD|0|"+umum.biayapengelola);

            try {
                // Any exception here, including one from PecahMess, is printed and leaves hasil
                // null. A null reply has the same result, and onPostExecute reports both as no
                // server response.
                srespon = KirimMess.sendtoserver(mess);
                if (srespon != null) {
                    resp.PecahMess(srespon);
                    hasil = resp.getB39();
                }
            }catch (Exception e){
                e.printStackTrace();
                }

            return hasil;

        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed on every path before any result dialog is shown.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if(result!=null) {
                // resp.getB39() holds the same value as result, because result was taken from it.
                if (resp.getB39().equals("00")){
                    new MaterialStyledDialog.Builder(context)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setTitle("Terima Kasih")
                            .setDescription("Pesanan Anda Akan kami Proses, silahkan cek menu pesanan !")
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                   // Only after the user confirms are both cart tables and the
                                   // shared quantity counter cleared and the screen closed. The
                                   // cast requires context to be an Activity.
                                   SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    db.execSQL("delete from cartdesaku");
                                    db.execSQL("delete from cart3toko");
                                    umum.qty = 0;
                                    ((Activity)context).finish();
                                }
                            }).show();
                }
                else {
                    // This dialog cannot be cancelled, so only OK closes it, and OK deletes every
                    // row of the stored login table without closing the screen.
                    if (resp.getB39().equals("11")) {
                        new AlertDialog.Builder(context)
                                .setMessage("Data Parameter Anda berubah, silahkan Login ulang").setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                                db.execSQL("delete from login2_desaku");
                                            }
                                        })
                                .show();
                    } else {
                        // Any other code shows the server's B60 text as the warning.
                        new MaterialStyledDialog.Builder(context)
                                .setIcon(R.drawable.warn)
                                .withDialogAnimation(true)
                                .setHeaderColor(R.color.bl)
                                .setTitle("PERINGATAN :")
                                .setDescription(resp.getB60())
                                .setPositiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                }).show();
                    }
                }
            }
            else {
                // Reached when no reply arrived, or when sending or parsing failed.
                new MaterialStyledDialog.Builder(context)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setTitle("PERINGATAN :")
                        .setDescription("Server tidak respon")
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        }).show();
            }


        }

    }
}
