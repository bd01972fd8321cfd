/*
 * Shows a virtual-account payment summary and sends the payment request for it. onCreate fills the
 * bank name, fee, bill and total from Intent extras, loads the bank logo with Glide, and starts
 * isiguide, which fetches a guide URL over HTTP in the background. Tapping the proceed text runs
 * bayarAsyncTask. That task builds a message with MessLokal and sends it through KirimMess. A "00"
 * answer opens hasil_va with the payment code from B61. urlguide is shared between the two tasks
 * and stays null until isiguide finishes with "00", so a payment answered earlier passes a null
 * URLGUIDE.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class payment_va extends AppCompatActivity {

    DataHelper dbHelper;
    private TextView admin,tagihan,total,adm,tag,tot,header,payment;
    private TextView nmbank,nmbanka,nmbankan;
    private String url,amount,nmproduk,BPROD,BPROD2,BIDKODE,BIDPEL,Yamount,sessionid,token, totaltagihan, biaya,kdbank, namabank;
    private String BBIT4,BBIT11,BBIT62,BBIT60,BBIT63,BBIT46;
    private ImageView logo;
    private ProgressDialog pDialog;
    /**
     * bayarAsyncTask fills this parser with PecahMess on its background thread, and onPostExecute
     * then reads B39, B60 and B61 from it.
     */
    private MessLokal resp = new MessLokal();
    /**
     * bs holds the trimmed guide reply split on "|", hasilguide the raw reply, and urlguide the
     * first field of bs.
     */
    private String[] bs;
    private String hasilguide=null,urlguide;

    /**
     * Written by isiguide's background thread; bayarAsyncTask uses its own local hasil instead.
     */
    String hasil = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout18_payment);
        admin=(TextView) findViewById(R.id.txtbiayahasil);
        tagihan=(TextView) findViewById(R.id.txttagihanhasil);
        total=(TextView) findViewById(R.id.txttotalhasil);
        adm=(TextView) findViewById(R.id.txtbiaya);
        tag=(TextView) findViewById(R.id.txttagihan);
        tot=(TextView) findViewById(R.id.txttotal);
        header=(TextView) findViewById(R.id.txtsaldo);
        payment=(TextView) findViewById(R.id.txtlanjut);
        nmbank=(TextView) findViewById(R.id.nmbank);
        nmbanka=(TextView) findViewById(R.id.nmbanka);
        nmbankan=(TextView) findViewById(R.id.nmbankan);
        logo=(ImageView) findViewById(R.id.img);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_regular.ttf");
        admin.setTypeface(type); admin.setTextSize(12);
        tagihan.setTypeface(type); tagihan.setTextSize(12);
        total.setTypeface(type); total.setTextSize(12);
        adm.setTypeface(type); adm.setTextSize(12);
        tag.setTypeface(type); tag.setTextSize(12);
        tot.setTypeface(type);tot.setTextSize(12);
        nmbanka.setTypeface(type);nmbanka.setTextSize(12);
        nmbankan.setTypeface(type);nmbankan.setTextSize(12);

        Typeface typew = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");
        header.setTypeface(typew);header.setTextSize(12);
        nmbank.setTypeface(typew);nmbank.setTextSize(12);
        payment.setTypeface(typew);payment.setTextSize(15);

        // These are copies of the umum values as they stand at creation; later changes to umum are
        // not seen here.
        BBIT4=umum.Lbit4;
        BBIT11=umum.Lbit11;
        BBIT60=umum.Lbit60;
        BBIT62=umum.Lbit62;
        BBIT63=umum.Lbit63;
        BBIT46=umum.Lbit46;

        url=getIntent().getStringExtra("URL");
        amount=getIntent().getStringExtra("amount");
        nmproduk=getIntent().getStringExtra("nmproduk");
        totaltagihan=getIntent().getStringExtra("Totaltagihan");
        biaya=getIntent().getStringExtra("biaya");
        kdbank=getIntent().getStringExtra("kdbank");
        namabank=getIntent().getStringExtra("nmbank");
        nmbank.setText(getIntent().getStringExtra("nmbank"));
        // The three amount views show values formatted by param.rupiah, while the request uses the
        // raw amount string.
        admin.setText(param.rupiah(biaya));
        total.setText(param.rupiah(amount));
        tagihan.setText(param.rupiah(totaltagihan));
        String amt = AppsUtil.generateMoneyFormat(amount);
        // Yamount is the generateMoneyFormat output with every comma turned into a dot; for
        // example "150,000" becomes "150.000". It is used twice in the Basket field.
        Yamount = amt.replace(",",".");
        // A signature built from the current time gives each load a new Glide cache key, so the
        // logo is fetched again on every open instead of being served from cache.
        Glide.with(this).load(url).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(logo);

        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new request task.
                new bayarAsyncTask().execute();

            }
        });
        // The guide fetch runs alongside the screen, so a payment can finish before urlguide is
        // set.
        new isiguide().execute();
    }

    private class isiguide extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Alphabet for the two five-character random padding blocks around the encoded
            // parameters.
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix = param.rands(ch, 5);
            // Six pipe-joined fields ending with the bank code, Base64-encoded below.
            String prm = umum.HakAkses + "|"
                    + umum.USER + "|"
                    + umum.KdAgent + "|"
                    + umum.KdMain + "|"
                    +umum.KdMbis + "|"+
                    kdbank;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());

            // If hashing throws, pmes stays null and string concatenation appends the text "null".
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Query layout: 5 random characters, the Base64 parameters, 5 more random characters,
            // then the MD5 digest of user and date.
            String st = prefix +
                    (new String(encodedBytes)) +
                    param.rands(ch, 5)
                    + pmes;

            String result = "";
            String urlString = umum.https+list_prod.ref_guide+list_prod.pm_php + st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined with no separator, so a multi-line reply becomes one string.
                while ((line = rd.readLine()) != null) {
                    // Append server respond to el string
                    result += line;
                }
                rd.close();
                // An empty reply or one starting with "err" gives "05"; any other reply is split
                // on "|" and gives "00".
                if (!result.equals("")) {
                    if (result.startsWith("err")) {
                        hasil = "05";
                    } else {
                        bs = result.trim().split("\\|");
                        hasilguide = result;
                        hasil = "00";
                    }
                } else {
                    hasil = "05";
                }
                return hasil;
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException the field hasil is returned as it stands, which is null on a
                // first run, and onPostExecute then does nothing.
                return hasil;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("00")) {
                    if (hasilguide.substring(0, 3).equals("err")) {

                    } else {
                        // The first pipe field becomes the guide URL passed to hasil_va.
                        urlguide =bs[0];
                    }

                }
            }

        }
    }

    private class bayarAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Modal progress dialog, dismissed in onPostExecute.
            pDialog = ProgressDialog.show(payment_va.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String hasil = null;
            // The same tjam goes into both the message and the b47 hash, so both carry one time
            // value.
            String tjam = param.JamNow();
            // b46 is five pipe-joined fields: PASS, OTP, Lbit46, Imei and gps.
            String b46 = umum.PASS + "|"
                    + umum.OTP + "|"
                    + umum.Lbit46 + "|"
                    + umum.Imei + "|"
                    + umum.gps;
            String b47=null;
            try {

                // b47 is the MD5 of time, date, the code "370005", the user and a fixed suffix; it
                // stays null if hashing throws.
                b47 = param.MD5(tjam + param.TglNow() + "370005" + umum.USER+"SECRET_SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Four comma-separated fields: product name, Yamount, the literal 1, Yamount again;
            // for example "ABC" and "50.000" give "ABC,50.000,1,50.000".
            String Basket = nmproduk+","+Yamount+",1,"+Yamount;

            // The last field joins kdbank, biaya, Basket, dtorder and kdorder with "|", and the
            // one before it carries the amount followed by "|0".
            String mskirim = resp.CreateMess("0200", "0" + umum.Mbit62+"00000000", "370005",
                   BBIT4, param.WaktuGMT(), BBIT11, tjam,
                    param.MMDD(), "", "", "", umum.VerApp,
                    umum.USER, umum.Mresi, "", b46, b47, umum.kdbayar,"400",umum.bprodva,namabank+"-"+umum.NamaAgent,umum.Mbit62,
                    amount+"|0", "b", kdbank+"|"+biaya+"|"+Basket+"|"+umum.dtorder+"|"+umum.kdorder);

            try {
                // Any exception while sending or parsing is swallowed, so hasil stays null and the
                // timeout message is shown.
                String reply = KirimMess.sendtoserver(mskirim);
                if (reply != null) {
                    resp.PecahMess(reply);
                    hasil = resp.getB39();
                }
            } catch (Exception ignored) {
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                // Reads B39 from resp again; it is the same value as result.
                if (resp.getB39().equals("00")) {

                    // finish() removes this screen, so Back from hasil_va does not return to the
                    // summary.
                    Intent tkdaf=new Intent(payment_va.this,hasil_va.class);
                    tkdaf.putExtra("Paymentcode", resp.getB61());
                    tkdaf.putExtra("amount", amount);
                    tkdaf.putExtra("URL", url);
                    tkdaf.putExtra("namabank", nmbank.getText().toString());
                    tkdaf.putExtra("URLGUIDE", urlguide);
                    tkdaf.putExtra("kdbank",kdbank);
                    startActivity(tkdaf);finish();

                } else if (resp.getB39().equals("11")) {
                    // response code 11: no message is shown

                } else {
                    // Any code other than "00" or "11" shows the server's B60 text.
                    popuppesan(resp.getB60());
                }
            } else
            {

                // A null result (no reply, or an exception) shows validasi.timeout.
                popuppesan(validasi.timeout);
            }


        }
    }
    /**
     * Shows pesan in an information dialog whose OK button only closes it.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(payment_va.this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setHeaderColor(R.color.bl)
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }
}
