/*
 * Shows a donation product screen. It fills the header, product title and banner image from the
 * launching Intent, then loads denominations on a worker thread and lays them out three per row in
 * a grid through Customdonasi. Typing more than three characters into the customer field changes
 * the bottom navigation background and enables txtcektag. onCreate writes the product code,
 * product name and device ID into static fields of umum, where other screens can read them. The
 * background request is built from umum's session fields.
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
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class detail_DONASI extends AppCompatActivity {
    /**
     * Grid items, one kontenlinkaja per denomination token. The list is created empty in onCreate
     * before the task starts, so onPostExecute only has to append to it.
     */
    List<kontenlinkaja> personUtilsList;
    Dialog customView;
    RecyclerView.Adapter mAdapter;

    private TextView title;
    private EditText idpel;
    private ImageView img;
    DataHelper dbHelper;
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private String idkode, idpay, kode, prod, b50, nmprod, hedertitel, idpelanggan;
    /**
     * Set in doInBackground only for a non-empty response. onPostExecute reads it only when the
     * result is "00", which is that same case.
     */
    private String[] denomRows;
    private final MessLokal inq = new MessLokal();
    TextView headertext;
    private TextView txtcektag;
    BottomNavigationView nav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detaildonasi);
        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        txtcektag = (TextView) findViewById(R.id.txtcektag);
        idpel = (EditText) findViewById(R.id.idpel);
        headertext = (TextView) findViewById(R.id.textView14);
        nav = (BottomNavigationView) findViewById(R.id.navigation);
        recyclerView = (RecyclerView) findViewById(R.id.sc);
        LottieAnimationView animation = (LottieAnimationView) findViewById(R.id.animation_view1);

        Typeface types = Typeface.createFromAsset(getAssets(),"fonts/roboto_medium.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/roboto_medium.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);
        title.setTypeface(type);
        title.setTextSize(17);

        // umum.titel is shared static state, so the header shows what an earlier screen stored
        // there, not this Intent's TITEL extra.
        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        // A chained assignment stores the product code in both prod and the shared umum.d_b63.
        umum.d_b63 = prod = getIntent().getStringExtra("KDPRODUK");
        b50 = getIntent().getStringExtra("B50");
        nmprod = getIntent().getStringExtra("NMPRODUK");
        kode = getIntent().getStringExtra("KODE");
        idkode = getIntent().getStringExtra("IDKODE");
        idpay = getIntent().getStringExtra("IDPAY");
        hedertitel = getIntent().getStringExtra("TITEL");
        umum.d_nama = getIntent().getStringExtra("NMPRODUK");
        // Tapping the header closes this screen and returns to the one beneath it.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.banner_default_pattern)
                .into(img);
        // The secure Android ID is kept in umum.Imei and becomes the last field of the request
        // that IsiSpinerAsyncTask builds.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        umum.Imei = android_id;
        idpel.addTextChangedListener(inputPasswordWatcher);
        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList = new ArrayList<>();
        // Started last, so the list and layout manager already exist when onPostExecute fills the
        // adapter.
        new IsiSpinerAsyncTask().execute();
    }

    private final TextWatcher inputPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Four or more characters set the paymenttrue background and enable txtcektag. For
            // example, "123" leaves it disabled and "1234" enables it. Erasing back to three
            // characters reverts both.
            if (s.length() > 3) {
                nav.setBackgroundResource(R.drawable.paymenttrue);
                txtcektag.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                }
            } else {
                nav.setBackgroundResource(R.drawable.paymentfalse);
                txtcektag.setEnabled(false);
            }

        }
    };

    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String>
    {


        @Override
        protected void onPreExecute() {
            // An indeterminate dialog with an empty title, shown on the UI thread and dismissed in
            // onPostExecute.
            pDialog = ProgressDialog.show(detail_DONASI.this, "", "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String pmes;
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix =  param.rands(ch,5);
            byte[] encodedBytes = null;
            // Nine pipe-separated session values from umum. USER appears twice, as the second and
            // the sixth field.
            String prm = umum.HakAkses + "|" + umum.USER + "|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.USER+"|"+umum.PASS+"|"+umum.OTP+"|"+umum.Imei;
            // Encodes the bytes of prm in the platform default charset.
            encodedBytes = Base64.encodeBase64(prm.getBytes());
            pmes = null;
            try {
                // If either exception is thrown, pmes stays null and the concatenation below
                // appends the text "null".
                pmes = param.MD5(umum.USER+param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The id value is five characters from param.rands, then the Base64 block, then five
            // more characters from param.rands, then pmes.
            String st = prefix+new String(encodedBytes)+param.rands(ch,5)+pmes;
            String result = "";
            String reqtrx =  "https://api.service.example:8990/ksp-prod/denom_linkaja.php?id="+st;


            try {
                URL url = new URL(reqtrx);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined with no separator, so a body split across several lines becomes
                // one continuous string.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                // An empty body leaves hasil null, so onPostExecute shows nothing and the grid
                // stays empty.
                if (result.equals("")) {
                } else {

                    // Each pipe-separated token becomes one denomination. For example,
                    // "10000|20000|50000" gives three grid cells.
                    denomRows = result.split("\\|");
                    hasil    = "00";
                }
                return hasil;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasil;
        }
        @Override
        protected void onPostExecute(String result)
        {
            // Dismissed before the result is checked, so the dialog closes on success and on
            // failure alike.
            if (pDialog != null)
            {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result != null) {
                if (result.equals("00")) {
                    for (String denomRow : denomRows) {
                        // denomRow was already split on the pipe, so this split returns one
                        // element and fields[0] is the whole token.
                        String[] fields = denomRow.split("\\|");
                        personUtilsList.add(new kontenlinkaja(fields[0]));
                    }
                    // The adapter is created over the filled list and attached on the UI thread,
                    // which is where onPostExecute runs.
                    mAdapter = new Customdonasi(detail_DONASI.this,personUtilsList);
                    recyclerView.setAdapter(mAdapter);
                } else {
                }
            }
        }
    }

    /**
     * Starts MainDashboard with CLEAR_TOP, which removes the activities above an existing
     * MainDashboard instance in the task. It passes the "Exit me" extra for that screen to read,
     * then closes this one.
     */
    protected void keluar() {

        Intent main = new Intent(this, MainDashboard.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("Exit me", true);
        startActivity(main);
        finish();
    }
}
