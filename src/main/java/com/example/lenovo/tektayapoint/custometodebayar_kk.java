/*
 * Shows one row per card payment method, each with a bank name and a logo loaded by Glide, and
 * starts a payment request when a row is tapped. The tap handler reads the row's item, computes a
 * fee from a percentage plus a fixed admin amount, and stores the amounts in adapter fields.
 * InqmetodeAsyncTask then reads those same fields on a background thread to build and send a
 * message, and parses the reply into inq. Back on the UI thread it opens the doku screen, clears
 * the stored login table, or shows a warning dialog. Because the fields are shared, they always
 * hold the values of the most recent tap.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class custometodebayar_kk extends RecyclerView.Adapter<custometodebayar_kk.ViewHolder> {

    /**
     * Reused for every request: PecahMess fills it in the background and onPostExecute reads it
     * afterwards, so it holds the reply of the last task that parsed one.
     */
    private  final MessLokal inq=new MessLokal();
    private List<metodepay_kk> personUtils;
    private Context context;
    /**
     * Copied from the tapped item, or derived from it, in the click handler and read later by
     * InqmetodeAsyncTask; hasiladmin is the fee as digits only.
     */
    private String nominal,idpel,produk,kdbank,admin,biaya,hasiladmin;
    /**
     * Totalkalkulasi is nominal plus fee; total is the same value, and it is what the request and
     * the next screen use as the amount.
     */
    private Long Totalkalkulasi,total;
    private ProgressDialog pDialog;
    /**
     * Used only by the re-login branch, to clear the stored login table.
     */
    DataHelper dbHelper;


    /**
     * The list reference is kept as given, so later changes to that list show up in getItemCount
     * and in the click handler.
     */
    public custometodebayar_kk(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
        dbHelper = new DataHelper(context);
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

        metodepay_kk pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getNmbank());
        // Glide shows the placeholder pattern until the logo at the item's URL has loaded.
        Glide.with(context).load(pu.getUrl())
                .placeholder(R.drawable.banner_default_pattern)
                .into(imageView);

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The handler reads the item at the position captured when the row was bound.
                nominal =personUtils.get(position).getNominal();
                idpel=personUtils.get(position).getIdpel();
                produk=personUtils.get(position).getNmproduk();
                admin=personUtils.get(position).getAdmin();
                kdbank=personUtils.get(position).getKdbank();
                biaya=personUtils.get(position).getBiaya();

                // nominal is parsed, formatted with param.rupiah, stripped of dots and parsed
                // again; Long.valueOf throws NumberFormatException if nominal is not a whole
                // number or the formatted text holds any other non-digit.
                long totalnominal=Long.valueOf(param.rupiah(String.valueOf(Long.valueOf(nominal))).replace(".",""));

                // fee = percentage (biaya) of the nominal plus the fixed admin charge
                Double kallukasipersen= Double.valueOf(String.valueOf((Double.valueOf(totalnominal) * Double.valueOf(biaya) / 100) + Long.valueOf(admin)));

                // Example: totalnominal 100000, biaya 2.5 and admin 2000 give 100000 * 2.5 / 100 +
                // 2000 = 4500.0. biaya may hold a fraction, but admin must parse as a whole
                // number.
                String hasil=String.valueOf(kallukasipersen);

                // The Double text, with its decimal part, goes through param.rupiah, and its dots
                // are removed so that hasiladmin can later be parsed as a Long.
                String adm=param.rupiah(hasil);

                hasiladmin=adm.replace(".","");
                Log.e("AUTO CEK",hasiladmin);

                // Total to charge is the parsed nominal plus the parsed fee; hasiladmin must
                // contain only digits here, or Long.valueOf throws.
                Totalkalkulasi= Long.valueOf(String.valueOf(Long.valueOf(totalnominal) + Long.valueOf(hasiladmin)));

                Log.e("Totalkalkulasi",String.valueOf(Totalkalkulasi));


                // A Long's text never contains a dot, so total always equals Totalkalkulasi.
                total= Long.valueOf(Totalkalkulasi.toString().replace(".",""));

                Log.e("Total",String.valueOf(total));

                // Started only after every field above is set, because the task reads them as
                // fields instead of taking arguments.
                new InqmetodeAsyncTask().execute();


            }
        });

    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }

    /**
     * Sends one request built from the adapter fields and returns the reply's B39 value, or null
     * when nothing came back or when sending or parsing threw.
     */
    private class InqmetodeAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Indeterminate dialog that stays over the screen until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String hasil=null;

            String tjam=param.JamNow();

            String ambil=String.valueOf(total);

            // total is formatted with AppsUtil.generateMoneyFormat, and its commas become dots for
            // the basket entry.
            String amt = AppsUtil.generateMoneyFormat(ambil);

            String Yamount=amt.replace(",",".");

            // Three amounts, each formatted with param.rupiah, joined with '~': nominal, fee and
            // total.
            String metadata=param.rupiah(String.valueOf(Long.valueOf(nominal)))+"~"+param.rupiah(String.valueOf(Long.valueOf(hasiladmin)))+"~"+param.rupiah(String.valueOf(Long.valueOf(total)));

            // One basket line: product name, amount, quantity 1 and the amount again,
            // comma-separated.
            String Basket=produk+","+Yamount+",1,"+Yamount;

            // Values from umum joined by pipes; the third slot is a single space.
            String b46=umum.PASS+"|"+umum.OTP+"| "+"|"+umum.Imei+"|"+umum.gps;

            String b47=null;
            // The MD5 input joins the current time, today's date, the code 330001, the user and a
            // key string; if hashing throws, b47 stays null and the message is built with it.
            try {
                b47=param.MD5(tjam+param.TglNow()+"330001"+umum.USER+"YOUR_SECRET_KEY");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MessLokal kirim= new MessLokal();
            // The request carries total as its amount, and the bank code followed by the basket in
            // its last argument; the same code 330001 appears here and in the hash input.
            String mess=kirim.CreateMess("0200","0"+umum.B123+"|"+umum.OTP,"330001",String.valueOf(total),
                    param.WaktuGMT(),
                    param.JamNow(),
                    tjam,
                    param.MMDD(),"","","",
                    umum.VerApp,
                    umum.USER,"","",
                    b46,b47,idpel,"999",umum.Imei,
                    "CC0999",umum.Mbit62,metadata,"b",
                    kdbank+"|"+Basket);

            // Any exception is swallowed, so a send or parse failure ends the same way as an empty
            // reply: the task returns null.
            try {
                String para=KirimMess.sendtoserver(mess);
                if (para != null) {
                    inq.PecahMess(para);
                    hasil=inq.getB39();
                }
            }catch (Exception ex){}
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so that it closes on every outcome below.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result != null){
                // inq is read again instead of result; both hold the same value whenever result is
                // not null.
                if (inq.getB39().equals("00")){
                    // Split on literal pipes; fewer than three parts throws
                    // ArrayIndexOutOfBoundsException at the indexes below.
                    String [] b61=inq.getB61().split("\\|");

                    // Passes the reply's URL, its three tokens and the amounts to doku; amount is
                    // the full total, while Totaltagihan is the bill without the fee.
                    Intent lay=new Intent(context,doku.class);
                    lay.putExtra("URL",(inq.getB60()));
                    lay.putExtra("token",b61[0]);
                    lay.putExtra("trxid",b61[1]);
                    lay.putExtra("sessionid",b61[2]);
                    lay.putExtra("amount",String.valueOf(total));
                    lay.putExtra("nmproduk",produk);
                    lay.putExtra("Totaltagihan",nominal);
                    lay.putExtra("biaya",hasiladmin);
                    lay.putExtra("kdbank",kdbank);
                    // The context must be an Activity: it is cast and finished right after the new
                    // screen starts, otherwise a ClassCastException is thrown.
                    context.startActivity(lay);
                   ((Activity)context).finish();
                }else if(inq.getB39().equals("11")){

                    // On code 11 the dialog cannot be cancelled, and pressing OK deletes every row
                    // of login2_desaku without leaving the screen.
                    new AlertDialog.Builder(context)
                            .setMessage("Your Parameter Data changed, please Login again")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    db.execSQL("delete from login2_desaku");

                                }
                            }).show();
                }else {

                    // Any other code shows the reply's B60 as the warning text; OK only closes the
                    // dialog.
                    new MaterialStyledDialog.Builder(context)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setTitle("warn :")
                            .setDescription(inq.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();
                }

            }else {

                // Shown when the task returned null, that is, when no reply arrived or an
                // exception was swallowed.
                new MaterialStyledDialog.Builder(context)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setTitle("Err :")
                        .setDescription("Server Tidak Respon")
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            }

        }
    }



    /**
     * Finds the row's name, logo and tap area; each holder loads the font from assets again
     * through the adapter's context.
     */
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
