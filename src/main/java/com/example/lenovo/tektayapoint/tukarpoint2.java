/*
 * Point-exchange screen that shows the user's point balance, lists the rewards the server offers,
 * and redeems the selected one after PIN entry. onCreate starts a balance task and a reward-list
 * task. The list task fills records, which an item click splits into kdhadiah and the shown name.
 * The exchange button runs TukarAsyncTask with that code and the PIN, shows the server's message,
 * and re-runs the balance task on a "00" reply. The balance and exchange tasks parse their replies
 * into the shared resp, which their onPostExecute reads.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.goodiebag.pinview.Pinview;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class tukarpoint2 extends AppCompatActivity {

    private TextView poin, hadiah;
    private ListView list;
    private Pinview pinview;
    private ProgressDialog pDialog;
    /**
     * Each entry is "code-name". The adapter is built from it in order, so a list position indexes
     * straight into it.
     */
    private String[] records;
    /**
     * kdhadiah stays null until a list item is picked, and the exchange button refuses to run
     * while it is null. pin is copied from the Pinview just before the task starts.
     */
    private String kdhadiah, pin;
    /**
     * Holds the last parsed reply. Each task writes it in doInBackground and reads it back in
     * onPostExecute.
     */
    private MessLokal resp = new MessLokal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tukarpoint);
        poin = (TextView) findViewById(R.id.poin);
        hadiah = (TextView) findViewById(R.id.hadiah);
        list = (ListView) findViewById(R.id.listView2);
        pinview = (Pinview) findViewById(R.id.pinview);
        Button tukar = (Button) findViewById(R.id.btn_qr);

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        hadiah.setTypeface(types);
        hadiah.setTextSize(14);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        poin.setTypeface(type);
        poin.setTextSize(15);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Splits on "-": "H01-Voucher" gives code "H01" and name "Voucher". A name
                // containing "-" shows only the part before its second "-".
                String[] fields = records[position].split("\\-");
                kdhadiah = fields[0];
                hadiah.setText(fields[1]);
            }
        });

        tukar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reward is checked before the PIN, so with neither set only the reward
                // message appears.
                if (kdhadiah == null) {
                    popuppesan("Pilih hadiah terlebih dahulu !");
                } else if (pinview.getValue().equals("")) {
                    popuppesan("PIN Anda tidak boleh kosong");
                } else {
                    pin = pinview.getValue();
                    new TukarAsyncTask().execute();
                }
            }
        });

        // Both tasks start together, and only the list task shows the progress dialog.
        new CekSaldoAsyncTask().execute();
        new IsiSpinerAsyncTask().execute();
    }

    public void popuppesan(String pesan) {
        new MaterialStyledDialog.Builder(tukarpoint2.this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setHeaderColor(R.color.bl)
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Reads the balance. It returns the parsed B39, or null when there is no reply or any step
     * throws, in which case the label keeps its old text.
     */
    private class CekSaldoAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = null;
            try {
                result = paramater.reqcs(umum.cs);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // If reqcs threw, result is still null here. Any exception from sending or parsing is
            // ignored and leaves hasil null.
            try {
                String response = KirimMess.sendtoserver(result);
                if (response != null) {
                    resp.PecahMess(response);
                    hasil = resp.getB39();
                }
            } catch (Exception e) {}
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // The balance is the first "|" field of B48. Long.valueOf drops leading zeros
                // before param.rupiah formats it, so "000150" becomes "150". A non-numeric field
                // makes Long.valueOf throw on the main thread.
                if (resp.getB39().equals("00")) {
                    String[] b48 = resp.getB48().split("\\|");
                    poin.setText("Point : " + param.rupiah(String.valueOf(Long.valueOf(b48[0]))));
                }
            }
        }
    }

    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // pDialog is one field shared with TukarAsyncTask. Each onPostExecute dismisses it and
            // sets it back to null.
            pDialog = ProgressDialog.show(tukarpoint2.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            // Fixed-order pipe list in which umum.USER appears twice. The order must match what
            // reqU's receiver expects.
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.USER + "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            try {
                result = paramater.reqU(prm, umum.tkp);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // A non-empty reply without the "err" prefix becomes records and "00". An "err" reply
            // gives "05", shown as validasi.prodnot. An empty reply leaves null, shown as
            // validasi.timeout. If reqU throws, result keeps its initial "" and falls into the
            // null case.
            if (!result.equals("") && !result.startsWith("err")) {
                records = result.trim().split("\\|");
                hasil = "00";
            } else if (!result.equals("")) {
                hasil = "05";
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
                if (result.equals("00")) {
                    // Keeps the part after the first "-" of each record as the shown name. A
                    // record without "-" throws ArrayIndexOutOfBoundsException here.
                    String[] nama = new String[records.length];
                    for (int i = 0; i < records.length; i++) {
                        nama[i] = records[i].split("\\-")[1];
                    }
                    list.setAdapter(new ArrayAdapter<String>(tukarpoint2.this, android.R.layout.simple_list_item_1, nama));
                } else {
                    popuppesan(validasi.prodnot);
                }
            } else {
                popuppesan(validasi.timeout);
            }
        }
    }

    private class TukarAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(tukarpoint2.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String tjam = param.JamNow();
            // The PIN typed on this screen, not umum.PASS, goes first in b46.
            String b46 = pin + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
            String b47 = null;
            try {
                // Hashes time, date, a fixed code, user and suffix. tjam also goes into the
                // message, so both use one timestamp, and the fixed code matches the message's
                // third argument.
                b47 = param.MD5(tjam + param.TglNow() + "580014" + umum.USER + "SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MessLokal ms = new MessLokal();
            // The amount field is twelve zeros. kdhadiah fills the slot the donation payment fills
            // with BBIT63, and the last argument is "point|0|0".
            String mskirim = ms.CreateMess("0200", "", "580014", "000000000000", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47, "000", "099", "", umum.OTP, umum.Mbit62, kdhadiah, "b", "point|0|0");
            try {
                String answer = KirimMess.sendtoserver(mskirim);
                if (answer != null) {
                    resp.PecahMess(answer);
                    hasil = resp.getB39();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
                // The server's message is shown for any reply, but only "00" refreshes the
                // balance.
                popuppesan(resp.getB60());
                if (resp.getB39().equals("00")) {
                    new CekSaldoAsyncTask().execute();
                }
            } else {
                popuppesan(umum.timeout);
            }
        }
    }
}
