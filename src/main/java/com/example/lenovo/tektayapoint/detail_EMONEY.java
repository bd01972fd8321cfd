/*
 * Shows an e-money top-up screen whose header, title and banner come from the launching Intent.
 * Denominations are fetched on a worker thread through paramater.reqU with the "refdenomemoney"
 * key and shown three per row through Customemoney. Only after they load successfully does a
 * second task ask for "refadmemoney" and store its first token in umum.adm. The numeric field
 * copies any non-empty text into umum.nohpdenom, which starts as the string "null" each time the
 * screen is created, so other code reads the typed number from that shared static.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class detail_EMONEY extends AppCompatActivity {
    List<kontenlinkaja> personUtilsList;
    RecyclerView.Adapter mAdapter;

    private TextView title;
    private EditText idpel;
    private ImageView img;
    DataHelper dbHelper;
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private String idkode,idpay, kode, prod, b50, nmprod, hedertitel, idpelanggan;
    /**
     * Denomination tokens, written on the worker thread and read in onPostExecute only after a
     * "00" result.
     */
    private String[] bs;
    /**
     * Tokens of the admin response. Only index 0 is used.
     */
    private String[] bs1;
    private final MessLokal inq = new MessLokal();
    TextView headertext;
    private TextView txtcektag;
    Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailemoney);
        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        idpel = (EditText) findViewById(R.id.idpel);
        headertext=(TextView)findViewById(R.id.textView14);
        LottieAnimationView animation = (LottieAnimationView) findViewById(R.id.animation_view1);
        recyclerView = (RecyclerView) findViewById(R.id.sc);
        Typeface types = Typeface.createFromAsset(getAssets(),"fonts/montserrat_semibold.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        // This overrides the previous call, so the header text ends up at 16sp.
        headertext.setTextSize(16);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_medium.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);
        title.setTypeface(type);
        title.setTextSize(12);
        // Restricts the field to a numeric keyboard.
        idpel.setInputType(InputType.TYPE_CLASS_NUMBER);

        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read from shared static state, not from this Intent's TITEL extra.
        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod          = getIntent().getStringExtra("KDPRODUK");
        b50           = getIntent().getStringExtra("B50");
        nmprod        = getIntent().getStringExtra("NMPRODUK");
        kode          = getIntent().getStringExtra("KODE");
        idkode        = getIntent().getStringExtra("IDKODE");
        idpay         = getIntent().getStringExtra("IDPAY");
        hedertitel    = getIntent().getStringExtra("TITEL");
        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.banner_default_pattern)
                .into(img);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device ID goes into shared state for later requests.
        umum.Imei = android_id;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList = new ArrayList<>();
        new IsiSpinerAsyncTask().execute();
        // Set to the literal text "null", not to a null reference. The task above finishes later
        // on the UI thread, so it cannot see an earlier value.
        umum.nohpdenom = "null";
        // The watcher is attached after the reset, so any typed text replaces the placeholder.
        idpel.addTextChangedListener(inputPasswordWatcher);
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
        public void afterTextChanged(Editable s) {
            // Emptying the field leaves umum.nohpdenom unchanged. For example, typing "0812" and
            // then erasing it one character at a time leaves "0", the last non-empty value.
            if(s.length() == 0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                }
            }else{
                umum.nohpdenom = idpel.getText().toString();
            }

        }
    };

    private class adminAsyncTask extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {

            String hasil = null;
            String result = "";
            try {
                // If reqU throws either caught exception, result stays "" and the task returns
                // null.
                result = paramater.reqU(validasi.prm, "refadmemoney");

            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            // An empty answer leaves hasil null, and umum.adm keeps whatever value it had before.
            if (result.equals("")){
            }else{
                bs1 = result.split("\\|");
                hasil = "00";
            }
            return hasil;
        }
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("00")) {
                    // Keeps only the first token. For example, a body of "2500|x" sets umum.adm to
                    // "2500".
                    String adm = bs1[0];
                    umum.adm = adm;
                } else {
                }
            }
        }
    }
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute() {
            // The blocking progress dialog is closed in onPostExecute.
            pDialog = ProgressDialog.show(detail_EMONEY.this, "", "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                // The "refdenomemoney" key selects the denomination list, with validasi.prm as the
                // first argument.
                result = paramater.reqU(validasi.prm, "refdenomemoney");

            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (result.equals("")){
            }else{
                bs = result.split("\\|");
                hasil = "00";
            }
            return hasil;
        }
        @Override
        protected void onPostExecute(String result)
        {
            if (pDialog != null)
            {
                pDialog.dismiss();
                pDialog = null;
            }
            // A null result, from an empty answer or a caught exception, leaves the grid empty and
            // never starts the admin request.
            if (result != null) {
                if (result.equals("00")) {
                    // The admin task is started before the grid is filled. Its onPostExecute
                    // cannot run until this method returns, because both run on the UI thread.
                    new adminAsyncTask().execute();
                    for (String record : bs) {
                        // Each record was already split on the pipe, so fields holds one element,
                        // the full token.
                        String[] fields = record.split("\\|");
                        personUtilsList.add(new kontenlinkaja(fields[0]));
                    }
                    // Customemoney receives the context and the filled list, and the adapter
                    // replaces any earlier one on the view.
                    mAdapter = new Customemoney(detail_EMONEY.this,personUtilsList);
                    recyclerView.setAdapter(mAdapter);
                }else{
                }
            }
        }
    }
    /**
     * Brings MainDashboard forward with CLEAR_TOP and an "Exit me" extra, then finishes this
     * screen.
     */
    protected void keluar() {

        Intent main = new Intent(this, MainDashboard.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("Exit me", true);
        startActivity(main);
        finish();
    }
}
