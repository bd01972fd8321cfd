/*
 * Shows one button per kontendana denomination; a tap runs a server inquiry for that amount and
 * the phone number in umum.nohpdenom. The tap stores the amount in denom. InqPreAsyncTask then
 * builds a request with MessLokal.CreateMess, sends it through KirimMess.sendtoserver off the main
 * thread and parses the reply into the shared inq. onPostExecute branches on response code B39.
 * "00" opens a bottom sheet with amount, fee B62 and total, whose pay button starts
 * metodepembyarar with reply fields. "11" asks for a new login, other codes show B60, and no
 * result shows a server error dialog.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Customdana extends RecyclerView.Adapter<Customdana.ViewHolder> {
    /**
     * Shared between the tap and the async callbacks: the last tapped amount is the one shown and
     * passed on.
     */
    private String denom;
    /**
     * Set in onPreExecute and set back to null after dismissal in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * A single parser reused by every inquiry. doInBackground fills it, and onPostExecute and the
     * pay button read it, so it reflects the most recent parsed reply.
     */
    private final MessLokal inq = new MessLokal();

    private Context context;
    private List<kontendana> personUtils;
    DataHelper dbHelper;

    public Customdana(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public Button pName;
        public ImageView pJobProfile;
        public CardView send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (Button) itemView.findViewById(R.id.btndenom);

        }

    }
    @Override
    public Customdana.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.layout17_isidana,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        kontendana pu = personUtils.get(position);
        // The button text is the denomination string. That same string later goes to Long.valueOf,
        // so it must be plain digits.
        holder.pName.setText(pu.getDenom());
        holder.pName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item at click time by the captured position and stores its amount
                // before the task starts.
                denom = personUtils.get(position).getDenom();
                // Compares with the literal text "null", not a Java null, so umum.nohpdenom itself
                // must be non-null. That text means no phone number and shows the warning instead
                // of contacting the server.
                if (!umum.nohpdenom.equals("null")) {
                    Log.e("produk", "error: " + denom);
                    // Each tap needs a new task instance because an AsyncTask can be executed only
                    // once.
                    new  InqPreAsyncTask().execute();
                }
                else
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setIcon(R.drawable.warning);
                    alert.setTitle("PERINGATAN:");
                    alert.setMessage("No. Hp Masih Kosong");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }
    private class InqPreAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Indeterminate, so it shows only the message until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String reply = null;
            // tjam is read once so the same time goes into the hash and one request field. JamNow
            // is called again for another field.
            String tjam = param.JamNow();
            // b46 joins umum.PASS, umum.OTP, a single space, umum.Imei and umum.gps with '|'
            // separators.
            String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
            String b47 = null;
            try {
                // b47 is an MD5 over time, date, 380000, umum.USER and a fixed key string, joined
                // without separators. If hashing throws, the trace is printed and b47 stays null.
                b47 = param.MD5(tjam + param.TglNow() + "380000" + umum.USER + "YOUR_SECRET_KEY");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MessLokal kirim = new MessLokal();
            // The arguments are positional: the second joins "0" + umum.B123 with the OTP after
            // '|', the product code is prefixed "CC0", and umum.nohpdenom fills two positions.
            String request = kirim.CreateMess("0200","0" + umum.B123 + "|" + umum.OTP, "380000",
                    "000000000000",
                    param.WaktuGMT(), param.JamNow(),
                    tjam, param.MMDD(),
                    "", "", "",
                    umum.VerApp, umum.USER, "", "", b46, b47, umum.nohpdenom,
                    "400", umum.Imei, "CC0"+umum.kdprod1,
                    umum.Mbit62, umum.nohpdenom, "b", "");
            // Any failure in sending or parsing is swallowed, which leaves hasil null so
            // onPostExecute shows the server error.
            try {
                reply = KirimMess.sendtoserver(request);
                // A null reply also leaves hasil null.
                if (reply != null) {
                    inq.PecahMess(reply);
                    // The returned result is the B39 response code; every other parsed field stays
                    // in inq for onPostExecute.
                    hasil = inq.getB39();

                }

            } catch (Exception ignored) {
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and dismisses the progress dialog first, whatever the
            // outcome.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result != null) {
                // Reads inq.getB39() again rather than result; both come from the same parse.
                if (inq.getB39().equals("00")) {
                    final Dialog customView = new BottomSheetDialog(context);
                    customView.setContentView(R.layout.layout2_detaildana);
                    final TextView txttagihan = (TextView) customView.findViewById(R.id.txtdatatagihan);
                    TextView ad1 = (TextView) customView.findViewById(R.id.ad1);
                    final TextView tnohp = (TextView) customView.findViewById(R.id.textView84);
                    final TextView textnominal = (TextView) customView.findViewById(R.id.textnominal);
                    final TextView textbiaya = (TextView) customView.findViewById(R.id.textbiaya);
                    final TextView totalbayar = (TextView) customView.findViewById(R.id.totalbayar);
                    TextView tno = (TextView) customView.findViewById(R.id.textView843);
                    TextView textdenom  = (TextView) customView.findViewById(R.id.textdenom);
                    TextView textbiayaadmin  = (TextView) customView.findViewById(R.id.textbiayaadmin);
                    TextView textotal  = (TextView) customView.findViewById(R.id.textotal);
                    Button btnpay = (Button) customView.findViewById(R.id.btn);

                    // Montserrat Medium at 12sp for the labels, Consolas for the B61 text,
                    // Montserrat Bold for ad1.
                    Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");
                    tnohp.setTypeface(type);
                    tnohp.setTextSize(12);
                    textnominal.setTypeface(type);
                    textnominal.setTextSize(12);
                    textbiaya.setTypeface(type);
                    textbiaya.setTextSize(12);
                    totalbayar.setTypeface(type);
                    totalbayar.setTextSize(12);
                    tno.setTypeface(type);
                    tno.setTextSize(12);
                    textdenom.setTypeface(type);
                    textdenom.setTextSize(12);
                    textbiayaadmin.setTypeface(type);
                    textbiayaadmin.setTextSize(12);
                    textotal.setTypeface(type);
                    textotal.setTextSize(12);
                    Typeface typet = Typeface.createFromAsset(context.getAssets(), "fonts/Consolas.ttf");
                    txttagihan.setTypeface(typet);
                    txttagihan.setTextSize(12);
                    Typeface typew = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
                    ad1.setTypeface(typew);
                    ad1.setTextSize(12);
                    tnohp.setText(umum.nohpdenom);
                    // The B61 text is shown unchanged.
                    txttagihan.setText(inq.getB61());
                    // The total is denomination plus fee B62 as longs: denom "50000" and B62
                    // "2500" give b4 "52500". A non-numeric value throws NumberFormatException.
                    String b4 = String.valueOf(Long.valueOf(denom) + Long.valueOf(inq.getB62()));
                    textnominal.setText("Rp. " + param.rupiah(denom));
                    textbiaya.setText("Rp. " + param.rupiah(inq.getB62()));
                    totalbayar.setText("Rp. " + param.rupiah(b4));
                    btnpay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Recomputed at tap time from the shared denom and inq, so it uses
                            // their values at that moment.
                            String b4 = String.valueOf(Long.valueOf(denom) + Long.valueOf(inq.getB62()));
                            Intent ii = new Intent(context, metodepembyarar.class);
                            // umum.bprodva joins product code, phone, total and the fixed tag
                            // "ovng" with '|', so a total of 52500 ends the value with
                            // "|52500|ovng". umum.kdbayar gets the same tag.
                            umum.bprodva =umum.kdprod1+"|"+umum.nohpdenom+"|"+b4+"|ovng";
                            umum.kdbayar="ovng";
                            // The reply fields B11, B60, B62, B63 and B46 and the total go to the
                            // next screen as BIT-named extras, with fixed IDPAY and IDKODE values.
                            ii.putExtra("BIT11", inq.getB11());
                            ii.putExtra("BIT60", inq.getB60());
                            ii.putExtra("BIT62", inq.getB62());
                            ii.putExtra("BIT4",  b4);
                            ii.putExtra("BIT63", inq.getB63());
                            ii.putExtra("BIT46", inq.getB46());
                            ii.putExtra("NMPRODUK", umum.nmproduk);
                            ii.putExtra("IDPAY", "PAYMENTKUNCI");
                            ii.putExtra("IDPEL", umum.nohpdenom);
                            ii.putExtra("BPROD", umum.kdprod1);
                            ii.putExtra("IDKODE", "DANA");
                            context.startActivity(ii);
                        }
                    });
                    // Cancelable, so a back press closes the sheet without starting payment.
                    customView.setCancelable(true);
                    customView.show();
                } else {
                    // Code "11" shows a non-cancelable alert asking for a new login; its OK button
                    // only closes it.
                    if (inq.getB39().equals("11")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Your Parameter Data changed, please Login again")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .show();
                    } else {
                        // Any other code shows the server's B60 text as the message.
                        new MaterialStyledDialog.Builder(context)
                                .setIcon(R.drawable.warn)
                                .withDialogAnimation(true)
                                .setHeaderColor(R.color.bl)
                                .setDescription(inq.getB60())
                                .setPositiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                })
                                .show();
                    }
                }

            } else {
                // Reached when no reply arrived, sending or parsing threw, or B39 parsed as null.
                new MaterialStyledDialog.Builder(context)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setDescription("server not response")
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

}
