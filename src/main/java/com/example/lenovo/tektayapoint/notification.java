/*
 * Fetches and lists the user's notifications. onCreate starts NotifAsyncTask, which shows a
 * progress dialog. It then sends a '|'-joined request built from umum fields to paramater.reqU
 * with "refnotif" and keeps a non-empty reply in HasilNOTIF. onPostExecute dismisses the dialog,
 * turns each record into a map of date, time and text under the three static key names, and hands
 * the list to ListViewAdapternotif. A failed request or an "err" reply leaves the list without an
 * adapter, and no message is shown.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class notification extends AppCompatActivity {
    /**
     * These are the map keys under which onPostExecute stores the first three fields of each
     * record.
     */
    public static String tglnot = "tglnot";
    public static String jamnot = "jamnot";
    public static String kontennot = "kontennot";
    ArrayList<HashMap<String, String>> arraylist;

    private String HasilNOTIF = null;
    private ListView list;
    private ProgressDialog pDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notif);
        this.list = (ListView) findViewById(R.id.listView2);
        new NotifAsyncTask().execute();
    }

    private class NotifAsyncTask extends AsyncTask<Void, Integer, String> {

        protected void onPreExecute() {
            notification.this.pDialog = ProgressDialog.show(notification.this, "", "Request to server ...", true);
        }

        protected String doInBackground(Void... params) {
            // The code stays "16" unless reqU returns non-empty text. Exceptions from reqU are
            // only printed.
            String hasil = "16";
            String result = "";
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.USER + "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            try {
                result = paramater.reqU(prm, "refnotif");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            if (!result.equals("")) {
                notification.this.HasilNOTIF = result;
                hasil = "00";
            }
            return hasil;
        }

        protected void onPostExecute(String result) {
            if (notification.this.pDialog != null) {
                notification.this.pDialog.dismiss();
                notification.this.pDialog = null;
            }
            // HasilNOTIF is set in the same step that gives "00", so it is non-null whenever this
            // test reads it.
            if (result.equals("00") && !notification.this.HasilNOTIF.startsWith("err")) {
                notification.this.arraylist = new ArrayList<>();
                // The reply is trimmed and split into '|' records of '~' fields, and only fields 0
                // to 2 are used. For example, "a~b~c" gives tglnot a, jamnot b and kontennot c. A
                // record with fewer than three fields throws.
                for (String record : notification.this.HasilNOTIF.trim().split("\\|")) {
                    String[] fields = record.split("\\~");
                    HashMap<String, String> map = new HashMap<>();
                    map.put(tglnot, fields[0]);
                    map.put(jamnot, fields[1]);
                    map.put(kontennot, fields[2]);
                    notification.this.arraylist.add(map);
                }
                notification.this.list.setAdapter(new ListViewAdapternotif(notification.this, notification.this.arraylist));
            }
        }
    }
}
