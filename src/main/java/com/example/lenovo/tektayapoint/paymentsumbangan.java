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

public class paymentsumbangan extends Activity {
    private static final String TAG = paymentsumbangan.class.getSimpleName();
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    private ProgressDialog pDialog;
    private TextView pindah,masukan;
    DataHelper dbHelper;
    private String BBIT3, BBIT4, BBIT60, BBIT63;
    private MessLokal resp = new MessLokal();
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
        mPinLockView.setPinLength(6);
        BBIT3 = getIntent().getStringExtra("BIT3");
        BBIT4 = getIntent().getStringExtra("BIT4");
        BBIT60 = getIntent().getStringExtra("BIT60");
        BBIT63 = getIntent().getStringExtra("BIT63");

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        masukan.setTypeface(type);masukan.setTextSize(16);
        pindah.setTypeface(type);pindah.setTextSize(18);
        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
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
                new AlertDialog.Builder(paymentsumbangan.this)
                        .setMessage("Apakah Anda Mau Pindah User ?")
                        .setCancelable(false)
                        .setPositiveButton("Ya",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dbHelper.getWritableDatabase().execSQL("delete from login2_desaku");
                                        Intent i = new Intent(paymentsumbangan.this, splash_new.class);
                                        startActivity(i);
                                        finish();

                                    }
                                }).setNegativeButton("Tidak",null).show();
            }
        });
    }

    protected void keluar(){
        finish();
    }

    @Override
    public void onBackPressed() {
            finish();

    }


    private class LoginAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(paymentsumbangan.this, "", "Login to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String hasil = null;
            String tjam = param.JamNow();
            String b46 = umum.PASS + "|"
                    + umum.OTP + "| |"
                    + umum.Imei + "|"
                    + umum.gps;
            String b47 = null;

            try {

                b47 = param.MD5(tjam + param.TglNow() + "580015" + umum.USER + "SECRET_SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException e) {
            } catch (UnsupportedEncodingException e) {
            }
            MessLokal ms = new MessLokal();
            String s = ms.CreateMess("0200", "", "580015", "", param.WaktuGMT(),
                    param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47, "", "", umum.Imei, "", "", "", "b", "");


            try {
                String reply = KirimMess.sendtoserver(s);
                if (reply != null) {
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
                    new PaySumbanganAsyncTask().execute();

                } else {
                    new MaterialStyledDialog.Builder(paymentsumbangan.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        mPinLockView.resetPinLockView();
                                }
                            })
                            .show();

                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(paymentsumbangan.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }


        }
    }
    private class PaySumbanganAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(paymentsumbangan.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String hasil = null;
            String tjam = param.JamNow();
            String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
            String b47=null;
                try {

                    b47 = param.MD5(tjam + param.TglNow() + BBIT3 + umum.USER+"SECRET_SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String s = resp.CreateMess("0200", "", BBIT3, BBIT4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "",
                    umum.VerApp, umum.USER, "", "", b46, b47, "000", "099",
                    BBIT60, umum.OTP, umum.Mbit62, BBIT63, "b", "");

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
                    new AlertDialog.Builder(paymentsumbangan.this)
                            .setMessage(resp.getB60())
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    onBackPressed();
                                }
                            })
                            .show();

                } else if (resp.getB39().equals("11")) {
                    new AlertDialog.Builder(paymentsumbangan.this)
                            .setMessage("Your Parameter Data changed, please Login again")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dbHelper.getWritableDatabase().execSQL("delete from login2_desaku");
                                            keluar();
                                        }
                                    }).show();


                } else {
                    new MaterialStyledDialog.Builder(paymentsumbangan.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    onBackPressed();
                                }
                            })
                            .show();
                }
            } else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(paymentsumbangan.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }

        }

    }


}
