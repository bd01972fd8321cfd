/*
 * Shows the payment breakdown for one purchase (subtotal, fee and total) from amounts passed in by
 * the calling screen, then on tapping pay sends a signed payment request to the server. The Intent
 * extras are read and the fee is computed in onCreate, and the rendered total text is later read
 * back as the amount to send. InqmetodeAsyncTask builds and sends the message off the UI thread
 * and parses the reply into the shared inq field. Its onPostExecute reads that field and opens the
 * checkout web page, forces a fresh login, or shows a warning.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class bayarmetode extends AppCompatActivity {

    private ProgressDialog pDialog;

    /**
     * Holds the parsed server reply: doInBackground fills it through PecahMess and onPostExecute
     * reads its fields afterwards.
     */
    private final MessLokal inq = new MessLokal();
    private String ttotal;

    private String nominal;
    private String idpel;
    private String nominallink;
    private String produk;
    private String persentasi;
    private String nomminalpersentasi;
    private TextView totalbayar;
    /**
     * Set only when a percentage fee is applied; in the other cases it keeps its earlier value.
     */
    private Long Totalkalkulasi;
    private TextView subtotal;
    private TextView biaya;
    private String kdbank;
    private TextView sub;
    private TextView totaltagihan;
    private TextView tot;
    private TextView link;
    private TextView kt;
    private Button pay;
    DataHelper dbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout17_bayar);

        subtotal = (TextView)findViewById(R.id.subtotal);
        biaya = (TextView)findViewById(R.id.biaya);
        sub = (TextView)findViewById(R.id.sub);
        totalbayar = (TextView)findViewById(R.id.totalbayar);
        totaltagihan = (TextView)findViewById(R.id.totaltagihan);
        tot = (TextView)findViewById(R.id.tot);
        link = (TextView)findViewById(R.id.link);
        kt = (TextView)findViewById(R.id.kt);
        pay = (Button)findViewById(R.id.pay);
        dbHelper = new DataHelper(this);


        nominal = getIntent().getStringExtra("nominal");
        idpel = getIntent().getStringExtra("idpel");
        produk = getIntent().getStringExtra("nmproduk");
        persentasi = getIntent().getStringExtra("persentasi");
        nomminalpersentasi = getIntent().getStringExtra("nominalpersentasi");
        kdbank = getIntent().getStringExtra("kdbank");

         // The amount goes through param.rupiah and has its dots removed before parsing, so a
         // grouped display string is turned back into a plain number.
         long totalnominal = Long.valueOf(param.rupiah(String.valueOf(Long.valueOf(nominal))).replace(".", ""));
         long totalpersentasi = Long.valueOf((String.valueOf(Long.valueOf(nomminalpersentasi))));

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        subtotal.setTypeface(type);subtotal.setTextSize(14);
        biaya.setTypeface(type);biaya.setTextSize(14);
        sub.setTypeface(type);sub.setTextSize(14);
        totalbayar.setTypeface(type);totalbayar.setTextSize(14);
        totaltagihan.setTypeface(type);totaltagihan.setTextSize(14);
        tot.setTypeface(type);tot.setTextSize(14);
        link.setTypeface(type);link.setTextSize(14);
        kt.setTypeface(type);kt.setTextSize(14);

        // "0" means a flat fee: the fee is nomminalpersentasi itself, e.g. nominal 50000 with fee
        // 2500 gives a total of 52500.
        if ( persentasi.equals("0")) {

            biaya.setText(param.rupiah(nomminalpersentasi));
            subtotal.setText(param.rupiah(String.valueOf(Long.valueOf(nominal))));
            totalbayar.setText( param.rupiah(String.valueOf(Long.valueOf(nominal)+Long.valueOf(nomminalpersentasi))));

        } else {
             // The percentage fee is used only when nomminalpersentasi does not exceed the amount.
             // For example, persentasi 2 and nominal 50000 give 50000*2/100 = 1000 and a total of
             // 51000. Integer division truncates, so 12345 at 2% gives a fee of 246.
             if (totalpersentasi <= totalnominal) {
            Long persen = Long.valueOf(persentasi);

            Long kallukasipersen = Long.valueOf(String.valueOf(Long.valueOf(totalnominal) * Long.valueOf(persen) / 100));
            Totalkalkulasi = Long.valueOf(String.valueOf(Long.valueOf(totalnominal) + Long.valueOf(kallukasipersen)));

            subtotal.setText(param.rupiah(String.valueOf(Long.valueOf(nominal))));
            biaya.setText(param.rupiah(String.valueOf(kallukasipersen)));
            totalbayar.setText(param.rupiah(String.valueOf(Totalkalkulasi)));

            } else {

                // When nomminalpersentasi is larger than the amount, no fee is charged and the
                // total equals the amount.
                subtotal.setText(param.rupiah(String.valueOf(Long.valueOf(nominal))));
                biaya.setText("0");
                totalbayar.setText( param.rupiah(String.valueOf(Long.valueOf(nominal))));
            }
        }


        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The amount sent is taken from the rendered total text with its dots stripped, so
                // it always matches what onCreate displayed, fee included.
                nominallink = totalbayar.getText().toString().replace(".", "");
                // The fee goes into the shared umum.biaya, where other screens can read it.
                umum.biaya   =   biaya.getText().toString().replace(".", "");

                new InqmetodeAsyncTask().execute();
            }
        });


    }



    /**
     * Returns to MainDashboard, clearing the activities above it, and passes the "Exit me" flag
     * for that screen to act on.
     */
    protected void keluar() {
        Intent intent = new Intent( bayarmetode.this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {

        // Back closes only this screen and does not start the dashboard the way keluar does.
        finish();
    }

    private class InqmetodeAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {

            // The dialog is indeterminate, and onPostExecute dismisses it and clears the field.
            pDialog = ProgressDialog.show(bayarmetode.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String hasil = null;

            // One timestamp is used for both the signature and the message, so the time the server
            // checks against b47 is the same time that was sent.
            String tjam = param.JamNow();
            // Builds a one-item array of product, amount passed through param.nolkiri with width
            // 12, and quantity "1".
            String b63 = "[[\""+ produk + "\",\"" + param.nolkiri(nominallink, 12)+"\",\"1\"]]";
            // Pipe-joined credentials and device data, with a blank field between OTP and Imei.
            String b46 = umum.PASS + "|" + umum.OTP + "| |"+umum.Imei+"|" + umum.gps ;
            String b47 = null;
            try {
                // The signature is an MD5 over time, date, processing code, user and a fixed
                // suffix. If hashing throws, b47 stays null and the message is still sent.
                b47 = param.MD5(tjam + param.TglNow() + "330000" + umum.USER + "SIGNATURE_SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException nsae) {
                nsae.printStackTrace();
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }

            MessLokal kirim = new MessLokal();

            String s = kirim.CreateMess("0200", "0"+ umum.B123 + "|" + umum.OTP, "330000", nominallink, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47,idpel, "999", umum.Imei, "CC0999", umum.Mbit62,  b63, "b", kdbank);
            try {
                // Any exception during sending or parsing is swallowed and leaves hasil null,
                // which onPostExecute reports as the server not responding.
                String a = KirimMess.sendtoserver_metode(s);

                if (a != null) {
                        inq.PecahMess(a);
                    // The result is the reply's B39 response code, and it is non-null only when a
                    // reply arrived and was parsed.
                    hasil = inq.getB39();
                }
            } catch (Exception ex) {
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;

            }
            if ( result != null) {
                // "00" means success. B60 must then hold the checkout URL and the reference number
                // separated by "|", because indexes 0 and 1 are both read.
                if (inq.getB39().equals("00")) {


                    String[] b60 = inq.getB60().split("\\|");
                    String b61= inq.getB61();
                    String b62= inq.getB62();

                    Intent tkdaf = new Intent(bayarmetode.this, webcheckout.class);
                    tkdaf.putExtra("URL1", b60[0] );//Alamat WEBVIEW
                    tkdaf.putExtra("refnum", b60[1] );//no referensi
                    tkdaf.putExtra("bit61", b61);
                    tkdaf.putExtra("bit62", b62);
                    startActivity(tkdaf);



                } else
                    if (inq.getB39().equals("11")) {
                        // For code "11" the user must confirm before the stored login rows in
                        // login2_desaku are deleted and keluar sends them back to the dashboard.
                        new AlertDialog.Builder(bayarmetode.this)
                                .setMessage("Your Parameter Data changed, please Login again")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dbHelper.getWritableDatabase().execSQL("delete from login2_desaku");
                                        keluar();
                                    }
                                })
                                .show();
                    }  else {
                        // Any other code shows the server's B60 text as the warning message, and
                        // the OK button does nothing beyond closing the dialog.
                        new MaterialStyledDialog.Builder(bayarmetode.this)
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
                } else
                 {
                // A null result covers both a null reply and a failure while sending or parsing.
                new MaterialStyledDialog.Builder(bayarmetode.this)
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
}
