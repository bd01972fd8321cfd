/*
 * Unlocks a saved login with a six-digit PIN. When the PIN is complete, LoginAsyncTask builds a
 * message with MessLokal.CreateMess from the PIN, the stored user id and OTP, the device data and
 * a Firebase token, then sends it through KirimMess.sendtoserver and parses the reply into resp.
 * onPostExecute reads resp: code "00" with B70 "000" opens activity_otp; "00" otherwise saves many
 * reply fields through Preferences and opens MainDashboard; any other code shows B60 in a dialog;
 * no reply at all shows "server not response". The pindah text clears the saved user and returns
 * to splash_new.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class loginlock extends Activity {

    private TextView pin, lupa, pindah, masukan;
    private static final String TRUE_CODE = "123";
    private static final String TAG = loginlock.class.getSimpleName();
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    protected Cursor cursor,cursorkd,cursorLogo, cursoruser;
    DataHelper dbHelper;
    private ProgressDialog pDialog;
    String usd,ps,op;
    final StringBuilder sb = new StringBuilder();
    /**
     * Written by doInBackground through PecahMess and read later by onPostExecute, so both steps
     * depend on this one shared instance.
     */
    private MessLokal resp = new MessLokal();

    public String tkn,PINPASS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_locklogin);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pindah = (TextView) findViewById(R.id.txtpindah);
        masukan = (TextView) findViewById(R.id.masukkan);

        dbHelper = new DataHelper(this);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // onComplete fires only after six digits have been entered.
        mPinLockView.setPinLength(6);

        // Read once at creation. FirebaseInstanceId.getToken may return null if no token has been
        // generated yet, and the value is sent as it is.
        tkn = FirebaseInstanceId.getInstance().getToken();


        Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");
        // Only the regular typeface is applied to the views. The bold one created above is not
        // kept.
        Typeface tr = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        masukan.setTypeface(tr);
        masukan.setTextSize(16);
        pindah.setTypeface(tr);
        pindah.setTextSize(18);

        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // Stored globally so that doInBackground can read it as ps and setDATA can save it
                // after a successful login.
                umum.PASS=pin;
                Log.d(TAG, "lock code complete");
                new LoginAsyncTask().execute();
            }

            @Override
            public void onEmpty() {
                Log.d(TAG, "lock code is empty!");
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                Log.d(TAG, "Pin changed, new length " + pinLength);
            }
        });
        pindah.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled, so the user has to press Ya or Tidak.
                new AlertDialog.Builder(loginlock.this)
                        .setMessage("Apakah Anda Mau Pindah User ?")
                        .setCancelable(false)

                        .setPositiveButton("Ya",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                // The saved user is cleared before splash_new starts, and finish
                                // removes this lock screen from the back stack.
                                Preferences.clearLoggedInUser(getBaseContext());
                                Intent i = new Intent(loginlock.this, splash_new.class);
                                startActivity(i);
                                finish();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void keluar() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the lock screen without opening any other screen.
        finish();
    }

    private class LoginAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(loginlock.this, "", "Login to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            // On API 8 and below nothing is sent and null is returned, which leads to the "server
            // not response" dialog.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);



                // Read once so the same time value goes into both the hash input and the tjam
                // argument of CreateMess. JamNow is called again separately for the argument
                // before it.
                String tjam = param.JamNow();
                usd=Preferences.getUSERID(getBaseContext());
                op=Preferences.getOTP(getBaseContext());
                ps=umum.PASS;
                umum.USER=Preferences.getUSERID(getBaseContext());

                // Joins PIN, OTP, a single space, Imei and gps with "|". For example, PIN "123456"
                // and OTP "999" give "123456|999| |" followed by the Imei, "|" and the gps value.
                String b46 = ps+"|"+op+"| |"+umum.Imei+"|"+umum.gps;
                String b47=null;
                try {
                    // MD5 of time, date, the fixed code "580015", the user id and a fixed suffix,
                    // concatenated in that order. If hashing throws, b47 stays null and is sent as
                    // null.
                    b47 = param.MD5(tjam+param.TglNow()+"580015"+usd+"SALT_PLACEHOLDER");
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

                }
                    MessLokal ms = new MessLokal();
                    // CreateMess takes 25 positional arguments, so each value's place in the list
                    // decides its meaning. Keep this order when editing.
                    String mskirim = ms.CreateMess("0200", "", "580015", "", param.WaktuGMT(), param.JamNow(), tjam,
                            param.MMDD(), "", "", "", umum.VerApp, usd,"","", b46, b47, "","",umum.Imei ,tkn ,"", op,"b","");

                    try {
                        String a = KirimMess.sendtoserver(mskirim);
                        // A null or empty reply leaves hasil null, and resp is not parsed.
                        if (a != null && !a.equals("")) {
                            resp.PecahMess(a);
                            // hasil is the code that was just parsed into resp, so a non-null
                            // result means resp holds this reply.
                            hasil = resp.getB39();
                        }
                    } catch (Exception e) {

                }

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
                // Rereads the code from resp. It is the same value that was passed in as result.
                if (resp.getB39().equals("00")) {
                    // Takes the fourth "|" field of B61. For example, "a|b|c|d" gives "d", so B61
                    // needs at least four fields.
                    umum.serial =resp.getB61().split("\\|")[3];
                    Preferences.setSERIAL(getBaseContext(),umum.serial);


                        if (resp.getB70().equals("000")) {
                            // Slices B62 by position and passes chars 1-3, 3-6 and 0-1. For
                            // example, "ABCDEF" gives "BC", "DEF" and "A", so B62 needs at least
                            // six characters.
                            Preferences.setLOGO(getBaseContext(),
                                    resp.getB62().substring(1, 3),
                                    resp.getB62().substring(3, 6),
                                    resp.getB62().substring(0, 1));
                            Intent intent = new Intent(getApplicationContext(), activity_otp.class);
                            startActivity(intent);
                            finish();
                        }else{
                            String[] n48 =resp.getB48().split("\\|");
                            String[] n46 = resp.getB46().split("\\|");
                            String[] n61 =resp.getB61().split("\\|");
                            String[] n60 = resp.getB60().split("\\|");

                            Preferences.setLOGO(getBaseContext(),
                                    resp.getB62().substring(1, 3),
                                    resp.getB62().substring(3, 6),
                                    resp.getB62().substring(0, 1));

                            // Needs B62 of at least 14 characters, with slices 0-1, 1-3, 3-6, 6-8
                            // and 8-14, plus at least five "|" fields in B46, three in B61 and
                            // nine in B60.
                            Preferences.setDATA(getBaseContext(), umum.USER, umum.PASS,resp.getB62(),n48[0],
                                    resp.getB62().substring(0, 1),resp.getB62().substring(1, 3),resp.getB62().substring(3, 6),
                                    resp.getB62().substring(6, 8),resp.getB62().substring(8, 14),
                                    resp.getB61(),resp.getB16(),n46[0],n46[1],n46[2],n46[3],n46[4],resp.getB63(),
                                    op,n61[2],n60[8]);

                            // Writes back the same OTP value that was read from Preferences at the
                            // start of the login.
                            Preferences.setOTP(getBaseContext(),op);

                            Intent intent = new Intent(getApplicationContext(), MainDashboard.class);
                            startActivity(intent);
                            finish();
                        }

                } else {
                    // Any code other than "00" shows the B60 text from the reply as the warning.
                    new MaterialStyledDialog.Builder(loginlock.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setTitle("Peringatan:")
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            }).show();
                }
            } else {
                // Reached when no code came back: an empty reply, an exception while sending or
                // parsing, or the API level check failed.
                new MaterialStyledDialog.Builder(loginlock.this)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setTitle("Error :")
                        .setDescription("server not response")
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).show();
            }
        }
    }
}
