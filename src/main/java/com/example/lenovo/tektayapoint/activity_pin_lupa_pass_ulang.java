/*
 * Confirms the new PIN received in the "PIN" extra and sends it to the server. The button requires
 * a second entry that matches the first exactly, then runs UpdatePassAsyncTask. That task builds
 * b46 from umum.OTPPoho, umum.Imei and umum.gps, hashes the PIN and the request key with MD5,
 * sends the message through KirimMess and parses the reply into resp. On code "00" the user goes
 * to activity_main; otherwise the server text or the timeout message is shown.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codesgood.views.JustifiedTextView;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.goodiebag.pinview.Pinview;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class activity_pin_lupa_pass_ulang extends AppCompatActivity {

    private EditText otp1;
    private EditText otp2;
    private EditText otp3;
    private EditText otp4;
    private EditText otp5;
    private EditText otp6;
    private String pin;
    private ProgressDialog pDialog;
    Pinview pinview1;
    TextView lanjut;
    JustifiedTextView silahkan,lupapin;
    /**
     * Parsed on the worker thread and read again in onPostExecute, so the result code and the
     * message text both come from the same reply.
     */
    private MessLokal resp = new MessLokal();

    DataHelper dbHelper;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_pin_ulangi);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        Button login  = (Button)findViewById(R.id.btn_qr);
        lanjut          = (TextView) findViewById(R.id.lanjut);
        silahkan        = (JustifiedTextView) findViewById(R.id.silahkan);
        lupapin         = (JustifiedTextView) findViewById(R.id.lupapin);
        pinview1        = (Pinview)findViewById(R.id.pinview);
        dbHelper        = new DataHelper(this);
        // The extra must be present: the click handler calls pin.equals, so a null here would
        // throw on the first non-empty entry.
        pin = getIntent().getStringExtra("PIN");


        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);
        lupapin.setTypeface(types);
        lupapin.setTextSize(15);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        StringBuilder isi = new StringBuilder();
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!pinview1.getValue().equals("")){
                    // The comparison is exact and case-sensitive, so the first PIN and the second
                    // entry must match character for character.
                    if(pin.equals(pinview1.getValue())) {
                        new UpdatePassAsyncTask().execute();
                     }else {
                        popuppesan("PIN yang Anda input Tidak Sama !");
                    }
                }else {
                    popuppesan("PIN Tidak Boleh kosong !");
                }
            }
        });
    }

    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(activity_pin_lupa_pass_ulang.this)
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
            pDialog = ProgressDialog.show(activity_pin_lupa_pass_ulang.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String b46=null,b60="",b47=null,tjam="";

            tjam = param.JamNow();

            String pBaru = null;
            try
            {
                // b46 joins five fields with pipes: a space, OTPPoho, a space, Imei and gps; for
                // example, OTPPoho "123456", Imei "abc" and gps "x" give " |123456| |abc|x".
                b46 =" "+"|"+umum.OTPPoho+"| |"+umum.Imei+"|"+umum.gps;
                // Only the MD5 digest of the PIN is sent, as the 18th CreateMess argument; if
                // hashing throws, pBaru stays null.
                pBaru = param.MD5(pin);
            }
            catch (NoSuchAlgorithmException ex)
            {
                ex.printStackTrace();
            }catch (UnsupportedEncodingException ex){
                ex.printStackTrace();
            }

            try {
                // The key uses umum.lupahp, which the forgot-PIN link in activity_pin sets, with
                // "580000" where LupaPassAsyncTask uses "580005".
                b47=param.MD5(tjam+param.TglNow()+"580000"+umum.lupahp+"YOUR_SECRET_SALT");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MessLokal ms    = new MessLokal();
            // Fields go by position: umum.USER is the 13th argument, b46 and b47 the 16th and
            // 17th, the hashed PIN the 18th and umum.OTPPoho the 21st.
            String mskirim  = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(), param.JamNow(), tjam,  param.MMDD(), "", "", "", "", umum.USER, "", "", b46,b47,pBaru,"", b60,umum.OTPPoho, "", "008","b","");
            String hasil = null;
            try {
                String response=KirimMess.sendtoserver(mskirim);
                // A failed send is caught without logging, so hasil stays null and the user sees
                // umum.timeout.
                if (response!=null){
                    resp.PecahMess(response);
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
                // Code "00" opens activity_main and closes this screen; any other code shows the
                // text from getB60.
                if (resp.getB39().equals("00")) {
                    Intent b  = new Intent(getApplicationContext(), activity_main.class);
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
}
