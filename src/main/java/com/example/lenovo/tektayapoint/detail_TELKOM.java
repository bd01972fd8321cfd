/*
 * Lets the user enter an area code and a customer number, sends an inquiry built from them to the
 * server on a background task, and shows the result. onCreate styles the screen, reads the product
 * extras from the starting intent and wires the listeners. The text watcher enables the check
 * button, and its click sets idpelanggan and sentB50 before starting SendInquiryAsyncTask. That
 * task parses the reply into the shared inq object, and onPostExecute branches on its B39 field.
 * It either opens a payment sheet that forwards the parsed fields to metodepembyarar, forces a
 * return to MainDashboard, or shows a message dialog.
 */
package com.example.lenovo.tektayapoint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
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
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("ALL")
public class detail_TELKOM extends AppCompatActivity {
    private ImageView img;
    private TextView title,txtcektag;
    TextView headertext;
    private EditText idpel,kdarea;
    /**
     * idpelanggan and sentB50 are set only by the check button's click, then read by the
     * background task and by the pay button, so both stay null until the first check.
     */
    private String idpelanggan,prod,nmprod,sentB50;
    private String kode,idkode,idpay,hedertitel,b50;
    BottomNavigationView nav;
    private ProgressDialog pDialog;
    /**
     * inq holds the last parsed reply; it is written on the background thread and read afterwards
     * in onPostExecute and in the pay button handler, so that handler forwards whatever the most
     * recent inquiry returned at the moment it is tapped.
     */
    private final MessLokal inq = new MessLokal();
    DataHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailtelkom);
        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        txtcektag = (TextView)findViewById(R.id.txtcektag);
        idpel =(EditText) findViewById(R.id.idpel);
        kdarea =(EditText) findViewById(R.id.kdarea);
        headertext = (TextView)findViewById(R.id.textView14);
        nav = (BottomNavigationView) findViewById(R.id.navigation);
        LottieAnimationView animationView1 = (LottieAnimationView) findViewById(R.id.animation_view1);
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(16);
        txtcektag.setTypeface(types);
        txtcektag.setTextSize(16);


        Typeface latoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        title.setTypeface(latoBold);
        title.setTextSize(12);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);

        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(detail_TELKOM.this, MainDashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                detail_TELKOM.this.finish();
            }
        });

        // The check button starts disabled and only the watcher on idpel turns it on; kdarea has
        // no watcher, so its content never changes this state.
        txtcektag.setEnabled(false);
        idpel.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The header shows the shared umum.titel, not the TITEL extra that is stored into
        // hedertitel below.
        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod = getIntent().getStringExtra("KDPRODUK");
        // b50 is only compared against "150" when the check button is clicked; it is never sent as
        // it is.
        b50 = getIntent().getStringExtra("B50");

        nmprod= getIntent().getStringExtra("NMPRODUK");
        kode= getIntent().getStringExtra("KODE");

        idkode= getIntent().getStringExtra("IDKODE");
        idpay= getIntent().getStringExtra("IDPAY");
        hedertitel= getIntent().getStringExtra("TITEL");

        idpel.addTextChangedListener(inputPasswordWatcher);
        // Glide decodes the URL extra to a bitmap, and setResource is overridden so the image
        // appears as a circular RoundedBitmapDrawable instead of the plain centre crop.
        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        img.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The device's ANDROID_ID is written into umum.Imei, replacing any earlier value there.
        String android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        umum.Imei = android_id;

        txtcektag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The inquiry ID is the param.nolkiri result for the area field with 4, followed
                // by the result for the number field with 9; both fields are read at click time,
                // not while typing.
                String idp =param.nolkiri(kdarea.getText().toString(),4)+param.nolkiri(idpel.getText().toString(),9);
                idpelanggan=idp;
                // Any b50 other than "150", including a missing extra, sends "400": "150" gives
                // "150", while "250" or null gives "400".
                if ("150".equals(b50)){
                    sentB50="150";
                }else {
                    sentB50="400";
                }
                new SendInquiryAsyncTask().execute();
            }
        });
    }
    /**
     * Despite its name this watcher listens to the customer number field. afterTextChanged enables
     * the check button and sets the paymenttrue background on nav once the text has four or more
     * characters. For example, "1234" enables it, and deleting back to "123" disables it again
     * with paymentfalse.
     */
    private final TextWatcher inputPasswordWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length()>3){
                        nav.setBackgroundResource(R.drawable.paymenttrue);
                        txtcektag.setEnabled(true);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        }
                    }else{
                        nav.setBackgroundResource(R.drawable.paymentfalse);
                        txtcektag.setEnabled(false);
                    }
                }
        };
    /**
     * Runs one inquiry off the UI thread and returns the reply's B39 field, or null when anything
     * fails; the progress dialog from onPreExecute is dismissed in onPostExecute before any result
     * is shown.
     */
    private class SendInquiryAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_TELKOM.this, "", "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            String result=null;
            String hasil = null;
            try {
                // If reqinq throws, result stays null and that null is still handed to
                // sendtoserver below; an exception or null reply there leaves hasil null, which
                // onPostExecute reports as a timeout.
                result = paramater.reqinq(idpelanggan, prod,sentB50, umum.OTP, "");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            try {
                String reply = KirimMess.sendtoserver(result);
                if (reply != null) {
                    // PecahMess fills inq from the reply, so every later getter reads this reply's
                    // fields.
                    inq.PecahMess(reply);
                    hasil= inq.getB39();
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
            // Null means no usable reply, so umum.timeout is shown; otherwise the B39 value kept
            // in inq picks the branch.
            if (result!= null){
                if (inq.getB39().equals("00")) {
                    // On "00" a bottom sheet shows the B61 text in the Consolas font and offers a
                    // button that carries the inquiry forward to payment.
                    BottomSheetDialog customView = new BottomSheetDialog(detail_TELKOM.this);
                    customView.setContentView(R.layout.layout6_paymentdetail);
                    TextView tagihan = (TextView) customView.findViewById(R.id.txttagihan);
                    Button pay = (Button) customView.findViewById(R.id.btnlanjut);
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Consolas.ttf");
                    tagihan.setTypeface(type);
                    tagihan.setTextSize(12);
                    tagihan.setText(inq.getB61());
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent send = new Intent(detail_TELKOM.this,metodepembyarar.class);
                            // umum.bprodva joins product, customer ID, B4 and kode with "|". For
                            // example, product P1, ID 1234, B4 50000 and kode K give
                            // "P1|1234|50000|K". This shared value is set only when the pay button
                            // is tapped.
                            umum.bprodva =prod+"|"+idpelanggan+"|"+inq.getB4()+"|"+kode;
                            umum.kdbayar=kode;
                            send.putExtra("Totalbayar",inq.getB4());
                            send.putExtra("BIT4",inq.getB4());
                            send.putExtra("BIT11",inq.getB11());
                            send.putExtra("BIT60",inq.getB60());
                            send.putExtra("BIT61",inq.getB61());
                            send.putExtra("BIT62",inq.getB62());
                            send.putExtra("BIT63", inq.getB63());
                            send.putExtra("BIT46", inq.getB46());
                            // This forwards sentB50 rather than the raw extra, so the next screen
                            // always gets "150" or "400".
                            send.putExtra("B50",sentB50);
                            send.putExtra("IDPEL",idpelanggan);
                            send.putExtra("BPROD",prod);
                            send.putExtra("NMPRODUK",nmprod);
                            send.putExtra("BKODE",kode);
                            send.putExtra("IDKODE",idkode);
                            send.putExtra("IDPAY",idpay);
                            // This screen finishes after starting metodepembyarar, so going back
                            // from there does not return here.
                            startActivity(send);
                            detail_TELKOM.this.finish();
                        }
                    });
                    customView.setCancelable(true);
                    customView.show();
                }else if (inq.getB39().equals("11")){
                    new MaterialStyledDialog.Builder(detail_TELKOM.this)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setCancelable(false)
                            .setTitle("Informasi :")
                            .setIcon(R.drawable.warn)
                            .setDescription("Anda sudah logout dari aplikasi. Silahkan lakukan login kembali")
                            .setPositiveText("Login Kembali")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    keluar();
                                }
                            })
                            .show();
                }else {
                    // Any other code shows the reply's B60 field as the message.
                    popuppesan(inq.getB60());
                }
            } else {
                popuppesan(umum.timeout);
            }
        }
    }
    /**
     * Shows pesan in an information dialog whose OK callback is empty, so the button only closes
     * it.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(detail_TELKOM.this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull  MaterialDialog dialog, @NonNull  DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Returns to MainDashboard with CLEAR_TOP, which removes activities above an existing
     * instance. It passes Exit me as true, then finishes this one.
     */
    protected void keluar() {
        Intent subActivity = new Intent(this, MainDashboard.class);
        subActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        subActivity.putExtra("Exit me", true);
        startActivity(subActivity);
        this.finish();
    }
    /**
     * Back always goes to MainDashboard with CLEAR_TOP instead of the previous activity, like
     * tapping the header, but without the Exit me extra.
     */
    @Override public void onBackPressed()
    {
        Intent subActivity = new Intent(this, MainDashboard.class);
        subActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(subActivity);
        this.finish();
    }
}
