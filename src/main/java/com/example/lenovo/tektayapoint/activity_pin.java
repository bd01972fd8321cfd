/*
 * Collects the PIN for the phone number passed in the "nohp" intent extra, then either logs in or
 * starts a forgotten-PIN request. The login button stores the PIN and number in static fields on
 * umum and runs LoginAsyncTask. That task builds a request with paramater.reqinqlgn, sends it
 * through KirimMess.sendtoserver on a worker thread and parses the reply into the shared resp
 * object. onPostExecute then reads resp again, so the parse must finish before the result code is
 * checked. The forgot-PIN link runs LupaPassAsyncTask, which sends a hashed request and opens
 * activity_otp_lupa_pass when the reply code is "00"; both tasks share the pDialog field.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codesgood.views.JustifiedTextView;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.goodiebag.pinview.Pinview;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class activity_pin extends AppCompatActivity {

    /**
     * nohp is the phone number from the launching intent, and tkn is the Firebase instance token
     * captured once in onCreate and later passed into the login request.
     */
    private String nohp,tkn,pin;
    /**
     * Shared by both tasks: each onPreExecute assigns it, and each onPostExecute dismisses it and
     * sets it back to null.
     */
    private ProgressDialog pDialog;
    Pinview pinview1;
    TextView lanjut;
    JustifiedTextView silahkan,lupapin;
    /**
     * Filled by PecahMess on the worker thread and read back in onPostExecute, so every branch
     * there looks at fields of the most recent reply.
     */
    private MessLokal resp    = new MessLokal();

    DataHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_pin);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        Button login    = (Button) findViewById(R.id.btn_qr);
        lanjut          = (TextView) findViewById(R.id.lanjut);
        silahkan        = (JustifiedTextView) findViewById(R.id.silahkan);
        lupapin         = (JustifiedTextView) findViewById(R.id.lupapin);
        pinview1        = (Pinview)findViewById(R.id.pinview);

        StringBuilder isi = new StringBuilder();
        dbHelper        = new DataHelper(this);

        tkn = FirebaseInstanceId.getInstance().getToken();

        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        // The stored OTP is loaded before any task can run, because LoginAsyncTask sends umum.OTP
        // and the dashboard branch saves it back.
        umum.OTP  = Preferences.getOTP(getBaseContext());
        umum.Imei = android_id;

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);
        lupapin.setTypeface(types);
        lupapin.setTextSize(15);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        nohp   = getIntent().getStringExtra("nohp");

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The PIN is rejected only when it is empty; its length is not checked here.
                if(!pinview1.getValue().equals("")){
                    // LoginAsyncTask takes no parameters and reads these static fields, so they
                    // must be set before execute is called.
                    umum.PASS   = pinview1.getValue();
                    umum.USER   = nohp;
                    new LoginAsyncTask().execute();
                }else{
                    popuppesan("PIN Anda tidak boleh kosong");
                }
            }
        });

        lupapin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                umum.USER      = nohp;
                // lupahp is also set so that activity_pin_lupa_pass_ulang later hashes the same
                // number into its request.
                umum.lupahp    = nohp;
                new LupaPassAsyncTask().execute();
            }
        });
    }
    /**
     * Shows a dialog with a single OK button; its callback is empty, so pressing OK just closes
     * it.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(activity_pin.this)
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
    private class LupaPassAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_pin.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String b47=null,tjam = "";
            tjam = param.JamNow();
            String b46 = "";
            String b60 = "";
            try {
                // b47 is the MD5 of the hour string, the date string, "580005", the phone number
                // and the salt, in that order; if hashing throws, b47 stays null and the message
                // is still built and sent.
                b47=param.MD5(tjam+param.TglNow()+"580005"+umum.USER+"YOUR_SECRET_SALT");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MessLokal ms    = new MessLokal();
            // CreateMess takes its fields by position: the phone number goes in both the 13th and
            // 18th arguments, b46 and b47 go in the 16th and 17th, and tjam is reused so the
            // message carries the same hour value that was hashed.
            String mskirim  = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(), param.JamNow(), tjam,  param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "",b46, b47,umum.USER, "", b60, "", "", "006","b","");
            String hasil = null;
            try {
                String response=KirimMess.sendtoserver(mskirim);
                if (response!=null){
                    resp.PecahMess(response);
                    // hasil stays null when the server returns null or sendtoserver throws, and
                    // onPostExecute reports that case as a timeout.
                    hasil = resp.getB39();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
                // A non-null result means resp was just parsed, so getB39 here returns the same
                // code that was returned as result.
                if (resp.getB39().equals("00")) {
                    Intent b  = new Intent(getApplicationContext(), activity_otp_lupa_pass.class);
                    startActivity(b);
                    finish();
                }else {
                    popuppesan(resp.getB60());
                }
            }else {
                popuppesan(umum.timeout);
            }

        }
    }

    private class LoginAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_pin.this, "", "Login to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            // On FROYO or older the block is skipped, hasil stays null and the user sees the
            // timeout message.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                String user       =  umum.USER;
                String result     = null;
                try
                {
                    // If hashing inside reqinqlgn throws, result stays null and is still handed to
                    // sendtoserver in the next step.
                    result = paramater.reqinqlgn(user,umum.lb3 ,umum.OTP, tkn);
                }catch (NoSuchAlgorithmException ex)
                {
                    ex.printStackTrace();
                }catch (UnsupportedEncodingException ex)
                {
                    ex.printStackTrace();
                }

                try {
                    String response=KirimMess.sendtoserver(result);
                    // Unlike LupaPassAsyncTask, an empty reply is treated here the same as no
                    // reply.
                    if (response != null && !response.equals("")){
                        resp.PecahMess(response);
                        hasil = resp.getB39();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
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
                if (resp.getB39().equals("00")){
                    // split takes a regex, so the pipe is escaped; getB61 must contain at least
                    // four pipe-separated parts, because index 3 is stored as the serial.
                    String n[] = resp.getB61().split("\\|");
                    umum.serial = n[3];
                    Preferences.setSERIAL(getBaseContext(),umum.serial);
                    // When getB70 is "000", only the logo data is saved and the user goes to
                    // activity_otp; any other value saves the full session and opens
                    // MainDashboard.
                    if (resp.getB70().equals("000")){
                        // Slices getB62 by position, which needs at least 6 characters: for
                        // "ABCDEFGH" the call receives "BC", "DEF" and "A".
                        Preferences.setLOGO(getBaseContext(),resp.getB62().substring(1,3),resp.getB62().substring(3, 6),resp.getB62().substring(0,1));
                        Intent b  = new Intent(getApplicationContext(), activity_otp.class);
                        startActivity(b);
                        finish();
                    }else{
                        String[] n48 = resp.getB48().split("\\|");
                        String[] n46 = resp.getB46().split("\\|");
                        String[] n61 = resp.getB61().split("\\|");
                        String[] n60 = resp.getB60().split("\\|");
                        Preferences.setLOGO(getBaseContext(),resp.getB62().substring(1,3),resp.getB62().substring(3, 6),resp.getB62().substring(0,1));
                        // This call also takes getB62 characters 6–7 and 8–13, so it needs at
                        // least 14 characters; n46 needs five parts, n61 three and n60 nine.
                        Preferences.setDATA(getBaseContext(), umum.USER, umum.PASS, resp.getB62(),n48[0],resp.getB62().substring(0,1),resp.getB62().substring(1,3),resp.getB62().substring(3, 6),resp.getB62().substring(6, 8), resp.getB62().substring(8,14),resp.getB61(),resp.getB16(), n46[0],n46[1],n46[2],n46[3],n46[4],resp.getB63(),umum.OTP,n61[2],n60[8]);
                        Preferences.setOTP(getBaseContext(),umum.OTP);
                        Intent b  = new Intent(getApplicationContext(), MainDashboard.class);
                        startActivity(b);
                        finish();
                    }
                }else {
                    // For any code other than "00", the text from getB60 is shown as the message.
                    popuppesan(resp.getB60());
                }
            }else {
                popuppesan(umum.timeout);
            }

        }
    }
}
