/*
 * Fetches a status list from a remote endpoint and shows it in a single-column RecyclerView.
 * onCreate starts HistoryAsyncTask, whose doInBackground builds an id value, reads the whole HTTP
 * response into HasilRpt, and returns "00" or "16". The id value is a five-character param.rands
 * prefix, then Base64 of the bank, mbis, main and user values, five more characters, and an MD5 of
 * the user plus today's date. onPostExecute then does one of three things: shows an alert on
 * failure, shows the sc layout for an "err" reply, or parses the records into konten_status items
 * behind a Customstatus adapter.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class statusbarang extends AppCompatActivity {
    RecyclerView.Adapter mAdapter;
    ProgressDialog pDialog;
    List<konten_status> personstatus;
    RecyclerView recyclerView;
    LinearLayout sc;

    private String HasilRpt = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout14);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.sc = (LinearLayout) findViewById(R.id.sc);
        // The task starts before personstatus is created a few lines below. onPostExecute is
        // posted to the main thread, so it cannot run until onCreate has returned and the list
        // exists.
        new HistoryAsyncTask().execute();
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        this.personstatus = new ArrayList<>();
    }

    private class HistoryAsyncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            statusbarang.this.pDialog = ProgressDialog.show(statusbarang.this, "", "Request to server ...", true);
        }

        protected String doInBackground(Void... arg0) {
            String hasil = "16";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            // ch is the alphabet handed to param.rands for both five-character segments around the
            // Base64 payload.
            String prefix = param.rands(ch, 5);
            String prm = umum.KdBank + "|" + umum.KdMbis + "|" + umum.KdMain + "|" + umum.USER;
            // getBytes() uses the platform default charset before Base64 encoding.
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                // If MD5 throws, pmes stays null, and string concatenation then appends the text
                // "null".
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Layout: 5 characters, the Base64 of prm, 5 more characters, then pmes.
            String str_encode = prefix + new String(encodedBytes) + param.rands(ch, 5) + pmes;
            String result = "";
            try {
                URLConnection conn = new URL("https://api.service.example:8990/warung_prod/refstatus_trx.php?id=" + str_encode).openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while (true) {
                    String line = rd.readLine();
                    if (line != null) {
                        // readLine strips line terminators, so the lines are joined with no
                        // separator between them.
                        result = result + line;
                    } else {
                        rd.close();
                        // An empty body leaves hasil at "16", and the alert path is taken.
                        if (!result.equals("")) {
                            statusbarang.this.HasilRpt = result;
                            hasil = "00";
                        }
                        return hasil;
                    }
                }
            } catch (IOException e) {
                // Any failure to connect or read ends up here and reports "16".
                e.printStackTrace();
                return hasil;
            }
        }

        protected void onPostExecute(String result) {
            if (statusbarang.this.pDialog != null) {
                statusbarang.this.pDialog.dismiss();
                statusbarang.this.pDialog = null;
            }
            // result is never null, because doInBackground returns only "16" or "00".
            if (!result.equals("00")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(statusbarang.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            } else if (!statusbarang.this.HasilRpt.substring(0, 3).equals("err")) {
                statusbarang.this.recyclerView.setVisibility(View.VISIBLE);
                statusbarang.this.sc.setVisibility(View.GONE);
                // Records are separated by "|" and fields by "~". For example, "a~b~c|d~e~f"
                // yields two items. A record with fewer than three fields makes the array access
                // throw.
                String[] bs = statusbarang.this.HasilRpt.trim().split("\\|");
                for (String record : bs) {
                    String[] fields = record.split("\\~");
                    statusbarang.this.personstatus.add(new konten_status(fields[0], fields[1], fields[2]));
                }
                // The adapter is built once, after all records are added to personstatus.
                statusbarang.this.mAdapter = new Customstatus(statusbarang.this, statusbarang.this.personstatus);
                statusbarang.this.recyclerView.setAdapter(statusbarang.this.mAdapter);
            } else {
                // An "err" reply hides the list and shows sc instead of an alert.
                statusbarang.this.recyclerView.setVisibility(View.GONE);
                statusbarang.this.sc.setVisibility(View.VISIBLE);
            }
        }
    }
}
