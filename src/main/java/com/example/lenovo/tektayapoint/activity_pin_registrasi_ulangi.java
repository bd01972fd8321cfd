/*
 * Confirms a PIN by asking for it a second time and, when it matches the PIN passed in through the
 * intent extra "PIN", sends a registration request to the server and completes registration from
 * the reply. The tap handler checks the entry and then starts daftarpassAsyncTask. That task
 * builds the message from registration data held in umum, sends it with KirimMess.sendtoserver,
 * and parses the reply into the shared resp field. onPostExecute reads that same resp to choose
 * between a success dialog that opens splash_new and an error popup.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

public class activity_pin_registrasi_ulangi extends AppCompatActivity {
    Pinview pinview1;
    DataHelper dbHelper;
    private EditText otp1, otp2, otp3, otp4, otp5, otp6;
    private String pin;
    private ProgressDialog pDialog;
    JustifiedTextView lupapin, silahkan;
    TextView lanjut;
    /**
     * Holds the parsed server reply; doInBackground fills it and onPostExecute reads it again, so
     * both steps must use this instance rather than the local MessLokal built for sending.
     */
    private MessLokal resp = new MessLokal();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pin_ulangi);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        Button login=findViewById(R.id.btn_qr);
        lanjut=findViewById(R.id.lanjut);
        silahkan=findViewById(R.id.silahkan);
        lupapin=findViewById(R.id.lupapin);
        otp1 = findViewById(R.id.kd1);
        otp2 = findViewById(R.id.kd2);
        otp3= findViewById(R.id.kd3);
        otp4 = findViewById(R.id.kd4);
        otp5= findViewById(R.id.kd5);
        otp6 = findViewById(R.id.kd6);
        pinview1= (Pinview) findViewById(R.id.pinview);
        dbHelper =new DataHelper(this);
        // PIN from the previous entry screen; the second entry must equal it exactly as a string.
        pin=getIntent().getStringExtra("PIN");
        Typeface types = Typeface.createFromAsset(getAssets(),"fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);

        lupapin.setTypeface(types);
        lupapin.setTextSize(15);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");

        lanjut.setTypeface(type);
        lanjut.setTextSize(15);
        StringBuilder values=new StringBuilder();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is reported before any comparison, so a blank PIN shows the
                // empty-PIN message rather than the mismatch one.
                if (!pinview1.getValue().equals("")){
                    if (pin.equals(pinview1.getValue())){
                        new daftarpassAsyncTask().execute();
                    } else {
                        popuppesan("PIN yang Anda input Tidak Sama !");
                    }
                } else {
                    popuppesan("PIN Tidak Boleh kosong !");
                }

            }
        });
    }
    /**
     * Shows a warning dialog with the given text; its OK callback has no body, so pressing OK
     * triggers no further action here.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setHeaderColor(R.color.bl)
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }
    private class daftarpassAsyncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute()
        {
            // The progress dialog is kept in pDialog so that onPostExecute can dismiss it and
            // clear it.
            pDialog = ProgressDialog.show(activity_pin_registrasi_ulangi.this, "",
                    "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String pBaru = null;
            // The time is read once into tjam, so the hashed value b47 and the time field of the
            // message use the same reading.
            String tjam=param.JamNow();
            String b47 = null;
            try {
                // b47 is the MD5 of time, date and a fixed suffix, joined in that order; if
                // hashing throws, b47 and pBaru stay null and the message is still built with
                // them.
                b47=param.MD5(tjam+param.TglNow()+"YOUR_API_SALT");
                pBaru=pin;

            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Values are joined with '|'; empty slots are kept as adjacent pipes and one slot
            // holds a single space, which keeps each value at a fixed position in the field.
            String b60= umum.Hp_reg+"||"+umum.nama_reg+"|| |"+umum.email_reg+"|"+umum.Imei+"||"+umum.serial;
            String b61= umum.botp;
            String b46=umum.Hp_reg;
            MessLokal ms=new MessLokal();
            String mskirim = ms.CreateMess("0800","","580000",
                    "",param.WaktuGMT(),param.JamNow(),tjam,param.MMDD(),"","",
                    "","",umum.userid,"","",b46,b47,umum.serial,"6",b60,b61,pBaru,
                    "018","b","");
            Log.d("Mskirim :",mskirim);
            try {
                String respon = KirimMess.sendtoserver(mskirim);
                // A null reply leaves hasil null, which onPostExecute shows as a timeout.
                if (respon != null) {
                    resp.PecahMess(respon);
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
                // Code "00" takes the success branch; any other code shows the server's text from
                // B60.
                if (resp.getB39().equals("00")) {
                    umum.email_reg="";
                    umum.nama_reg="";
                    umum.Hp_reg="";
                    umum.kdkorwil_reg="";
                    umum.USER=umum.userid;
                    // B62 is split on '|' in the order bank, mbis, main, so "A|B|C" gives
                    // dKdBank=A, dKdMbis=B and dKdMain=C; setLOGO then takes them in the order
                    // mbis, main, bank.
                    String[] reps=resp.getB62().split("\\|");
                    umum.dKdBank=reps[0];
                    umum.dKdMbis=reps[1];
                    umum.dKdMain=reps[2];
                    Preferences.setLOGO(getBaseContext(), umum.dKdMbis, umum.dKdMain, umum.dKdBank);
                    new MaterialStyledDialog.Builder(activity_pin_registrasi_ulangi.this)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // This screen opens splash_new and finishes only after the
                                    // success dialog is confirmed, so going back does not return
                                    // to the PIN screen.
                                    Intent send= new Intent(activity_pin_registrasi_ulangi.this,splash_new.class);
                                    startActivity(send);
                                    activity_pin_registrasi_ulangi.this.finish();
                                }
                            })
                            .show();
                } else {
                    popuppesan(resp.getB60());
                }
            } else {
                // A null result means no reply was parsed, and it is shown with the fixed
                // validasi.timeout text.
                popuppesan(validasi.timeout);
            }
        }
    }

}
