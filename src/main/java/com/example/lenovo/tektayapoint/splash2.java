/*
 * Second splash screen: it shows the image named by the "SP" extra, then after seven seconds
 * routes using the static state splash left in umum. When umum.sp is "1" it opens loginlock or
 * MainDashboard based on umum.selisihmenit. Otherwise it opens activity_main directly if
 * umum.sp_v1 is "1", or first runs logosyncTask to fetch a logo base over HTTP and passes the
 * built address on as the "LOGO" extra.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class splash2 extends Activity {
    /**
     * Delay in milliseconds before routing, which gives the splash image time to show.
     */
    private static int splashInterval = 7000;
    private ProgressDialog pDialog;
    private String IMGSP ;
    private String Hasillogo = null;
    private ImageView imgload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash2);
        imgload = (ImageView)findViewById(R.id.imgsplash);
        // The current-time signature gives each load a new cache key, so Glide never reuses an
        // image cached on an earlier launch.
        Glide.with(this)
                .load(getIntent().getStringExtra("SP"))
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(imgload);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(umum.sp.equals("1")) {
                    // lock the session when more than 5 minutes passed since logout
                    if (umum.selisihmenit > 5 ) {
                        Intent lockIntent = new Intent (splash2.this, loginlock.class);
                        startActivity(lockIntent);
                        finish();
                    } else {
                        // Five minutes or fewer opens the dashboard, for example 4 from a logout
                        // at 23:58:00 checked at 00:02:00. Exactly 5 also goes here.
                        Intent dashboardIntent = new Intent (splash2.this, MainDashboard.class);
                        startActivity(dashboardIntent);
                        finish();
                    }

                }else {
                    // sp_v1 is "1" when splash found no row in the local logo table.
                    if (umum.sp_v1.equals("1")) {
                        Intent tkdaf = new Intent(splash2.this, activity_main.class);
                        startActivity(tkdaf);
                        finish();
                    }else {
                        new logosyncTask().execute();
                    }

                }
            }
        }, splashInterval);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen.
        finish();
    }

    private class logosyncTask extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {
            // The code stays "16" unless a non-empty body is read, in which case it becomes "00".
            String hasil = "16";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            // The request id is 5 random characters, then the Base64 of the pipe string, then 5
            // more random characters, then an MD5 of USER plus today's date.
            String randomPrefix = param.rands(ch, 5);
            // Three blank leading fields keep the same six-field layout splash sends, with the
            // last three filled from Preferences.
            String prm = " | | |" + Preferences.get_DATA_kdmain(getBaseContext())+ "|" + Preferences.get_DATA_kdmbis(getBaseContext())+ "|" + Preferences.get_DATA_kdbank(getBaseContext());
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                // If MD5 throws, pmes stays null and the concatenation below appends the text
                // "null".
                pmes = param.MD5(umum.USER+param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String st = randomPrefix + new String(encodedBytes) + param.rands(ch, 5) + pmes ;

            String result = "";
            String urlString = "https://api.portal.example:8990/ksp-prod/logobaru.php?id=" + st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined without separators, so line breaks in the body are dropped.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();

                if (!result.equals("")) {
                    Hasillogo = result;
                    hasil = "00";
                }
                return hasil;
            } catch (IOException e) {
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

            if (result.equals("00")) {
                // A reply beginning with "err" causes neither navigation nor an alert, so the
                // screen stays as it is.
                if (!Hasillogo.substring(0, 3).equals("err")) {
                    String[] fields = Hasillogo.split("\\|");
                    String url = fields[0];
                    // The final address is the reply's first field followed by the serial number
                    // and ".png". For example, "X/" and serial "123" give "X/123.png", which is
                    // stored in umum.URL.
                    String sn = Preferences.getSerialNumber(getBaseContext()) + ".png";
                    umum.URL = url + sn;
                    Intent tkdaf = new Intent(splash2.this, activity_main.class);
                    tkdaf.putExtra("LOGO", umum.URL);
                    startActivity(tkdaf);
                    finish();
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(splash2.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        }
    }
}
