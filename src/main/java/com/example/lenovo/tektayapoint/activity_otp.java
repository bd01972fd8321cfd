/*
 * Lets the user type a one-time code into a Pinview and submit it for login. A ten-second
 * countdown runs first; when it ends, tapping getotp opens a bottom sheet whose two icons set
 * otpChannel and start waAsyncTask to ask the server to send a new code. kirimotpAsyncTask sends
 * the typed code with umum.USER and umum.lbotp through paramater.reqinqlgn and
 * KirimMess.sendtoserver. Both tasks parse the reply into the shared resp object in the background
 * and read it again on the UI thread, and both use the single pDialog field. On a "00" reply,
 * fields of the reply are stored through Preferences and MainDashboard is opened.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codesgood.views.JustifiedTextView;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.goodiebag.pinview.Pinview;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class activity_otp extends AppCompatActivity {
    DataHelper dbHelper;
    JustifiedTextView timer, getotp, silahkan;
    TextView lanjut, bantuan;
    ImageView wa, email;
    private Button proses;
    private Button btn_cancel;
    BottomSheetDialog bdialog;
    Pinview pinview;

    private Button login;
    private ProgressDialog pDialog;
    private CountDownTimer countDownTimer;
    private final long startTime = 30*1000;
    private final long interval = 1 * 1000;
    /**
     * PecahMess fills this one instance in doInBackground and onPostExecute reads it back, so
     * every getter sees the last reply parsed by either task.
     */
    private MessLokal resp = new MessLokal();
    private boolean timerHasStarted = false;
    /**
     * Set to "019" or "020" just before waAsyncTask starts; the task sends it and later uses it to
     * choose the WhatsApp or Email notice.
     */
    private String otpChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otp);
        dbHelper = new DataHelper(this);
        StringBuilder text = new StringBuilder();

        //mengaktifkan fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();


        timer = (JustifiedTextView) findViewById(R.id.timer);
        getotp = (JustifiedTextView) findViewById(R.id.getotp);
        silahkan =(JustifiedTextView) findViewById(R.id.silahkan);
        lanjut = (TextView) findViewById(R.id.lanjut);
        login = (Button)findViewById(R.id.btn_qr);
        pinview = (Pinview) findViewById(R.id.pinview);

        // Appends the user identifier held in umum.USER to the instruction text.
        silahkan.setText("Masukkan Kode OTP yang kami kirim ke nomor yang Terdaftar "+umum.USER);
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);
        timer.setTypeface(types);
        timer.setTextSize(15);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");
        getotp.setTypeface(type);
        getotp.setTextSize(15);
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        // Runs for 10 s with a 1 s tick; integer division drops the remainder, so 9,400 ms left
        // shows "(9)".
        CountDownTimer countDownTimer = new CountDownTimer(1000*10, 1000) {
            public void onTick(long millisUntilFinished) {
                timer.setText("("+millisUntilFinished / 1000+")" );
            }

            // When the countdown ends, getotp is made visible and the number is hidden, so the
            // user can ask for a code from that point on.
            public void onFinish() {
                getotp.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);


            }
        }.start();

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only an empty value is rejected; no length check is made before the value goes
                // into umum.OTP, which kirimotpAsyncTask reads when it builds its request.
                if (!pinview.getValue().equals("")) {
                    umum.OTP = pinview.getValue();
                    new kirimotpAsyncTask().execute();
                } else {
                    popuppesan("OTP Tidak Boleh Kosong !");
                }
            }
        });

        getotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // layout13 is inflated again on each tap, so wa, email and bantuan always refer to
                // the views of the newest sheet.
                LayoutInflater li = (LayoutInflater) getSystemService(activity_otp.this.LAYOUT_INFLATER_SERVICE);
                View formsView = li.inflate(R.layout.layout13, null, false);
                wa = (ImageView) formsView.findViewById(R.id.icdd);
                email = (ImageView) formsView.findViewById(R.id.icdds);
                bantuan = (TextView) formsView.findViewById(R.id.textView293);

                wa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otpChannel ="019";
                        new waAsyncTask().execute();

                    }
                });
                email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otpChannel ="020";
                        new waAsyncTask().execute();

                    }
                });
                // The icon listeners do not close this sheet; it has only the "keluar" negative
                // button.
                new BottomDialog.Builder(activity_otp.this)
                        .setCustomView(formsView)
                        .setNegativeText("keluar")
                        .show();
            }
        });
    }
    /**
     * Shows the given text in a warning-styled dialog. The OK callback is empty, so the button
     * only closes it. Called for an empty code, for the server's B60 text and for the timeout
     * message.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true) //mengaktifkan animasi
                .setTitle("Opss...") //mengatur judul dialog
                .setHeaderColor(R.color.bl) //warna header dialog
                .setIcon(R.drawable.warn)
                .setDescription(pesan) //mengatur deskripsinya
                .setPositiveText("OK") //mengatur text untuk positive button
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                }).show();
    }
    /**
     * Picks an action by comparing the clicked id with btn_cancel, wa and email in that order.
     * getId is called on each field, so those views must already be set. The wa and email branches
     * do the same as the sheet icon listeners.
     */
    public void onClick(View view) {

        if (view.getId() == btn_cancel.getId()) {
            bdialog.hide();
        }else if(view.getId()==wa.getId()){
            otpChannel ="019";
            new waAsyncTask().execute();
        }else if(view.getId()==email.getId()){
            otpChannel ="020";
            new waAsyncTask().execute();

        }
    }

    /**
     * Asks the server to send a code over otpChannel. It returns B39 from the reply, or null when
     * there was no reply or the send failed.
     */
    private class waAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // An indeterminate progress dialog stays until onPostExecute dismisses it.
            pDialog = ProgressDialog.show(activity_otp.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String mskirim = null;
            String hasil = null;
            try {
                // If paramater.reqotp throws, mskirim stays null and is still passed to
                // sendtoserver below.
                mskirim = paramater.reqotp(otpChannel);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            try {
                // A null response or any exception leaves hasil null, which onPostExecute reports
                // as a timeout.
                String response = KirimMess.sendtoserver(mskirim);
                if (response!=null) {
                    resp.PecahMess(response);
                    hasil = resp.getB39();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            // pDialog is cleared after dismiss so the next task starts from an empty field.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                // Reads B39 again from resp; it is the same value that was returned as result.
                if (resp.getB39().equals("00")) {
                    String notif;
                    // Any channel other than "019" gets the Email notice.
                    if(otpChannel.equals("019")){
                        notif = "Kode OTP di kirim Via WhatsApp";
                    }else{
                        notif = "Kode OTP di kirim Via Email";
                    }
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity_otp.this);
                    builder.setMessage(notif)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .show();
                } else {
                    // When B39 is not "00", the server's own text in B60 is shown.
                    popuppesan(resp.getB60());
                }
            } else {
                popuppesan(validasi.timeout);
            }
        }
    }

    /**
     * Sends the code the user typed. It returns B39, or null when there is no reply or the send
     * fails.
     */
    private class kirimotpAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_otp.this, "", "Send OTP to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String mskirim = null;
            String hasil = null;
            try {
                // The fourth argument to reqinqlgn is always an empty string here.
                mskirim = paramater.reqinqlgn(umum.USER,umum.lbotp,umum.OTP,"");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            try {
                String response = KirimMess.sendtoserver(mskirim);
                if (response!=null) {
                    resp.PecahMess(response);
                    hasil = resp.getB39();
                }
            } catch (Exception e) {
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
                    String[] n48 = resp.getB48().split("\\|");
                    String[] n46 = resp.getB46().split("\\|");
                    String[] n61 =resp.getB61().split("\\|");
                    String[] n60 =resp.getB60().split("\\|");
                    umum.akunprimier = resp.getB50();

                    Preferences.setLOGO(getBaseContext(), resp.getB62().substring(1,3), resp.getB62().substring(3,6),resp.getB62().substring(0,1));
                    Preferences.setDATA(getBaseContext(),umum.USER,umum.PASS,resp.getB62(),n48[0],resp.getB62().substring(0,1),resp.getB62().substring(1,3),resp.getB62().substring(3,6), resp.getB62().substring(6,8), resp.getB62().substring(8,14),resp.getB61(),resp.getB16(),n46[0],n46[1],n46[2],n46[3],n46[4],resp.getB63(),umum.OTP,n61[2],n60[8]);
                    Preferences.setOTP(getBaseContext(),umum.OTP);

                    // finish() takes this screen off the back stack once the dashboard opens.
                    Intent b = new Intent(activity_otp.this, MainDashboard.class);
                    startActivity(b);
                    finish();
                } else {
                    popuppesan(resp.getB60());
                }
            } else {
                popuppesan(validasi.timeout);
            }
        }
    }


}
