/*
 * Asks for a six-digit PIN and then runs a payment in two chained server requests. When the PIN is
 * complete, it is stored in umum.PASS and LoginAsyncTask sends a "580015" message. A "00" reply
 * starts PaySetoranAsyncTask, which sends the "170000" message built from the BIT extras of the
 * launching Intent. A "00" payment reply increments the receipt counter, builds the receipt and
 * opens output_postpaid5. Both tasks write into the same resp, so the payment reply replaces the
 * login reply. A "11" payment reply clears login2_desaku and closes the screen; the switch-user
 * link also clears that table and returns to splash_new.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class paymentlock extends Activity {
    private static final String TRUE_CODE = "123";
    private static final String TAG = paymentlock.class.getSimpleName();
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    private ProgressDialog pDialog;
    private TextView pin,lupa,pindah,masukan;
    DataHelper dbHelper;
    /**
     * Values from the launching Intent; pesan copies them into the payment message.
     */
    String BBIT4, BBIT11, BBIT60, BBIT62, BBIT63,BBIT46, BIDPEL, BKET;
    public String PINPASS;
    final StringBuilder sb = new StringBuilder();
    /**
     * Shared by both tasks. Each PecahMess call replaces the previous reply's fields, and
     * onPostExecute reads them after the background step finishes.
     */
    MessLokal resp = new MessLokal();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lockpayment);
        mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pindah=(TextView) findViewById(R.id.txtpindah);
        masukan=(TextView) findViewById(R.id.masukkan);
        dbHelper = new DataHelper(this);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // onComplete fires only once all six digits are entered.
        mPinLockView.setPinLength(6);
        BBIT4 = getIntent().getStringExtra("BIT4");
        BBIT11 = getIntent().getStringExtra("BIT11");
        BBIT60 = getIntent().getStringExtra("BIT60");
        BBIT62 = getIntent().getStringExtra("BIT62");
        BBIT63 = getIntent().getStringExtra("BIT63");
        BBIT46 = getIntent().getStringExtra("BIT46");
        BIDPEL = getIntent().getStringExtra("IDPEL");
        // BKET comes from the extra named "BPROD2".
        BKET = getIntent().getStringExtra("BPROD2");


        Typeface typew = Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        masukan.setTypeface(type);masukan.setTextSize(16);
        pindah.setTypeface(type);pindah.setTextSize(18);
        //Set the pin lock listener
        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // The PIN goes into the global umum.PASS, which both b46 builders read.
                umum.PASS=pin;
                Log.d(TAG, "lock code entered");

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
                new AlertDialog.Builder(paymentlock.this)
                        .setMessage("Apakah Anda Mau Pindah User ?")
                        .setCancelable(false)
                        .setPositiveButton("Ya",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Every row of login2_desaku is deleted before splash_new
                                        // is opened and this screen closes.
                                        dbHelper.getWritableDatabase().execSQL("delete from login2_desaku");
                                        Intent i = new Intent(paymentlock.this, splash_new.class);
                                        startActivity(i);
                                        finish();

                                    }
                                }).setNegativeButton("Tidak",null).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used after a "11" payment reply to close the screen.
     */
    protected void keluar(){
        finish();
    }

    @Override
    public void onBackPressed() {
            // Back only closes the screen; nothing is sent or cleared.
            finish();

    }


    /** The 170000 payment message. */
    String pesan(String tjam, String b46, String b47) {
        // The caller supplies tjam, b46 and b47, so the hash and the message share one time value;
        // the remaining fields come from the Intent extras and umum.
        return resp.CreateMess("0200", "0" + umum.Mbit62+"00000000", "170000",
                BBIT4, param.WaktuGMT(), BBIT11, tjam, param.MMDD(), "", "", "",
                umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, BIDPEL, "400",
                BBIT60, "CC0090",
                BBIT62, BKET, "b", "");
    }

    /** The receipt of a payment answered "00". */
    String resi() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Puts the current year in front of B13 and reads B12, B60 and B47 from the last parsed
        // reply, so it must run after the payment reply has been parsed.
        return bentukresi.resimulti_4(param.YYYY() + resp.getB13(),
                resp.getB12(), "CA",
                resp.getB60(), resp.getB47());
    }

    private class LoginAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(paymentlock.this, "", "Login to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String hasil = null;
            String tjam = param.JamNow();
            // Login b46 has five fields: PASS, OTP, a single space, Imei and gps. The payment b46
            // in pesanbayar uses BBIT46 and has no gps.
            String b46 = umum.PASS + "|"
                    + umum.OTP + "| |"
                    + umum.Imei + "|"
                    + umum.gps;
            String b47 = null;

            try {

                // Hashing errors are ignored here, leaving b47 null.
                b47 = param.MD5(tjam + param.TglNow() + "580015" + umum.USER + "SECRET_SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException e) {
            } catch (UnsupportedEncodingException e) {
            }
            MessLokal ms = new MessLokal();
            // Apart from the time, date, app version, user, b46, b47 and Imei, the login message
            // is left empty.
            String s = ms.CreateMess("0200", "", "580015", "", param.WaktuGMT(),
                    param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47, "", "", umum.Imei, "", "", "", "b", "");


            try {
                String reply = KirimMess.sendtoserver(s);
                // Any non-null reply, even an empty one, is parsed. A null reply throws at equals,
                // the exception is caught below, and hasil stays null.
                if (!reply.equals("") || reply != null) {
                    resp.PecahMess(reply);
                    hasil = resp.getB39();
                }
            } catch (Exception ignored) {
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
                if (resp.getB39().equals("00")) {
                    // The login dialog has already been dismissed, so the payment task's own
                    // dialog takes its place.
                    new PaySetoranAsyncTask().execute();

                } else {
                    new MaterialStyledDialog.Builder(paymentlock.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Clears the entered digits so the user can try the PIN
                                        // again.
                                        mPinLockView.resetPinLockView();
                                }
                            })
                            .show();

                }
            } else {
                // A null result means no usable reply or an exception during the login request.
                AlertDialog.Builder alert = new AlertDialog.Builder(paymentlock.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }


        }
    }
    private class PaySetoranAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(paymentlock.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String hasil = null;
            // The message is built on the background thread, with a fresh time and hash.
            String s = pesanbayar();

            try {
                String reply = KirimMess.sendtoserver(s);
                if (reply != null) {
                    resp.PecahMess(reply);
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
                if (resp.getB39().equals("00")) {
                    // "00": produce the receipt and leave the screen.
                    berhasil();

                } else if (resp.getB39().equals("11")) {
                    new AlertDialog.Builder(paymentlock.this)
                            .setMessage("Your Parameter Data changed, please Login again")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Drops the stored login and closes, so the user has
                                            // to log in again.
                                            dbHelper.getWritableDatabase().execSQL("delete from login2_desaku");
                                            keluar();
                                        }
                                    }).show();


                } else {
                    new MaterialStyledDialog.Builder(paymentlock.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // onBackPressed only finishes, so this closes the PIN screen
                                    // after a failed payment.
                                    onBackPressed();
                                }
                            })
                            .show();
                }
            } else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(paymentlock.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }

        }

    }

    /** The payment message, sent once the PIN is confirmed. */
    protected String pesanbayar() {
        String tjam = param.JamNow();
        // Four pipe-joined fields: PASS, OTP, the BIT46 extra and Imei.
        String b46 = umum.PASS + "|"
                + umum.OTP + "|"
                + BBIT46 + "|"
                + umum.Imei;
        String b47=null;
            try {

                // b47 is the MD5 of time, date, "170000", user and a fixed suffix; it stays null
                // if hashing throws.
                b47 = param.MD5(tjam + param.TglNow() + "170000" + umum.USER+"SECRET_SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return pesan(tjam, b46, b47);
    }

    /** A "00" answer to the payment: the receipt. */
    protected void berhasil() {
        // Integer.valueOf drops leading zeros before adding one, and param.nolkiri is then given
        // length 6. A non-numeric Mresi throws NumberFormatException here.
        umum.Mresi = (param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6));
        String hasilR = null;
        try {
            // If resi throws, hasilR stays null and the receipt screen gets a null isiR.
            hasilR = resi();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Clears umum.PKdPrd before moving to the receipt screen.
        umum.PKdPrd = ("");
        Intent lay = new Intent(paymentlock.this, output_postpaid5.class);
        lay.putExtra("isiR", hasilR);
        startActivity(lay);
        // finish() keeps Back on the receipt screen from returning to the PIN pad.
        finish();
    }
}
