/*
 * Fetches a list of entries from the server and shows it as a searchable list. onCreate copies the
 * stored session values from Preferences into the shared umum fields, joins them into the
 * pipe-separated pm string, and starts IsiSpinerAsyncTask. That task builds a token from pm, reads
 * the reply on a background thread and splits it into records. onPostExecute then turns records
 * into Player_billing rows through getPlayers and binds them with adapter_billing, or shows a
 * dialog that closes the screen. Each change to the search box rebuilds the adapter from records
 * and filters it, so the list stays empty until the download has filled records.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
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

public class activity_billing extends AppCompatActivity {

    ListView lv;
    EditText sv;
    TextView headertext;
    private ProgressDialog pDialog;
    /**
     * Starts as an empty array so getPlayers returns an empty list if the search text changes
     * before the download finishes or after it fails.
     */
    private String[] records = new String[0];
    /**
     * Result code of the request: "00" for a usable reply, "05" for an empty or err-prefixed one;
     * it stays null when an IOException is thrown, which onPostExecute reports as a timeout.
     */
    String hasil = null;
    /**
     * Raw reply text, set only in the same branch that sets hasil to "00".
     */
    private String Hasildenom= null;
    /**
     * params and mess come from intent extras; pm is the credential string that the task encodes
     * into the request token.
     */
    private String params,mess,pm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pln);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");

        lv = (ListView) findViewById(R.id.listView1);
        sv = (EditText) findViewById(R.id.search);
        headertext = (TextView)findViewById(R.id.textView14);
        sv.setTypeface(type);
        sv.setTextSize(12);
        headertext.setTypeface(types);
        headertext.setTextSize(18);


        // The task reads these shared umum fields, so they must be loaded before it is started
        // below.
        umum.PASS=Preferences.getPASS(getBaseContext());
        umum.OTP=Preferences.getOTP(getBaseContext());
        umum.USER=Preferences.getUSERID(getBaseContext());
        umum.B123=Preferences.getB123(getBaseContext());
        umum.Mbit62=Preferences.getMbit62(getBaseContext());
        umum.HakAkses=Preferences.getHakAkses(getBaseContext());
        umum.KdAgent=Preferences.getKdAgent(getBaseContext());
        umum.KdMain=Preferences.getKdMain(getBaseContext());
        umum.KdMbis=Preferences.getKdMbis(getBaseContext());
        // Nine pipe-separated fields with USER appearing twice; Imei is read from umum without
        // being set in this method.
        pm=umum.HakAkses+"|"+umum.USER+"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.USER+"|"+umum.PASS+"|"+umum.OTP+"|"+umum.Imei;
        sv.setHint(getIntent().getStringExtra("CARI"));
        params= getIntent().getStringExtra("PARAM");
        mess=getIntent().getStringExtra("MESS");
        headertext.setText(umum.titel);
        // Tapping the header closes the screen.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs once per onCreate; results reach the list only through onPostExecute.
        new IsiSpinerAsyncTask().execute();

            sv.setInputType(InputType.TYPE_CLASS_TEXT);
            sv.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
                    // When user changed the Text

                    adapter_billing cr = new adapter_billing(activity_billing.this, getPlayers());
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
     * Each record must hold at least one tilde; the part after it is passed first and the part
     * before it second, with umum.titel third. For example, "A~B" becomes Player_billing("B", "A",
     * titel).
     */
    private ArrayList<Player_billing> getPlayers() {
        ArrayList<Player_billing> players = new ArrayList<Player_billing>();
        Player_billing player;
        String[] fields;
        for (int i = 0; i < records.length; i++) {
            fields = records[i].split("\\~");
            player = new Player_billing(fields[1], fields[0], umum.titel);
            players.add(player);

        }

        return players;
    }

    /**
     * Every error path ends here, and the OK button finishes the activity.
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


    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground fills records,
     * Hasildenom and hasil on a worker thread.
     */
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Kept in pDialog so onPostExecute can dismiss it.
            pDialog = ProgressDialog.show(activity_billing.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String ch ="abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890",a,pmes = null;
            // Five random characters taken from ch form the token prefix.
            a = param.rands(ch, 5);
            byte[] encodedBytes = Base64.encodeBase64(pm.getBytes());
            // If either checked exception is thrown, pmes stays null and is appended as the text
            // "null".
            try {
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
            urlString = umum.https+list_prod.ref_kom+list_prod.pm_php+st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined without separators, so line breaks in the reply are dropped.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                // An empty reply or one starting with "err" gives "05"; otherwise the trimmed
                // reply is split on pipes. For example, "A~B|C~D" yields two records.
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
            // The progress dialog is dismissed before any result or error dialog is shown.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                if (result.equals("00")) {
                    if (!Hasildenom.startsWith("err")) {
                        adapter_billing cr = new adapter_billing(activity_billing.this, getPlayers());
                            lv.setAdapter(cr);
                    } else {
                        popuppesan(validasi.prodnot);
                    }
                } else {
                    // "05" shows the not-available message; a null result falls through to the
                    // timeout message below.
                    popuppesan(validasi.prodnot);
                }

            } else {
                popuppesan(validasi.timeout);
            }
        }

    }

}
