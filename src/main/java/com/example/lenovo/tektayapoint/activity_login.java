/*
 * First step of sign-in: takes the phone number, checks it locally and hands it to activity_pin as
 * the "nohp" extra, closing this screen so Back does not return to it. Invalid input stays on this
 * screen and shows a message through popuppesan. The screen runs fullscreen without an action bar
 * and styles its texts with Montserrat fonts from assets.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

public class activity_login extends AppCompatActivity {
    private EditText nohp;
    private Button lanjutkan;
    TextView lanjut;
    private String Thp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        nohp = (EditText) findViewById(R.id.txtnohp);
        lanjut = (TextView) findViewById(R.id.lanjut);
        lanjutkan = (Button) findViewById(R.id.btn_qr);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        nohp.setTypeface(types);
        nohp.setTextSize(14);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        lanjutkan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Thp = nohp.getText().toString();
                // Empty input gets its own message before the length check runs.
                if (!Thp.equals("")) {
                    // The check counts characters, not digits: "081234567" (9) is rejected,
                    // "0812345678" (10) passes, and any text of 10 or more characters is accepted.
                    if (Thp.length() > 9) {
                        Intent pin = new Intent(activity_login.this, activity_pin.class);
                        pin.putExtra("nohp", Thp);
                        startActivity(pin);
                        // finish removes the login screen from the back stack once the number has
                        // been handed on.
                        finish();
                    } else {
                        popuppesan("No. Hp Kurang dari 10 digit");
                    }
                } else {
                    popuppesan("No. Hp Tidak Boleh Kosong !");
                }
            }
        });
    }

    /**
     * Shows pesan in a styled dialog with the warn icon; the OK callback is empty, so the button
     * triggers no further action.
     */
    public void popuppesan(String pesan) {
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
}
