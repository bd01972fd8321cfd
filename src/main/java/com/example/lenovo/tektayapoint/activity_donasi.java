/*
 * Fetches a pipe-separated list from a fixed HTTPS endpoint and shows it as a searchable list
 * built with adapter_donasi. Unlike a screen that loads Preferences, onCreate uses whatever
 * session values the shared umum fields already hold. It starts IsiSpinerAsyncTask, which builds
 * the credential string inside doInBackground, sends it as a token, and splits the reply into
 * records. onPostExecute binds rows built by getPlayers or shows a dialog that closes the screen,
 * and each change to the search box rebuilds and filters the adapter from records.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class activity_donasi extends AppCompatActivity {

    ListView lv;
    EditText sv;
    TextView headertext;
    private ProgressDialog pDialog;
    /**
     * Empty until a successful reply, so filtering before then shows no rows.
     */
    private String[] records = new String[0];
    /**
     * "00" for a usable reply, "05" for an empty or err-prefixed one, or null when the request
     * throws, which is reported as a timeout.
     */
    String hasil = null;
    private String Hasildenom= null;
    private String params,mess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pln);

        lv = (ListView) findViewById(R.id.listView1);
        sv = (EditText) findViewById(R.id.search);
        headertext = (TextView)findViewById(R.id.textView14);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        sv.setTypeface(type);
        sv.setTextSize(12);
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        // The hint comes from the extra keyed "CARI Billing", so it is empty if the caller sets no
        // extra under that exact key.
        sv.setHint(getIntent().getStringExtra("CARI Billing"));
        params= getIntent().getStringExtra("PARAM");
        mess=getIntent().getStringExtra("MESS");
        headertext.setText(umum.titel);
        // The list stays empty until onPostExecute binds the downloaded rows.
        new IsiSpinerAsyncTask().execute();

        sv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text

                adapter_donasi cr = new adapter_donasi(activity_donasi.this, getPlayers());
                lv.setAdapter(cr);

                cr.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * Records are split on a hyphen and must contain one. The second part is passed first, the
     * first part second, and umum.titel third; for example, "X-Y" becomes Player_billing("Y", "X",
     * titel).
     */
    private ArrayList<Player_billing> getPlayers() {
        ArrayList<Player_billing> players = new ArrayList<Player_billing>();
        Player_billing player;
        String[] fields;
        for (int i = 0; i < records.length; i++) {
            fields = records[i].split("\\-");
            player = new Player_billing(fields[1], fields[0], umum.titel);
            players.add(player);
        }

        return players;
    }

    /**
     * Any failure dialog finishes the activity when OK is pressed.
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
                        finish();
                    }
                }).show();
    }


    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_donasi.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String ch ="abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890",a,pm,pmes = null;

            a = param.rands(ch, 5);
            // Built here from umum at request time, so it reflects the values umum holds when the
            // task runs.
            pm=umum.HakAkses+"|"+umum.USER+"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.USER+"|"+umum.PASS+"|"+umum.OTP+"|"+umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(pm.getBytes());
            try {
                // On either checked exception pmes stays null and is appended as "null".
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Token layout: five random characters, then the Base64 credentials, five more random
            // characters and the hash.
            String st = a + new String(encodedBytes) + param.rands(ch, 5) + pmes;
            String urlString, result = "";
            // The token is appended directly as the id query value.
            urlString = "https://api.service.example:8990/ksp-prod/reftukarpoint.php?id=" + st;

            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Reply lines are joined without separators.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                // An empty reply or one starting with "err" gives "05"; otherwise the trimmed
                // reply is split on pipes into records.
                if (!result.equals("")) {
                    if (result.startsWith("err")) {
                        hasil = "05";
                    } else {
                        records = result.trim().split("\\|");
                        Hasildenom = result;
                        hasil = "00";
                    }
                } else {
                    hasil = "05";
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the progress dialog never stays above the list or an error
            // dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                if (result.equals("00")) {
                    if (!Hasildenom.startsWith("err")) {
                        adapter_donasi cr = new adapter_donasi(activity_donasi.this, getPlayers());
                        lv.setAdapter(cr);
                    } else {
                        popuppesan(validasi.prodnot);
                    }
                } else {
                    popuppesan(validasi.prodnot);
                }

            } else {
                popuppesan(validasi.timeout);
            }
        }

    }


}
