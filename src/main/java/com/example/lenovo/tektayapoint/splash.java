/*
 * Splash screen that waits one second, then copies stored device, printer, OTP, logo and login
 * records from the local SQLite database into static fields of umum and Util, and picks the next
 * step. With no userlogin row it opens activity_main at once. Otherwise it runs one of two
 * AsyncTasks: each sends a pipe-joined parameter string through paramater.reqspls and, unless the
 * reply starts with "err", passes the reply's first pipe field to splash2 as the "SP" extra.
 * umum.sp ("1" when a login2_desaku row exists, "0" otherwise) and umum.selisihmenit are set here
 * and read by splash2. Both tasks show and clear the one shared pDialog field.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.lenovo.tektayapoint.db.DataHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class splash extends Activity {
    /**
     * Delay in milliseconds before the database reads and routing in onCreate run.
     */
    private static int splashInterval = 1000;
    /**
     * Progress dialog shared by both tasks: each onPreExecute assigns it and each onPostExecute
     * dismisses it and sets it back to null.
     */
    private ProgressDialog pDialog;
    /**
     * Raw reply written by splash2syncTask in the background and read in its onPostExecute;
     * HasilRptt does the same for splash1syncTask.
     */
    private String HasilRpt = null;
    private String HasilRptt = null;
    private ImageView imgload;
    protected Cursor cursor;
    protected Cursor cursorkd;
    protected Cursor cursorlogo;
    protected Cursor cursorLogo;
    protected Cursor cursorImage;
    protected Cursor cursoruser;
    DataHelper dbHelper;
    private final umum va = new umum();
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LOGO/logo.png";

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash2);
        dbHelper = new DataHelper(splash.this);
         // The Firebase token is stored in umum.token and may be null if no token has been issued
         // yet.
         String tkn = FirebaseInstanceId.getInstance().getToken();
         umum.token=tkn;
         String android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                 Settings.Secure.ANDROID_ID);
         umum.Imei=android_id;
        // Everything below runs on the main thread after splashInterval, including the SQLite
        // queries.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final SQLiteDatabase dbkd = dbHelper.getReadableDatabase();
                // A row with no = 1 in userlogin marks the device as set up, and its column 1
                // becomes umum.SN. Without that row the user is sent to activity_main.
                cursorkd = dbkd.rawQuery("SELECT * FROM userlogin WHERE no = 1", null);
                // Each query below calls moveToFirst and checks getCount before calling getString,
                // because reading from an empty cursor throws.
                cursorkd.moveToFirst();
                if (cursorkd.getCount()>0) {
                                        umum.SN = cursorkd.getString(1).toString().trim();
                                        // The printer name falls back to an empty string when
                                        // nprinter has no row.
                                        cursorLogo = dbkd.rawQuery("SELECT * FROM nprinter WHERE no = 1", null);
                                        cursorLogo.moveToFirst();
                                        if(cursorLogo.getCount() > 0) {
                                            Util.printerName = cursorLogo.getString(1).toString().trim();
                                        } else {
                                            Util.printerName = "";
                                        }
                                        cursorLogo.close();
                                        cursorkd.close();
                                        // cursorkd is closed and then reused for the nto query,
                                        // whose column 1 becomes umum.OTP.
                                        cursorkd = dbkd.rawQuery("SELECT * FROM nto WHERE no = 1", null);
                                        cursorkd.moveToFirst();
                                        if(cursorkd.getCount() > 0) {
                                            umum.OTP = cursorkd.getString(1).toString().trim();
                                        } else {
                                            umum.OTP = "";
                                        }
                                        cursorkd.close();
                                        // When the logo table has no row, sp_v1 is set to "1". On
                                        // the sp "0" path, splash2 then opens activity_main
                                        // directly and does not fetch a logo.
                                        cursorlogo = dbkd.rawQuery("SELECT * FROM logo WHERE no = 1", null);
                                        cursorlogo.moveToFirst();
                                        if (cursorlogo.getCount() > 0) {
                                            umum.dKdMain = cursorlogo.getString(1).toString();
                                            umum.dKdMbis = cursorlogo.getString(2).toString();
                                            umum.dKdBank = cursorlogo.getString(3).toString();
                                        } else {
                                            umum.sp_v1 = "1";
                                            umum.dKdBank = "";
                                            umum.dKdMbis= "";
                                            umum.dKdMain = "";
                                        }
                                        cursorlogo.close();
                                        // Columns 1 to 21 of login2_desaku are copied in order,
                                        // and column 18 is skipped. Columns 1 to 17 and 19 go
                                        // through toString, so a null there throws. Columns 20 and
                                        // 21 are read raw and may be null.
                                        cursor = dbkd.rawQuery("SELECT * FROM login2_desaku WHERE no = 1", null);
                                        cursor.moveToFirst();
                                        if (cursor.getCount() > 0) {
                                            umum.USER = cursor.getString(1).toString();
                                            umum.PASS = cursor.getString(2).toString();
                                            umum.Mbit62 = cursor.getString(3).toString();
                                            umum.NamaBank = cursor.getString(4).toString();
                                            umum.KdBank  = cursor.getString(5).toString();
                                            umum.KdMbis  = cursor.getString(6).toString();
                                            umum.KdMain  = cursor.getString(7).toString();
                                            umum.KdAgent  = cursor.getString(8).toString();
                                            umum.Mresi  = cursor.getString(9).toString();
                                            umum.NamaAgent  = cursor.getString(10).toString();
                                            umum.HakAkses  = cursor.getString(11).toString();
                                            // The three timeout columns must hold integer text, or
                                            // Integer.valueOf throws NumberFormatException.
                                            umum.TOpos  = Integer.valueOf(cursor.getString(12).toString());
                                            umum.TOpre = Integer.valueOf(cursor.getString(13).toString());
                                            umum.TOpay  = Integer.valueOf(cursor.getString(14).toString());
                                            umum.B123  = cursor.getString(15).toString();
                                            umum.Badm = cursor.getString(16).toString();
                                            umum.pengumuman = cursor.getString(17).toString();
                                            umum.NamaLogo = cursor.getString(19).toString();
                                            umum.jamkeluar = cursor.getString(20);
                                            umum.akses = cursor.getString(21);
                                            // minutes elapsed since the stored logout time (HHmmss), across midnight too
                                            String jnow = param.JamNow();
                                            String jout = umum.jamkeluar;
                                            // A null logout time leaves umum.selisihmenit as it
                                            // was and still runs splash2syncTask.
                                            if (jout==null){
                                                new splash2syncTask().execute();
                                                // umum.sp is set after execute, but the task's
                                                // onPostExecute runs later on this same main thread,
                                                // so splash2 always sees "1".
                                                umum.sp = "1";
                                            }else{
                                                // Both time strings need at least six characters in
                                                // HHmmss form, or substring throws.
                                                int jamnow = Integer.valueOf(jnow.substring(0,2));
                                                int menitnow = Integer.valueOf(jnow.substring(2,4));
                                                int detiknow = Integer.valueOf(jnow.substring(4,6));
                                                int jamout = Integer.valueOf(jout.substring(0,2));
                                                int menitout = Integer.valueOf(jout.substring(2,4));
                                                int detikout = Integer.valueOf(jout.substring(4,6));
                                                int totdetikout = jamout * 3600 + menitout * 60 + detikout;
                                                int totdetiknow = jamnow * 3600 + menitnow * 60 + detiknow;
                                                // Adding 86400 keeps the dividend non-negative,
                                                // because Java's % keeps the sign of the left side.
                                                // Example: now 000200 gives 120 s and out 235800
                                                // gives 86280 s, so (120 - 86280 + 86400) % 86400 =
                                                // 240, and 240 / 60 = 4 minutes. The result always
                                                // falls in 0 to 1439.
                                                int selisihmenit1 = ((totdetiknow - totdetikout + 86400) % 86400) / 60;
                                                umum.selisihmenit = selisihmenit1;
                                                new splash2syncTask().execute();
                                                umum.sp = "1";
                                            }
                                        } else {
                                            // With no stored login, splash1syncTask builds its
                                            // parameter from whatever values the umum fields
                                            // already hold, and umum.sp becomes "0".
                                            new splash1syncTask().execute();
                                            umum.sp = "0";
                                        }
                    }else {
                                        Intent i = new Intent(splash.this, activity_main.class);
                                        startActivity(i);
                                        finish();
                                        }
                }

            // Forwards to the activity's finish, so the unregistered branch closes the splash
            // screen after starting activity_main.
            private void finish() {
                splash.this.finish();

            }
        }, splashInterval);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Request used when a stored login exists. It sends umum.sp1 with the parameter string and
     * hands the reply's first field to splash2.
     */
    private class splash2syncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(splash.this, "", "Request to server ...", true);

        }

        @Override
        protected String doInBackground(Void... params) {
            // The code stays "16" unless a non-empty reply arrives, in which case it becomes "00".
            String hasil = "16";
            // Field order is HakAkses|USER|KdAgent|KdMain|KdMbis|KdBank, and splash1syncTask uses
            // the same order.
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.KdBank;
            String result = "";
            // If either checked exception is thrown, result stays "" and the task returns "16".
            // Other exceptions are not caught here.
            try {
                result = paramater.reqspls(prm, umum.sp1);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!result.equals("")) {
                HasilRpt = result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
                // doInBackground only ever returns "16" or "00", so the outer else branch is the
                // "16" case.
                if (result != null) {
                    if (result.equals("00")) {
                         // substring(0, 3) needs a reply at least three characters long. A reply
                         // starting with "err" shows an alert and leaves the user on this screen.
                         if (!HasilRpt.substring(0, 3).equals("err")) {
                        // Only the first pipe field is forwarded, so a reply "A|B" passes "A",
                        // which splash2 loads as an image.
                        String img = HasilRpt.split("\\|")[0];
                        Intent tkdaf = new Intent(splash.this, splash2.class);
                        tkdaf.putExtra("SP", img);
                        startActivity(tkdaf);
                        finish();
                        }else {
                             AlertDialog.Builder alert = new AlertDialog.Builder(splash.this);
                             alert.setIcon(R.drawable.warn);
                             alert.setTitle("Err :");
                             alert.setMessage("server not response");
                             alert.setPositiveButton("OK", null);
                             alert.show();

                             }
                }else{
                             AlertDialog.Builder alert = new AlertDialog.Builder(splash.this);
                             alert.setIcon(R.drawable.warn);
                             alert.setTitle("Err :");
                             alert.setMessage("server not response");
                             alert.setPositiveButton("OK", null);
                             alert.show();
                            }
                }
        }
    }

        /**
         * Request used when no stored login exists. It sends umum.sp2 and routes the same way as
         * splash2syncTask.
         */
        private class splash1syncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(splash.this, "", "Request to server ...", true);

        }

        @Override
        protected String doInBackground(Void... params) {
            // null stands for failure here, so the check at 267 uses "00".equals(result), which
            // avoids a NullPointerException.
            String hasil = null;
            String result = "";
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" +  umum.KdMbis + "|" + umum.KdBank;
            try {
                result = paramater.reqspls(prm, umum.sp2);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (!result.equals("")) {
                HasilRptt = result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if ("00".equals(result)) {
                 // Like the other task, the reply must be at least three characters long, and a
                 // reply beginning with "err" shows the alert.
                 if (!HasilRptt.substring(0, 3).equals("err")) {
                String rpt = HasilRptt;
                String[] fields = rpt.split("\\|");
                String img = fields[0];
                Intent tkdaf = new Intent(splash.this, splash2.class);
                tkdaf.putExtra("SP", img);
                startActivity(tkdaf);
                finish();
                }else {
                     AlertDialog.Builder alert = new AlertDialog.Builder(splash.this);
                     alert.setIcon(R.drawable.warn);
                     alert.setTitle("Err :");
                     alert.setMessage("server not response");
                     alert.setPositiveButton("OK", null);
                     alert.show();
                     }
            }else{
                 AlertDialog.Builder alert = new AlertDialog.Builder(splash.this);
                 alert.setIcon(R.drawable.warn);
                 alert.setTitle("Err :");
                 alert.setMessage("server not response");
                 alert.setPositiveButton("OK", null);
                 alert.show();
                }


        }

    }
      private static final int REQUEST_PERMISSIONS = 20;



}
