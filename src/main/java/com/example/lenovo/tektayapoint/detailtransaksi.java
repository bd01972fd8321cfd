/*
 * Shows the detail of one transaction from the history list. onCreate copies the launching
 * Intent's extras into fields, binds and styles the labels, fills the status and customer id at
 * once, and starts TRXAsyncTask. On a background thread the task builds a request id from the
 * date, the umum credentials and the customer id, and stores the server response in HasilSTATUS.
 * It returns "00" when a non-empty body arrived. onPostExecute then splits that body into records
 * on "~" and fields on "^", writes them into the labels, and turns the yyyyMMdd date field into a
 * "dd Mon yyyy" text.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class detailtransaksi extends AppCompatActivity {
    private String hasilR = null;
    private String hasilc = "";
    ArrayList<HashMap<String, String>> arraylist;
    private MessLokal resp = new MessLokal();
    DataHelper dbHelper;
    private CardView cd;
    private TextView isiresi;
    private ListView ls;
    private TextView idpelanggan,tidpellanggan;
    private TextView sn,tsn;
    private TextView norefernsi,tnorefernsi;
    private TextView tgl,ttgl;
    private TextView total,waktu,twaktu;
    private TextView nominal,produk;
    private TextView txtstatus;
    /**
     * Filled from the Intent in onCreate; tglcu becomes the first field of the request payload and
     * idpel the last.
     */
    private String BIT,tglcu,status,idpel,pd1;
    private ProgressDialog pDialog;
    /**
     * Raw response body, written by doInBackground and read by onPostExecute; it is only set when
     * a non-empty body was read.
     */
    private String HasilSTATUS = null;
    /**
     * Month abbreviation picked in onPostExecute; being a field, it keeps its earlier value when
     * the month text matches none of "01" to "12".
     */
    String nmbulan;
    private String dtgl[];
    public static String iddet="idpel";
    public static String totdet="totaldetail";
    public static String kdprod="kodeprod";
    private TextView ttotal;
    private String pd2;
    private String [] kdprd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_detailtransaksi);
        ls = (ListView) findViewById(R.id.listView5);
        isiresi = (TextView) findViewById(R.id.text_payment);
        cd = (CardView) findViewById(R.id.carditem_planet);
        idpelanggan = (TextView) findViewById(R.id.txtidpel);
        sn = (TextView) findViewById(R.id.txtsn);
        norefernsi = (TextView) findViewById(R.id.txtnorefernsi);
        tgl = (TextView) findViewById(R.id.txttanggal);
        total = (TextView) findViewById(R.id.txttotal);
        waktu = (TextView) findViewById(R.id.waktu);
        nominal = (TextView) findViewById(R.id.txtnominal);
        txtstatus = (TextView) findViewById(R.id.txtstatus);
        tidpellanggan = (TextView) findViewById(R.id.idpel);
        tsn = (TextView) findViewById(R.id.sn);
        twaktu = (TextView) findViewById(R.id.txtwaktu);
        tnorefernsi = (TextView) findViewById(R.id.norefernsi);
        ttotal = (TextView) findViewById(R.id.total);
        ttgl = (TextView) findViewById(R.id.tgl);
        produk = (TextView) findViewById(R.id.produk);

        Intent intent = getIntent();
        BIT =intent.getStringExtra("namaproduk");
        tglcu = intent.getStringExtra("tgl");
        status = intent.getStringExtra("status");
        idpel = intent.getStringExtra("idpel");
        pd1 = intent.getStringExtra("kdprod");

        txtstatus.setText(status);
        idpelanggan.setText("ID PEL/No Telepon : "+idpel);

        Typeface type=Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface types=Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        isiresi.setTypeface(type);
        isiresi.setTextSize(13);

        idpelanggan.setTypeface(types);
        idpelanggan.setTextSize(14);
        waktu.setTypeface(types);
        waktu.setTextSize(14);
        norefernsi.setTypeface(types);
        norefernsi.setTextSize(14);
        tgl.setTypeface(types);
        tgl.setTextSize(14);
        total.setTypeface(types);
        total.setTextSize(14);
        sn.setTypeface(types);
        sn.setTextSize(14);
        ttotal.setTypeface(types);
        ttotal.setTextSize(14);
        tsn.setTypeface(type);
        tsn.setTextSize(14);
        twaktu.setTypeface(type);
        twaktu.setTextSize(14);
        ttgl.setTypeface(type);
        ttgl.setTextSize(14);
        tsn.setTypeface(type);
        tsn.setTextSize(14);
        tidpellanggan.setTypeface(type);
        tidpellanggan.setTextSize(14);
        tnorefernsi.setTypeface(type);
        tnorefernsi.setTextSize(14);
        produk.setTypeface(types);
        produk.setTextSize(16);
        nominal.setTypeface(types);
        nominal.setTextSize(20);
        txtstatus.setTypeface(types);
        txtstatus.setTextSize(14);

        // The request runs asynchronously, so the card appears now with the Intent values, and the
        // parsed fields overwrite them once the response arrives.
        new TRXAsyncTask().execute();
        cd.setVisibility(View.VISIBLE);
    }

    private class TRXAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Indeterminate, with an empty title, and stays up until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(detailtransaksi.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Failure code returned unless a non-empty body is read; an IOException or an empty
            // body both leave "16".
            String hasil = "16";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix =param.rands(ch, 5);
            String suffix =param.rands(ch, 5);
            // Pipe-joined payload: date, user, agent, main and business codes, user again,
            // password, OTP, IMEI, then customer id.
            String prm = tglcu + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|"+
                    umum.KdMbis + "|" + umum.USER+ "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei + "|" +idpel;
            // Base64 of the payload's bytes in the platform default charset.
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                // If either checked exception is thrown, pmes stays null and string concatenation
                // adds the four characters "null" to st.
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // request id: random prefix + Base64 payload + random suffix + MD5 token
            String st = prefix + new String(encodedBytes)+suffix+pmes;
            String result = "";
            String urlString = "https://api.server.example:8990/ksp-prod/historitrx_detail.php?id="+st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine drops line breaks, so a multi-line response is joined into one string.
                while ((line = rd.readLine()) != null) {
                    result = result + line;
                }
                rd.close();
                if (!result.equals("")) {
                    HasilSTATUS= result;
                    hasil="00";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Dismissed before any parsing, so the dialog closes whatever the result code is.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result.equals("00")) {
                // A body that starts with "err" is not shown; the labels keep the values set in
                // onCreate.
                if (HasilSTATUS.substring(0, 3).equals("err")) {
                }else{
                    arraylist = new ArrayList<HashMap<String, String>>();
                    String data=HasilSTATUS;
                    // Every record writes into the same labels, so when several records come back,
                    // the last one is what stays on screen.
                    String[] records = data.split("\\~");
                    for (int i =0; i < records.length; i++) {
                        // Field 0 is the date, 1 goes to waktu, 3 to produk, 4 to idpelanggan, 5
                        // is the amount, 6 the reference number and 7 the serial; field 2 is not
                        // read, and a record needs at least eight fields.
                        String[] fields = records[i].split("\\^");
                        waktu.setText(fields[1]);
                        String tglc= fields[0];
                        idpelanggan.setText(fields[4]);
                        // The same field 5 fills total, and nominal with an "Rp" prefix, both
                        // after formatting by param.rupiah.
                        total.setText(param.rupiah(fields[5]));
                        norefernsi.setText(fields[6]);
                        sn.setText(fields[7]);
                        nominal.setText("Rp"+param.rupiah(fields[5]));
                        produk.setText(fields[3]);
                        // Reorders yyyyMMdd into dd-MM-yyyy, e.g. "20190315" becomes "15-03-2019",
                        // which is then split back into day, month and year.
                        String hasiltgl = tglc.substring(6, 8) + "-" + tglc.substring(4, 6) + "-" + tglc.substring(0, 4);
                        dtgl = hasiltgl.split("-");
                        String tgl1 = dtgl[0];
                        String tgl2 = dtgl[1];
                        String tgl3 = dtgl[2];
                        if (tgl2.equals("01")) {
                            nmbulan = "Jan";
                        } else if (tgl2.equals("02")) {
                            nmbulan = "Feb";
                        } else if (tgl2.equals("03")) {
                            nmbulan = "Mar";
                        } else if (tgl2.equals("04")) {
                            nmbulan = "Apr";
                        } else if (tgl2.equals("05")) {
                            nmbulan = "Mei";
                        } else if (tgl2.equals("06")) {
                            nmbulan = "Jun";
                        } else if (tgl2.equals("07")) {
                            nmbulan = "Jul";
                        } else if (tgl2.equals("08")) {
                            nmbulan = "Agu";
                        } else if (tgl2.equals("09")) {
                            nmbulan = "Sep";
                        } else if (tgl2.equals("10")) {
                            nmbulan = "Okt";
                        } else if (tgl2.equals("11")) {
                            nmbulan = "Nop";
                        } else if (tgl2.equals("12")) {
                            nmbulan = "Des";
                        }
                        // For "15-03-2019" the branch "03" picks "Mar", giving "15 Mar 2019".
                        tgl.setText(tgl1 + " " + nmbulan + " " + tgl3);
                    }
                }
            }
        }

    }

}
