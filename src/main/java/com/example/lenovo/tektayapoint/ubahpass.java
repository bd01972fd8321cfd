/*
 * PIN change screen where three Pinviews take the old PIN, the new PIN and its repeat. After local
 * checks, one background task sends a message carrying the old PIN and the MD5 of the new one. On
 * a "00" reply the new PIN replaces umum.PASS and the saved preference, then the server's message
 * is shown and OK closes the screen. Any other reply shows the message and keeps the screen open.
 * resp carries the parsed reply from doInBackground to onPostExecute.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.goodiebag.pinview.Pinview;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ubahpass extends AppCompatActivity {

    /**
     * Set on the main thread before the task starts; the task reads only these copies, never the
     * views.
     */
    private String pinlama, pin;
    private ProgressDialog pDialog;
    Pinview pinview1, pinview2, pinview3;
    TextView lanjut, silahkan;
    private MessLokal resp = new MessLokal();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_ubahpass);
        // getSupportActionBar() returns null when the theme has no action bar, so hide() needs a
        // theme that provides one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        Button login    = (Button) findViewById(R.id.btn_qr);
        lanjut          = (TextView) findViewById(R.id.lanjut);
        silahkan        = (TextView) findViewById(R.id.silahkan);
        pinview1        = (Pinview) findViewById(R.id.pinlama);
        pinview2        = (Pinview) findViewById(R.id.pinbaru);
        pinview3        = (Pinview) findViewById(R.id.pinulang);

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Old and new PIN must be non-empty, then the repeat must equal the new one. An
                // empty repeat with a non-empty new PIN fails the equality check, so it needs no
                // separate test. New "123456" with repeat "12345" shows the mismatch message.
                if (!pinview1.getValue().equals("") && !pinview2.getValue().equals("")) {
                    if (pinview2.getValue().equals(pinview3.getValue())) {
                        pinlama = pinview1.getValue();
                        pin = pinview2.getValue();
                        new UpdatePassAsyncTask().execute();
                    } else {
                        popuppesan("PIN yang Anda input Tidak Sama !");
                    }
                } else {
                    popuppesan("PIN Tidak Boleh kosong !");
                }
            }
        });
    }

    public void popuppesan(String pesan) {
        new MaterialStyledDialog.Builder(ubahpass.this)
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

    private class UpdatePassAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(ubahpass.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String b46 = null, b60 = "", b47 = null, tjam = "";

            tjam = param.JamNow();

            String pBaru = null;
            try {
                // The old PIN goes in plain form first in b46, as in the payment requests. Only
                // the new PIN is hashed.
                b46 = pinlama + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
                pBaru = param.MD5(pin);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            try {
                // Hashes time, date, the fixed code also passed as the message's third argument,
                // and user. On failure b47 stays null and the message is still sent.
                b47 = param.MD5(tjam + param.TglNow() + "580000" + umum.USER + "YOUR_SECRET_SALT");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MessLokal ms = new MessLokal();
            // Unlike the payment messages, the type is "0800". pBaru takes the slot payments fill
            // with "000", and "008" takes the slot of BBIT63. b60 stays "".
            String s = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", "", umum.USER, "", "", b46, b47, pBaru, "", b60, umum.OTP, "", "008", "b", "");
            // Stays null when there is no reply or sending or parsing throws, since the catch
            // below is empty. onPostExecute then shows umum.timeout.
            String hasil = null;
            try {
                String reply = KirimMess.sendtoserver(s);
                if (reply != null) {
                    resp.PecahMess(reply);
                    hasil = resp.getB39();
                }
            } catch (Exception e) {
            }

            return hasil;
        }

        @Override
        protected void onPostExecute(final String result) {

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result != null) {
                if (resp.getB39().equals("00")) {
                    // Stores the plain new PIN, not the MD5 that was sent, in memory and in
                    // default SharedPreferences under Preferences.PASS. Later payment requests put
                    // umum.PASS in their b46.
                    umum.PASS = pin;
                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString(Preferences.PASS, pin).apply();
                    new MaterialStyledDialog.Builder(ubahpass.this)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setTitle("Informasi :")
                            .setIcon(R.drawable.warn)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // OK on the success dialog is the only path that closes this
                                    // screen.
                                    finish();
                                }
                            })
                            .show();
                } else {
                    popuppesan(resp.getB60());
                }
            } else {
                popuppesan(umum.timeout);
            }

        }
    }
}
