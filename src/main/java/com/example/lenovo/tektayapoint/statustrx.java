/*
 * Loads transaction history from a remote endpoint into a ListView. TRXAsyncTask builds the same
 * kind of id value as the status screen, but its payload carries date, user, agent, main, mbis,
 * user again, PASS, OTP and Imei. It reads the reply into HasilSTATUS and returns "00" or "16".
 * onPostExecute splits records on "~" and fields on "^" into HashMaps with nine keys, then hands
 * them to ListViewAdapter1.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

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

public class statustrx extends AppCompatActivity {
    /**
     * Each constant holds its own name, the same text that onPostExecute uses as a map key.
     */
    public static String besaruang = "besaruang";
    public static String idpel = "idpel";
    public static String jam = "jam";
    public static String kdproduk = "kdproduk";
    public static String namaproduk = "namaproduk";
    public static String norek = "norek";
    public static String status = "status";
    public static String tanggal = "tanggal";
    public static String userid = "userid";
    ArrayList<HashMap<String, String>> arraylist;
    DataHelper dbHelper;
    private MessLokal resp = new MessLokal();

    private String HasilSTATUS = null;
    private final umum umumHolder = new umum();
    private ListView list;
    private ProgressDialog pDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_status);
        this.list = (ListView) findViewById(R.id.listView2);
        new TRXAsyncTask().execute();
    }

    private class TRXAsyncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            statustrx.this.pDialog = ProgressDialog.show(statustrx.this, "", "Request to server ...", true);
        }

        protected String doInBackground(Void... arg0) {
            String hasil = "16";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix = param.rands(ch, 5);
            // Nine "|"-separated fields, starting with today's date. umum.USER appears twice, in
            // the second and sixth positions.
            String prm = param.TglNow() + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.USER + "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Same layout as the status screen: prefix, Base64 payload, five more characters, then
            // the MD5 (or "null" if MD5 threw).
            String str_encode = prefix + new String(encodedBytes) + param.rands(ch, 5) + pmes;
            String result = "";
            try {
                URLConnection conn = new URL("https://api.service.example:8990/ksp-prod/historitrx.php?id=" + str_encode).openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while (true) {
                    String line = rd.readLine();
                    // The loop ends at end of stream. The lines are joined without separators.
                    if (line == null) {
                        break;
                    }
                    result = result + line;
                }
                rd.close();
                // An empty body keeps hasil at "16".
                if (!result.equals("")) {
                    statustrx.this.HasilSTATUS = result;
                    hasil = "00";
                }
                return hasil;
            } catch (IOException e) {
                e.printStackTrace();
                return hasil;
            }
        }

        protected void onPostExecute(String result) {
            if (statustrx.this.pDialog != null) {
                statustrx.this.pDialog.dismiss();
                statustrx.this.pDialog = null;
            }
            // Only a success that is not an "err" reply fills the list. Any other outcome
            // dismisses the dialog and shows nothing, unlike the alert on the status screen.
            if (result.equals("00") && !statustrx.this.HasilSTATUS.substring(0, 3).equals("err")) {
                statustrx.this.list.setVisibility(View.VISIBLE);
                statustrx.this.arraylist = new ArrayList<>();
                // Example: "d^j^u^k^n^i^b^s^r~..." gives one map per "~" record. Each record needs
                // nine "^" fields, or the array access throws.
                for (String record : statustrx.this.HasilSTATUS.split("\\~")) {
                    String[] fields = record.split("\\^");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tanggal", fields[0]);
                    map.put("jam", fields[1]);
                    map.put("userid", fields[2]);
                    map.put("kdproduk", fields[3]);
                    map.put("namaproduk", fields[4]);
                    map.put("idpel", fields[5]);
                    map.put("besaruang", fields[6]);
                    map.put("status", fields[7]);
                    map.put("norek", fields[8]);
                    statustrx.this.arraylist.add(map);
                }
                // A new list and adapter are built on each run rather than appended to.
                statustrx.this.list.setAdapter(new ListViewAdapter1(statustrx.this, statustrx.this.arraylist));
            }
        }
    }
}
