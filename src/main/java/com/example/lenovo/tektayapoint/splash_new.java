/*
 * Decides where the app goes after a one-second splash, based on values held in Preferences. With
 * no serial number it opens activity_main. With no bank code it runs splash1syncTask. Otherwise it
 * works out the minutes since the stored exit time into umum.selisihmenit and runs
 * splash2syncTask. Both tasks call paramater.reqspls on a worker thread and keep any non-empty
 * reply in a field. Back on the UI thread they open splash2 with the reply's first pipe-separated
 * field, or show an alert. The two tasks share pDialog: onPreExecute shows it, and onPostExecute
 * dismisses it and sets it back to null.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.lenovo.tektayapoint.db.DataHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class splash_new extends Activity {
    private static final String PATH;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Delay in milliseconds before the routing Runnable runs. It is static, so every instance of
     * this screen shares the same value.
     */
    private static int splashInterval = 1000;
    protected Cursor cursor;
    protected Cursor cursorImage;
    protected Cursor cursorLogo;
    protected Cursor cursorkd;
    protected Cursor cursorlogo;
    protected Cursor cursoruser;
    DataHelper dbHelper;
    private ImageView imgload;
    private ProgressDialog pDialog;
    String jnow;
    String jout;
    /**
     * Written by splash2syncTask.doInBackground on the worker thread and read in its
     * onPostExecute. It is set only when the reply is non-empty, which is also the only case where
     * onPostExecute reads it.
     */
    private String HasilRpt = null;
    private String HasilRptt = null;
    private final umum umumHolder = new umum();

    static {
        PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LOGO/logo.png";
    }

    @SuppressLint({"MissingPermission"})
    protected void onCreate(Bundle savedInstanceState) {
        String tkn;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash2);
        this.dbHelper = new DataHelper(this);
        // The Firebase token and the Android ID are kept in static umum fields, not on this
        // activity, so they outlive this screen.
        tkn = FirebaseInstanceId.getInstance().getToken();
        umum.token = tkn;
        umum.Imei = Settings.Secure.getString(getContentResolver(), "android_id");
        // The Handler is created on the main thread, so run() executes there after splashInterval
        // ms. That is where starting activities and calling AsyncTask.execute are allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens the database through dbHelper before any routing takes place. The returned
                // handle is not kept.
                splash_new.this.dbHelper.getReadableDatabase();
                Log.e("Status serial :", Preferences.getSerialNumber(splash_new.this.getBaseContext()));
                Log.e("Status kdbannk :", Preferences.get_DATA_kdbank(splash_new.this.getBaseContext()));
                // An empty serial number sends the user to activity_main. This screen then
                // finishes, so Back does not return to the splash.
                if (Preferences.getSerialNumber(splash_new.this.getBaseContext()).equals("")) {
                    Intent i = new Intent(splash_new.this, activity_main.class);
                    splash_new.this.startActivity(i);
                    finish();
                } else if (Preferences.getKdBank(splash_new.this.getBaseContext()).equals("")) {
                    new splash1syncTask().execute();
                    umum.sp = "0";
                } else {
                    splash_new.this.jnow = param.JamNow();
                    String jam = Preferences.getD_JamKeluar(splash_new.this.getBaseContext());
                    splash_new.this.jout = jam;
                    // With no stored exit time, the elapsed-time step is skipped and
                    // umum.selisihmenit keeps its previous value.
                    if (splash_new.this.jout.equals("")) {
                        new splash2syncTask().execute();
                        umum.sp = "1";
                    } else {
                        // Both times are read as HHmmss: characters 0–2 are hours, 2–4 minutes,
                        // 4–6 seconds. A string shorter than six characters makes substring throw,
                        // and a non-digit part makes Integer.valueOf throw.
                        int jamnow = Integer.valueOf(splash_new.this.jnow.substring(0, 2)).intValue();
                        int menitnow = Integer.valueOf(splash_new.this.jnow.substring(2, 4)).intValue();
                        int detiknow = Integer.valueOf(splash_new.this.jnow.substring(4, 6)).intValue();
                        int jamout = Integer.valueOf(splash_new.this.jout.substring(0, 2)).intValue();
                        int menitout = Integer.valueOf(splash_new.this.jout.substring(2, 4)).intValue();
                        int detikout = Integer.valueOf(splash_new.this.jout.substring(4, 6)).intValue();
                        // minutes elapsed since the stored exit time (HHmmss), across midnight too
                        int totdetikout = (menitout * 60) + (jamout * 3600) + detikout;
                        int totdetiknow = (menitnow * 60) + (jamnow * 3600) + detiknow;
                        // Adding 86400 keeps the difference non-negative before the modulo.
                        // Example: out 235000 gives 85800 s and now 001000 gives 600 s, so (600 −
                        // 85800 + 86400) % 86400 = 1200 s.
                        int s = (totdetiknow - totdetikout + 86400) % 86400;
                        // Integer division drops leftover seconds. For example, 1200 s gives 20
                        // minutes, and 1259 s also gives 20.
                        int selisihmenit1 = s / 60;
                        umum.selisihmenit = selisihmenit1;
                        new splash2syncTask().execute();
                        umum.sp = "1";
                    }
                }
            }

            // Inside the anonymous Runnable, the bare finish() call resolves to this helper, which
            // forwards to the activity's finish.
            private void finish() {
                splash_new.this.finish();
            }
        }, splashInterval);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the account values stored in Preferences, together with umum.sp1, to
     * paramater.reqspls. It reports "00" on a non-empty reply and "16" otherwise.
     */
    private class splash2syncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            // An indeterminate dialog with no title. It stays on screen until onPostExecute
            // dismisses it.
            splash_new.this.pDialog = ProgressDialog.show(splash_new.this, "", "Request to server ...", true);
        }

        protected String doInBackground(Void... arg0) {
            // Joins HakAkses, USERID, KdAgent, KdMain, KdMbis and KdBank from Preferences, in that
            // order, with "|" between them.
            String prm = Preferences.getHakAkses(splash_new.this.getBaseContext()) + "|" + Preferences.getUSERID(splash_new.this.getBaseContext()) + "|" + Preferences.getKdAgent(splash_new.this.getBaseContext()) + "|" + Preferences.getKdMain(splash_new.this.getBaseContext()) + "|" + Preferences.getKdMbis(splash_new.this.getBaseContext()) + "|" + Preferences.getKdBank(splash_new.this.getBaseContext());
            String strreq = "";
            try {
                // If reqspls throws either checked exception, strreq stays "" and the task returns
                // "16".
                strreq = paramater.reqspls(prm, umum.sp1);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // "16" marks failure and "00" success. onPostExecute compares against "00".
            String hasil = "16";
            if (!strreq.equals("")) {
                splash_new.this.HasilRpt = strreq;
                hasil = "00";
            }
            return hasil;
        }

        protected void onPostExecute(String result) {
            if (splash_new.this.pDialog != null) {
                splash_new.this.pDialog.dismiss();
                splash_new.this.pDialog = null;
            }
            if (result != null) {
                if (result.equals("00")) {
                    // substring(0, 3) needs a reply of at least three characters. A reply
                    // beginning with "err" is shown as a server error instead of being forwarded.
                    if (!splash_new.this.HasilRpt.substring(0, 3).equals("err")) {
                        // split takes a regex, so the pipe is escaped. Only field 0 is passed on,
                        // as the "SP" extra.
                        String[] fields = splash_new.this.HasilRpt.split("\\|");
                        String img = fields[0];
                        Intent tkdaf = new Intent(splash_new.this, splash2.class);
                        tkdaf.putExtra("SP", img);
                        splash_new.this.startActivity(tkdaf);
                        // Finishing here keeps the splash off the back stack once splash2 opens.
                        splash_new.this.finish();
                        return;
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(splash_new.this);
                    alert.setIcon(R.drawable.warn);
                    alert.setTitle("Err :");
                    alert.setMessage("Server Tidak Respon");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                    return;
                }
                // Reached when result is not "00", which in practice means the "16" failure code.
                AlertDialog.Builder alert2 = new AlertDialog.Builder(splash_new.this);
                alert2.setIcon(R.drawable.warn);
                alert2.setTitle("Err :");
                alert2.setMessage("Server Tidak Respon");
                alert2.setPositiveButton("OK", null);
                alert2.show();
            }
        }
    }

    /**
     * Works like splash2syncTask, with three differences. It reads the static umum fields instead
     * of Preferences, sends umum.sp2, and stores the reply in HasilRptt.
     */
    private class splash1syncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            splash_new.this.pDialog = ProgressDialog.show(splash_new.this, "", "Request to server ...", true);
        }

        protected String doInBackground(Void... arg0) {
            // hasil stays null when the reply is empty. onPostExecute tests with
            // "00".equals(result), which handles null.
            String hasil = null;
            String strreq = "";
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.KdBank;
            try {
                strreq = paramater.reqspls(prm, umum.sp2);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!strreq.equals("")) {
                splash_new.this.HasilRptt = strreq;
                hasil = "00";
            }
            return hasil;
        }

        protected void onPostExecute(String result) {
            if (splash_new.this.pDialog != null) {
                splash_new.this.pDialog.dismiss();
                splash_new.this.pDialog = null;
            }
            if ("00".equals(result)) {
                if (!splash_new.this.HasilRptt.substring(0, 3).equals("err")) {
                    String[] fields = splash_new.this.HasilRptt.split("\\|");
                    String img = fields[0];
                    Intent tkdaf = new Intent(splash_new.this, splash2.class);
                    tkdaf.putExtra("SP", img);
                    splash_new.this.startActivity(tkdaf);
                    splash_new.this.finish();
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(splash_new.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("server not response");
                alert.setPositiveButton("OK", null);
                alert.show();
                return;
            }
            AlertDialog.Builder alert2 = new AlertDialog.Builder(splash_new.this);
            alert2.setIcon(R.drawable.warn);
            alert2.setTitle("Err :");
            alert2.setMessage("server not response");
            alert2.setPositiveButton("OK", null);
            alert2.show();
        }
    }
}
