/*
 * Shows a product screen where the user picks a denomination from a server-fetched, three-column
 * grid and types a numeric number. onCreate fills the views from Intent extras, stores the device
 * ANDROID_ID in umum.Imei, and starts IsiSpinerAsyncTask. When that task succeeds, it fills the
 * grid and starts adminAsyncTask, which writes the first admin field to umum.adm. A TextWatcher
 * copies the typed number into umum.nohpdenom on each non-empty edit, so values leave this screen
 * through the adapter and the shared umum fields.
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

public class detail_OVO extends AppCompatActivity {
    TextView headertext;
    DataHelper dbHelper;
RecyclerView.Adapter mAdapter;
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
    private final MessLokal inq = new MessLokal();
    private RecyclerView recyclerView;
    private String idpelanggan;
    /**
     * Pieces of the refadmovo reply, split on '|'; only index 0 is ever read, into umum.adm.
     */
    private String[] admFields;
    /**
     * Pieces of the denom_ovo reply, split on '|', one per grid item. It is written on the
     * background thread and read in onPostExecute, which runs after doInBackground returns.
     */
    private String[] denomList;
    /**
     * Backing list for the grid adapter. It is created in onCreate before the fetch starts,
     * because the task's onPostExecute appends to it.
     */
    List<kontenlinkaja> consumerL;
    private EditText idpel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detaillinkaja);
        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);

        idpel = (EditText) findViewById(R.id.idpel);
        headertext = (TextView) findViewById(R.id.textView14);
        LottieAnimationView animationView = (LottieAnimationView)findViewById(R.id.animation_view1);
        recyclerView = (RecyclerView) findViewById(R.id.sc);



        Typeface types = Typeface.createFromAsset(getAssets(),
                "fonts/montserrat_semibold.ttf");

        headertext.setTypeface(types);
        headertext.setTextSize(18);
        headertext.setTextSize(16);

        Typeface type = Typeface.createFromAsset(getAssets(),
                "fonts/montserrat_medium.ttf");

        idpel.setTypeface(type);
        idpel.setTextSize(14);

        title.setTypeface(type);
        title.setTextSize(13);

        idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        //handle toolbar
        headertext.setText(umum.titel);



        // Every extra is read once here; a missing key leaves its field null.
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod = getIntent().getStringExtra("KDPRODUK");
        bit50Value = getIntent().getStringExtra("B50");
        nmprod = getIntent().getStringExtra("NMPRODUK");
        kode = getIntent().getStringExtra("KODE");
        idkode = getIntent().getStringExtra("IDKODE");
        idpay = getIntent().getStringExtra("IDPAY");
        hedertitel = getIntent().getStringExtra("TITEL");

        Glide.with(this).load(getIntent().getStringExtra("URL")).placeholder(R.drawable.banner_default_pattern).into(img);

        //Generate global Value

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // umum.Imei receives the ANDROID_ID from Settings.Secure, not an IMEI.
        umum.Imei=android_id;
        // Three columns, scrolling vertically; the orientation argument takes the
        // LinearLayoutManager constant.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        consumerL = new ArrayList<kontenlinkaja>();

        // Started only after consumerL exists, since its result is appended to that list.
        new IsiSpinerAsyncTask().execute();
        idpel.addTextChangedListener(inputPasswordWatcher);
    }
    /**
     * Mirrors the number field into umum.nohpdenom. Clearing the field leaves the last non-empty
     * value there, because the empty branch does nothing.
     */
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
            if (editable.length() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    }
            } else {
                umum.nohpdenom=idpel.getText().toString();

            }



        }
    };

    /**
     * Starts MainDashboard with FLAG_ACTIVITY_CLEAR_TOP, so an existing MainDashboard instance has
     * the activities above it removed. It passes the "Exit me" extra and closes this screen.
     */
    protected void keluar() {

        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the denomination list while a progress dialog covers the screen until onPostExecute.
     */
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_OVO.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... arg) {
            // hasil stays null unless a non-empty reply arrives; "00" is the only success marker
            // that onPostExecute checks.
            String hasil = null;
               // req starts as "", so a caught exception falls through to the empty check below
               // and the task reports failure with null.
               String req="";
            try {
                req = paramater.reqU(validasi.prm,"denom_ovo");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!req.equals("")) {

                // Example: a reply "10000|25000|50000" gives three entries, and so three grid
                // cells.
                denomList = req.split("\\|");
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // On failure nothing is added to the grid and the admin fetch is not started.
            if ((result != null)&&(result.equals("00")))  {
                // The admin fetch runs alongside the grid filling, and umum.adm is set whenever
                // its reply lands.
                new adminAsyncTask().execute();
                // Each denomination piece becomes one kontenlinkaja, in server order.
                for (String record : denomList) {
                    String[] fields = record.split("\\|");
                    consumerL.add(new kontenlinkaja(fields[0]));
                }

                // A new adapter is built over the filled list and attached, instead of notifying
                // an existing one.
                mAdapter  = new Customovo(detail_OVO.this,consumerL);
                recyclerView.setAdapter(mAdapter);

            }
        }
    }

    /**
     * Fetches the admin value with no progress dialog, since its onPreExecute is empty.
     */
    private class adminAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg) {
            String hasil = null;
            String req="";
            try {
                req = paramater.reqU(validasi.prm,"refadmovo");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty reply, including one left empty after a caught exception, leaves admFields
            // unset and umum.adm unchanged.
            if (!req.equals("")) {
                admFields = req.split("\\|");
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if ((result != null)&&(result.equals("00")))  {
                String adm = admFields[0];
                umum.adm=adm;
            }
        }
    }

}
