/*
 * Shows a product screen where the user types a customer number, sends an inquiry to a server in
 * the background and then shows either the returned bill or a message. onCreate copies saved
 * credentials from Preferences into static umum fields, reads the product details from the
 * launching Intent and picks the keyboard type. A TextWatcher enables the check button once the
 * input is long enough. The button's click starts SendInquiryAsyncTask, which fills the shared inq
 * object. Its onPostExecute branches on inq's getB39 value, and the bill sheet's pay button passes
 * inq's fields on to metodepembyarar.
 */
package com.example.lenovo.tektayapoint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class detail_PLN extends AppCompatActivity {
    TextView headertext;
    Dialog customView;
    DataHelper dbHelper;
    private ProgressDialog pDialog;
    /**
     * Holds the parsed server reply; doInBackground fills it and onPostExecute and the pay click
     * read it afterwards, so it must outlive the task.
     */
    private final MessLokal inq = new MessLokal();
    private ImageView img;
    private TextView title, txtcektag;
    private EditText idpel;
    /**
     * Set only in the check button's click, just before the task starts; both the request and
     * umum.bprodva use this value.
     */
    private String idpelanggan;
    BottomNavigationView nav;
    /**
     * All filled from Intent extras in onCreate; prod must be present, since its equals calls
     * throw on null.
     */
    private String prod,nmprod,kode,idkode,idpay,hedertitel,bit50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailpln);

        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        txtcektag = (TextView) findViewById(R.id.txtcektag);
        idpel = (EditText) findViewById(R.id.idpel);
        headertext = (TextView) findViewById(R.id.textView14);
        nav= (BottomNavigationView) findViewById(R.id.navigation);
        LottieAnimationView animationview=(LottieAnimationView)findViewById(R.id.animation_view1);
        // Reloaded on every creation so that umum.OTP is current when reqinq later builds the
        // request.
        umum.OTP = com.example.lenovo.tektayapoint.Preferences.getOTP(getBaseContext());
        umum.PASS = com.example.lenovo.tektayapoint.Preferences.getPASS(getBaseContext());
        umum.USER = com.example.lenovo.tektayapoint.Preferences.getUSERID(getBaseContext());
        umum.B123 = com.example.lenovo.tektayapoint.Preferences.getB123(getBaseContext());
        umum.Mbit62= com.example.lenovo.tektayapoint.Preferences.getMbit62(getBaseContext());
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        title.setTypeface(types);
        title.setTextSize(13);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);
        txtcektag.setTypeface(types);
        txtcektag.setTextSize(16);
        // Stays disabled until the TextWatcher sees more than three characters.
        txtcektag.setEnabled(false);

        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod = getIntent().getStringExtra("KDPRODUK");
        bit50 = getIntent().getStringExtra("B50");
        nmprod = getIntent().getStringExtra("NMPRODUK");
        kode = getIntent().getStringExtra("KODE");
        idkode = getIntent().getStringExtra("IDKODE");
        idpay = getIntent().getStringExtra("IDPAY");
        hedertitel = getIntent().getStringExtra("TITEL");

        // Only codes 200, 603, 760 and 757 get a numeric keyboard; for example, "603" shows digits
        // and "100" falls to plain text.
        if (prod.equals("200")) {
            idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (prod.equals("603")) {
            idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (prod.equals("760")) {
            idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (prod.equals("757")) {
            idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else
            idpel.setInputType(InputType.TYPE_CLASS_TEXT);


        Glide.with(this).load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.banner_default_pattern)
                .into(img);

        final String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Registered after the button is disabled, so the first edit decides its state.
        idpel.addTextChangedListener(inputPasswordWatcher);

        umum.Imei = android_id;

        txtcektag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test uses umum.titel, not the TITEL extra; for BPJS Kesehatan, typed "12345"
                // is sent as "1234501".
                if (umum.titel.equals("BPJS Kesehatan")){
                    idpelanggan = idpel.getText().toString() + "01";
                } else {
                    idpelanggan = idpel.getText().toString();
                }
                // A fresh task is built per click because an AsyncTask instance can be executed
                // only once.
                new SendInquiryAsyncTask().execute();
            }
        });
    }

    private final TextWatcher inputPasswordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "123" keeps the button disabled with the paymentfalse background, and
            // "1234" enables it and sets paymenttrue.
            if (s.length() > 3) {
                nav.setBackgroundResource(R.drawable.paymenttrue);
                txtcektag.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                }
            } else {
                nav.setBackgroundResource(R.drawable.paymentfalse);
                txtcektag.setEnabled(false);
            }
        }
    };

    /**
     * Shows an information dialog whose OK button does nothing beyond closing it.
     */
    public void popuppesan(String pesan) {
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :").setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                    }
                }).show();
    }

    /**
     * Returns to MainDashboard with FLAG_ACTIVITY_CLEAR_TOP and an "Exit me" extra of true, then
     * finishes this screen.
     */
    protected void keluar() {
        Intent intent = new Intent(this,MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }

    private class SendInquiryAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and kept in a field so that onPostExecute can dismiss it
            // on the UI thread.
            pDialog = ProgressDialog.show(detail_PLN.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(final Void... params) {
            String respon = null;
            String hasil = null;
            try {
                // If either checked exception is thrown, respon stays null and is still handed to
                // sendtoserver.
                respon = paramater.reqinq(idpelanggan, prod, bit50, umum.OTP,"");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Any failure in sending or parsing is swallowed, leaving hasil null, which
            // onPostExecute reports as a timeout.
            try {
                String pesan = KirimMess.sendtoserver(respon);
                if (pesan != null) {
                    inq.PecahMess(pesan);
                    // The task's result is the getB39 value; it is also null when the server
                    // returns no message.
                    hasil = inq.getB39();
                }
            } catch (Exception e) {}
            return hasil;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The field is cleared after dismissing so that a later run starts from a null dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                // Reads inq again instead of result; both hold the same getB39 value here.
                if (inq.getB39().equals("00")) {
                    // This local dialog shadows the customView field, which stays unset.
                    final Dialog customView = new BottomSheetDialog(detail_PLN.this);
                    customView.setContentView(R.layout.layout6_paymentdetail);
                    TextView tagihan = (TextView) customView.findViewById(R.id.txttagihan);
                    Button pay = (Button) customView.findViewById(R.id.btnlanjut);
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Consolas.ttf");
                    tagihan.setTypeface(type);
                    tagihan.setTextSize(12);
                    // The bill text from getB61 is drawn in a monospaced font so its columns line
                    // up.
                    tagihan.setText(inq.getB61());
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent send = new Intent(detail_PLN.this, metodepembyarar.class);
                            // The value is joined with "|"; for example, prod "200", idpelanggan
                            // "1234", getB4 "50000" and kode "A1" give "200|1234|50000|A1".
                            umum.bprodva = prod + "|" + idpelanggan + "|" + inq.getB4() + "|" + kode;
                            umum.kdbayar=kode;
                            send.putExtra("BIT4", inq.getB4());
                            send.putExtra("BIT11", inq.getB11());
                            send.putExtra("BIT60", inq.getB60());
                            send.putExtra("BIT61", inq.getB61());
                            send.putExtra("BIT62", inq.getB62());
                            send.putExtra("BIT63", inq.getB63());
                            send.putExtra("BIT46", inq.getB46());
                            // Sends the raw typed text, so the BPJS "01" suffix kept in
                            // idpelanggan is not included here.
                            send.putExtra("IDPEL", idpel.getText().toString());
                            send.putExtra("BPROD", prod);
                            send.putExtra("NMPRODUK", nmprod);
                            send.putExtra("BKODE", kode);
                            send.putExtra("IDKODE",idkode);
                            send.putExtra("IDPAY",idpay);
                            startActivity(send);
                            // Finishing removes this screen, so pressing back from the payment
                            // screen skips it.
                            finish();
                        }
                    });
                    customView.setCancelable(true);
                    customView.show();
                } else if (inq.getB39().equals("11")) {
                    new MaterialStyledDialog.Builder(detail_PLN.this)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setCancelable(false)
                            .setTitle("Informasi :").setIcon(R.drawable.warn)
                            .setDescription("Anda sudah logout dari aplikasi. Silahkan lakukan login kembali")
                            .setPositiveText("Login Kembali")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    keluar();
                                }
                            }).show();
                } else {
                    // Any other reply code shows the getB60 text as the message.
                    popuppesan(inq.getB60());
                }
            } else {
                // A null result, from a failed send or an empty reply, shows validasi.timeout.
                popuppesan(validasi.timeout);
            }
        }
    }

}
