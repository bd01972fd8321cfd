/*
 * Runs a bill inquiry for a numeric customer ID plus a year and, on success, hands the reply data
 * to the metodepembyarar screen. onCreate reads product data from Intent extras and prefills the
 * year field, and the check button stays disabled until the ID has four characters. Pressing it
 * captures the ID and year into fields that SendInquiryAsyncTask uses to build and send the
 * request, after which inq holds the parsed reply. onPostExecute branches on response code B39:
 * "00" opens a bottom sheet with a pay button, "11" returns to MainDashboard, any other code shows
 * B60, and no reply shows umum.timeout.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class detail_PBB extends AppCompatActivity {
    /**
     * Used as a coloured strip: its background switches between paymenttrue and paymentfalse as
     * the ID length changes.
     */
    BottomNavigationView nav;
    TextView headertext;
    DataHelper dbHelper;

    private ProgressDialog pDialog;
    private String prod;
    private String bit50Value;
    private String nmprod;
    private String kode;
    private String hedertitel;
    private String idkode,idpay;
    private ImageView img;

    private TextView title;
    private TextView txtcektag;
    /**
     * Holds the parsed inquiry reply. PecahMess writes it on the background thread, and
     * onPostExecute and the pay button read it, so a later inquiry replaces what the pay button
     * forwards.
     */
    private final MessLokal inq = new MessLokal();
    /**
     * ID and year captured at click time; their concatenation is the ID sent to the server and
     * passed on as IDPEL.
     */
    private String idpelanggan;
    private String th;

    private EditText idpel;
    private EditText tahun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailpbb);
        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        txtcektag = (TextView) findViewById(R.id.txtcektag);
        idpel = (EditText) findViewById(R.id.idpel);
        tahun = (EditText) findViewById(R.id.txttahun);
        headertext = (TextView) findViewById(R.id.textView14);
        nav = (BottomNavigationView) findViewById(R.id.navigation);
        LottieAnimationView animationView = (LottieAnimationView)findViewById(R.id.animation_view1);

        Typeface types = Typeface.createFromAsset(getAssets(),
                "fonts/montserrat_medium.ttf");

        headertext.setTypeface(types);
        headertext.setTextSize(18);
        txtcektag.setTypeface(types);
        headertext.setTextSize(16);

        Typeface type = Typeface.createFromAsset(getAssets(),
                "fonts/montserrat_medium.ttf");

        idpel.setTypeface(type);
        idpel.setTextSize(14);
        title.setTypeface(type);
        title.setTextSize(12);

        //handle toolbar
        headertext.setText(umum.titel);
        // Year field prefilled from param.YYYY(); the user can edit it before checking.
        tahun.setText(param.YYYY());



        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod = getIntent().getStringExtra("KDPRODUK");
        bit50Value = getIntent().getStringExtra("B50");
        nmprod = getIntent().getStringExtra("NMPRODUK");
        kode = getIntent().getStringExtra("KODE");
        idkode = getIntent().getStringExtra("IDKODE");
        idpay = getIntent().getStringExtra("IDPAY");
        hedertitel = getIntent().getStringExtra("TITEL");
        // Starts disabled; the watcher enables it once the ID reaches four characters.
        txtcektag.setEnabled(false);
        idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();

            }
        });
        Glide.with(this).load(getIntent().getStringExtra("URL")).placeholder(R.drawable.banner_default_pattern).into(img);

        //Generate global Value

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        umum.Imei=android_id;
        idpel.addTextChangedListener(inputPasswordWatcher);
        txtcektag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read here on the UI thread, so the background task uses exactly what the fields
                // held at the moment of the click.
                idpelanggan = idpel.getText().toString();
                th = tahun.getText().toString();

                new SendInquiryAsyncTask().execute();


            }
        });
    }

    private final TextWatcher inputPasswordWatcher = new TextWatcher()  {
        @Override
        public void beforeTextChanged (CharSequence s,int start, int count, int after){
        }
        @Override
        public void onTextChanged ( final CharSequence s, final int start, final int before, final int count){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


               }
        }

        @Override
        public void afterTextChanged (Editable editable){
            // Threshold is length > 3. "123" keeps the button disabled and the strip on
            // paymentfalse, while "1234" enables it and switches to paymenttrue. The year field is
            // not checked.
            if (editable.length() > 3) {
                nav.setBackgroundResource(R.drawable.paymenttrue);
                txtcektag.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    }
            } else {nav.setBackgroundResource(R.drawable.paymentfalse);
                txtcektag.setEnabled(false);}

        }
    };

    /**
     * Shows pesan in a styled dialog whose OK callback adds no action of its own.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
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
    /**
     * Returns to MainDashboard with FLAG_ACTIVITY_CLEAR_TOP and the "Exit me" extra, then closes
     * this screen; it is reached from the code "11" dialog.
     */
    protected void keluar() {

        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }

    /**
     * Sends one inquiry and returns response code B39, or null when no reply came back or sending
     * or parsing threw.
     */
    private class SendInquiryAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_PBB.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;

            /* send request to server switching */
            String req = null;
            try {
                // The plain ID and the ID+year string are passed separately; for example, ID
                // 123456 is followed directly by the year field's digits. If building throws, req
                // stays null and is still handed to KirimMess.sendtoserver.
                req = paramater.reqinq(idpelanggan, prod, bit50Value,idpelanggan+th,"");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Any exception from sending or parsing is swallowed, leaving hasil null so that
            // onPostExecute shows the timeout message.
            try {

                String resp = KirimMess.sendtoserver(req);

                if (resp != null) {
                    inq.PecahMess(resp);
                    hasil = inq.getB39();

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

            // result was taken from inq.getB39(), so the checks below read the same code again
            // from inq.
            if (result != null) {

                if (inq.getB39().equals("00") ) {

                    // The bottom sheet shows B61 in Consolas at 12sp. It is cancelable, so
                    // dismissing it leaves the user on this screen to check again.
                    final Dialog mBottomSheetDialog = new BottomSheetDialog(detail_PBB.this);
                    mBottomSheetDialog.setContentView(R.layout.layout6_paymentdetail);
                    final TextView tagihan = (TextView)mBottomSheetDialog.findViewById(R.id.txttagihan);
                    Button pay = (Button)mBottomSheetDialog.findViewById(R.id.btnlanjut);


                    Typeface type = Typeface.createFromAsset(getAssets(),
                            "fonts/Consolas.ttf");

                    tagihan.setTypeface(type);
                    tagihan.setTextSize(12);
                    tagihan.setText(inq.getB61());




                   pay.setOnClickListener(new View.OnClickListener() {

                       @Override
                       public void onClick(View arg0) {

                           Intent send = new Intent(detail_PBB.this,metodepembyarar.class);
                           // Joins prod, ID+year, B4 and kode with '|', giving the form
                           // "prod|IDyear|B4|kode".
                           umum.bprodva=prod+"|"+idpelanggan+th+"|"+inq.getB4()+"|"+kode;
                           umum.kdbayar = kode;
                           // Reply fields B4, B11, B60 to B63 and B46 travel as extras to the next
                           // screen. finish() then removes this screen from the back stack.
                           send.putExtra("BIT4",inq.getB4());
                           send.putExtra("BIT11",inq.getB11());
                           send.putExtra("BIT60", inq.getB60());
                           send.putExtra("BIT61", inq.getB61());
                           send.putExtra("BIT62", inq.getB62());
                           send.putExtra("BIT63",inq.getB63());
                           send.putExtra("BIT46",inq.getB46());
                           send.putExtra("IDPEL", idpelanggan+th);
                           send.putExtra("BPROD",prod);
                           send.putExtra("NMPRODUK",nmprod);
                           send.putExtra("BKODE", kode);
                           send.putExtra("IDKODE",idkode);
                           send.putExtra("IDPAY",idpay);
                           startActivity(send);
                           finish();
                       }
                   });

                    mBottomSheetDialog.setCancelable(true);

                    mBottomSheetDialog.show();
                }
                else if(inq.getB39().equals("11") ){
                    // Code "11" raises a non-cancelable dialog whose only exit is OK, which calls
                    // keluar().
                    new AlertDialog.Builder(detail_PBB.this)
                            .setMessage("Your Parameter Data changed, please Login again")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    keluar();

                                }
                            }).show();

                }
                else {
                    // Any other code shows B60 from the reply as the message.
                    popuppesan(inq.getB60());
                }

            } else {
                // A null result means no reply or a swallowed exception, reported with
                // umum.timeout.
                popuppesan(umum.timeout);
            }
        }
    }
}
