/*
 * Lets the user enter a one-time code when recovering a password. The screen matches the login OTP
 * screen: a ten-second countdown reveals getotp, and getotp opens a sheet whose icons set
 * otpChannel and start waAsyncTask to request a code. Unlike that screen, both tasks here build
 * their messages directly with MessLokal.CreateMess, signed in b47 with an MD5 of the time, date,
 * a fixed merchant value and more. The typed code goes into umum.OTPPoho, and OtpLupaAsyncTask
 * sends it. A "00" reply opens activity_pin_lupa_pass. The tasks share resp and pDialog, as in the
 * login flow.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class activity_otp_lupa_pass extends AppCompatActivity {
    DataHelper dbHelper;
    JustifiedTextView timer,getotp,silahkan;
    TextView lanjut,bantuan;
    ImageView wa,email;
    private Button proses;
    private Button btn_cancel;
    BottomSheetDialog bdialog;
    Pinview pinview;

    private Button login;
    private EditText otp1;
    private EditText otp2;
    private EditText otp3;
    private EditText otp4;
    private EditText otp5;
    private EditText otp6;
    private ProgressDialog pDialog;
    private CountDownTimer countDownTimer;
    private final long startTime = 30*1000;
    private final long interval = 1 * 1000;
    /**
     * Filled in the background by PecahMess and read again in onPostExecute, so getters return the
     * last reply either task parsed.
     */
    private MessLokal resp = new MessLokal();
    private boolean timerHasStarted = false;
    /**
     * Holds "019" or "020". waAsyncTask puts it into the request and uses it to pick the WhatsApp
     * or Email notice.
     */
    private String otpChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otp_lupa);
        dbHelper = new DataHelper(this);
        StringBuilder text = new StringBuilder();

        //mengaktifkan fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();


        timer = (JustifiedTextView) findViewById(R.id.timer);
        getotp = (JustifiedTextView) findViewById(R.id.getotp);
        silahkan = (JustifiedTextView) findViewById(R.id.silahkan);
        lanjut = (TextView) findViewById(R.id.lanjut);
        login = (Button)findViewById(R.id.btn_qr);
        pinview = (Pinview) findViewById(R.id.pinview);

        // The prompt ends with the identifier held in umum.USER.
        silahkan.setText("Masukkan Kode OTP yang kami kirim ke nomor yang terdaftar "+ umum.USER);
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

        // Counts 10 s in 1 s steps. millisUntilFinished / 1000 truncates, so 4,900 ms shows "(4)".
        CountDownTimer countDownTimer = new CountDownTimer(1000*10, 1000) {

            public void onTick(long millisUntilFinished) {
                timer.setText("("+millisUntilFinished / 1000+")" );
            }

            // When the count ends, the number is hidden and getotp becomes tappable for a new
            // code.
            public void onFinish() {
                getotp.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
            }
        }.start();

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any non-empty Pinview value is accepted and stored in umum.OTPPoho, which
                // OtpLupaAsyncTask places in b46.
                if (!pinview.getValue().equals("")) {
                    umum.OTPPoho = pinview.getValue();
                    new OtpLupaAsyncTask().execute();
                } else {
                    // Empty input gets the platform AlertDialog, not popuppesan. A null listener
                    // on OK just closes the dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity_otp_lupa_pass.this);
                    alert.setIcon(R.drawable.warn);
                    alert.setTitle("Peringatan: ");
                    alert.setMessage("Opss, OTP tidak boleh kosong");
                    alert.setPositiveButton("OK", null);
                    alert.show();

                }
            }
        });

        getotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A fresh layout13 is inflated per tap, so wa, email and bantuan track the sheet
                // that is currently shown.
                LayoutInflater li = (LayoutInflater) getSystemService(activity_otp_lupa_pass.this.LAYOUT_INFLATER_SERVICE);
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
                // The sheet has only the "keluar" button, and the icon listeners leave it open.
                new BottomDialog.Builder(activity_otp_lupa_pass.this)
                        .setCustomView(formsView)
                        .setNegativeText("keluar")
                        .show();
            }
        });
    }
    /**
     * The same warning-style popup as the login screen, but titled "Informasi :". OK only closes
     * it.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true) //mengaktifkan animasi
                .setTitle("Informasi :") //mengatur judul dialog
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
     * Matches the clicked view's id against btn_cancel, wa and email. Each field must already hold
     * a view, because getId is called on it in that order.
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
     * Asks the server to send a recovery code over otpChannel. It returns B39, or null when there
     * is no reply or the send fails.
     */
    private class waAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_otp_lupa_pass.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String mskirim = null;
            String hasil = null;

            // tjam and stan both come from JamNow, called twice, and tgl and mmdd give the date
            // parts for the message.
            String tjam = param.JamNow();
            String tgl = param.TglNow();
            String stan = param.JamNow();
            String mmdd = param.MMDD();
            // The fixed merchant value goes both into the MD5 input and into CreateMess's third
            // argument, so the two must stay the same.
            String pMerchant = "580000";
            String wGMT = param.WaktuGMT();
            String b47 = null;
            try {
                // b47 is an MD5 over tjam, tgl, pMerchant and a fixed suffix. If hashing throws,
                // b47 stays null and the message is still built and sent.
                b47 =param.MD5(tjam+tgl+pMerchant+"HPYOUR_SIGNATURE_SECRET");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String b46 = umum.Hp_reg;
            MessLokal ms = new MessLokal();
            // Positional fields: type "0800", umum.USER in two slots, umum.serial, "lupa",
            // otpChannel and "b". Changing the order changes which field each value lands in.
            mskirim = ms.CreateMess("0800", "", pMerchant, "", wGMT, stan, tjam, mmdd,"","", "","",umum.USER ,"", "", b46, b47,umum.serial , "", "lupa", "", umum.USER, otpChannel, "b","");
            try {
                String response = KirimMess.sendtoserver(mskirim);
                // A null response or an exception leaves hasil null, and onPostExecute turns that
                // into the timeout popup.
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
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                if (resp.getB39().equals("00")) {
                    String notif;
                    // Only "019" gets the WhatsApp notice; any other channel gets the Email text.
                    if(otpChannel.equals("019")){
                        notif = "Kode OTP di kirim Via WhatsApp";
                    }else{
                        notif = "Kode OTP di kirim Via Email";
                    }
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity_otp_lupa_pass.this);
                    builder.setMessage(notif)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .show();
                } else {
                    // When B39 is not "00", the text the server returned in B60 is shown.
                    popuppesan(resp.getB60());
                }
            } else {
                popuppesan(validasi.timeout);
            }
        }
    }

    /**
     * Submits the typed recovery code. It returns B39, or null on no reply or failure.
     */
    private class OtpLupaAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_otp_lupa_pass.this, "", "Send OTP to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String mskirim = null;
            String hasil = null;
            String tjam = param.JamNow();
            String tgl = param.TglNow();
            String stan = param.JamNow();
            String mmdd = param.MMDD();
            String pmerchan = "580000";
            String wGMT = param.WaktuGMT();
            // Pipe-joined with blanks in the first and third places: OTP "123456", Imei "X" and
            // gps "Y" give " |123456| |X|Y".
            String b46 = " |" + umum.OTPPoho + "| |" + umum.Imei + "|" + umum.gps;
            String b47 = null;
            try {
                // Unlike waAsyncTask, this signature also includes umum.lupahp before the fixed
                // suffix. On failure b47 stays null.
                b47 = param.MD5(tjam + tgl + pmerchan + umum.lupahp + "YOUR_SIGNATURE_SECRET");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MessLokal ms = new MessLokal();
            // The slot where waAsyncTask puts otpChannel holds the fixed "007" here, and the
            // "lupa" and serial slots are left empty.
            mskirim = ms.CreateMess("0800", "", pmerchan, "", wGMT, stan, tjam, mmdd, "", "", "", "", umum.USER, "", "", b46, b47, "", "", "", "", "", "007", "b", "");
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
                    // On "00" the PIN step of recovery opens, and finish() keeps this screen out
                    // of the back stack.
                    Intent tkdaf = new Intent(activity_otp_lupa_pass.this, activity_pin_lupa_pass.class);
                    startActivity(tkdaf);
                    finish();
                } else {
                    popuppesan(resp.getB60());
                }
            } else {
                // The timeout text here comes from umum.timeout; the login screen uses
                // validasi.timeout.
                popuppesan(umum.timeout);
            }
        }
    }

}
