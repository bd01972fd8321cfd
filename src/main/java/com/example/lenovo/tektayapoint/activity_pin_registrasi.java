/*
 * First PIN entry during registration. The button forwards a non-empty PIN as the "PIN" extra to
 * activity_pin_registrasi_ulangi, where it is entered again; a plain alert is shown when the field
 * is empty. No request is made here, and the layout is shared with activity_pin_lupa_pass.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.codesgood.views.JustifiedTextView;
import com.goodiebag.pinview.Pinview;

public class activity_pin_registrasi extends AppCompatActivity {

    private EditText otp1;
    private EditText otp2;
    private EditText otp3;
    private EditText otp4;
    private EditText otp5;
    private EditText otp6;
    private Button lanjutkan;
    Pinview pinview1;
    TextView lanjut;

    JustifiedTextView silahkan,lupapin;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_pin_registrasi);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().hide();

        Button button  = (Button)findViewById(R.id.btn_qr);
        lanjut          = (TextView) findViewById(R.id.lanjut);
        silahkan        = (JustifiedTextView) findViewById(R.id.silahkan);
        lupapin         = (JustifiedTextView) findViewById(R.id.lupapin);

        otp1            = (EditText) findViewById(R.id.kd1);
        otp2            = (EditText) findViewById(R.id.kd2);
        otp3            = (EditText) findViewById(R.id.kd3);
        otp4            = (EditText) findViewById(R.id.kd4);
        otp5            = (EditText) findViewById(R.id.kd5);
        otp6            = (EditText) findViewById(R.id.kd6);

        // lanjutkan and button both resolve R.id.btn_qr, so they are the same view, and the click
        // listener is attached through lanjutkan.
        lanjutkan    = (Button) findViewById(R.id.btn_qr);
        pinview1        = (Pinview)findViewById(R.id.pinview);

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);
        lupapin.setTypeface(types);
        lupapin.setTextSize(15);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        StringBuilder isi = new StringBuilder();
        lanjutkan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only an empty Pinview is refused; the PIN is not checked for length or content
                // before it is passed on.
                if(!pinview1.getValue().equals("")){
                    String pinBaru = pinview1.getValue();
                    Intent send = new Intent(activity_pin_registrasi.this, activity_pin_registrasi_ulangi.class);
                    // The next screen reads the PIN under the key "PIN", so this key has to match
                    // what it reads.
                    send.putExtra("PIN", pinBaru);
                    startActivity(send);
                    // finish drops this screen, so pressing back on the confirm screen does not
                    // return to the first entry.
                    finish();
            }else{
                AlertDialog.Builder alert = new AlertDialog.Builder(activity_pin_registrasi.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Peringatan: ");
                alert.setMessage("PIN tidak boleh kosong");
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        }
    });
}

}
