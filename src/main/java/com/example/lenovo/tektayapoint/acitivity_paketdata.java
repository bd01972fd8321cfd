/*
 * Lets the user type a phone number, guesses the operator from its first four digits, then fetches
 * and shows the matching data-package denominations in a grid. Each edit to the number field runs
 * the watcher, which records the prefix and number in the static fields of umum, swaps the
 * operator image and starts IsiSpinpulsaAsyncTask. The task builds a pipe-separated request,
 * passes it to paramater.pls off the main thread, and keeps the split reply in denomRecords and
 * Hasildenom. onPostExecute then turns each record into a map for adapter_paketdata, or shows an
 * error through popuppesan.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class acitivity_paketdata extends AppCompatActivity {
    /**
     * Only dismissed and cleared in onPostExecute; the null check there covers the case where no
     * dialog was ever shown.
     */
    private ProgressDialog pDialog;
    private GridView griddenom;
    /**
     * Raw reply text from the last successful request, checked again in onPostExecute for an "err"
     * prefix before the grid is built.
     */
    private String Hasildenom = null;
    /**
     * Key names for the per-denomination maps; each value matches a key put in onPostExecute, and
     * TXTNOHP's value is "IDPELPULSA", the key for the full phone number.
     */
    public static String TXTDENOM = "TXTDENOM";
    public static String TXTHARGA = "TXTHARGA";
    public static String TXTKDDENOM = "TXTKDDENOM";
    public static String TXTNOHP = "IDPELPULSA";
    public static String TXTKET = "TXTKET";
    /**
     * Rebuilt from scratch on every successful reply, so the grid never mixes denominations from
     * two requests.
     */
    ArrayList<HashMap<String, String>> arraylist;
    private EditText noponsel;
    /**
     * Records from the reply, split on "|", each still holding hyphen-separated fields; written on
     * the background thread and read in onPostExecute.
     */
    private String[] denomRecords;
    /**
     * First four characters of the typed number, used both to choose the operator branch and as a
     * request parameter.
     */
    private String kdarea;
    private TextView headertext, title;
    private ImageView img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailpaketdata);
        noponsel = (EditText) findViewById(R.id.idpel);
        griddenom = (GridView) findViewById(R.id.grid_denom);
        headertext = (TextView) findViewById(R.id.textView14);
        title = (TextView) findViewById(R.id.title);
        img = (ImageView) findViewById(R.id.image);
        headertext.setText(umum.titel);
        // The watcher is a field initializer, so it already exists when onCreate attaches it here.
        noponsel.addTextChangedListener(inputPasswordWatcher);



        // Fonts are loaded from the app's assets each time the activity is created; the header and
        // title get different weights and sizes.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        headertext.setTypeface(type);
        headertext.setTextSize(16);

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        title.setTypeface(types);
        title.setTextSize(12);

        // Tapping the header closes this screen and returns to the previous activity.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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

        // Runs after every edit, so each change that leaves four or more characters starts a new
        // background request.
        @Override
        public void afterTextChanged(Editable s) {
            // The four-character minimum keeps substring(0, 4) in range; for example "08123" gives
            // kdarea "0812".
            if (s.length() > 3) {
                kdarea = noponsel.getText().toString().substring(0, 4);
                // Stores the whole typed number globally so other screens can read the customer
                // id.
                umum.Customerid = noponsel.getText().toString();
                // Each else-if branch maps one prefix to an operator image and sets umum.prodak
                // and umum.nmproduk; the first matching branch is the one applied.
                if (kdarea.equals("0895")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "001";
                    umum.nmproduk = "Tri";
                } else if (kdarea.equals("0896")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "001";
                    umum.nmproduk = "Tri";
                } else if (kdarea.equals("0897")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "001";
                    umum.nmproduk = "Tri";
                } else if (kdarea.equals("0898")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "001";
                    umum.nmproduk = "Tri";
                } else if (kdarea.equals("0899")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "001";
                    umum.nmproduk = "Tri";
                } else if (kdarea.equals("0811")) {
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                    img.setImageResource(R.drawable.assetts);
                } else if (kdarea.equals("0812")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0813")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0821")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0822")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0823")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0852")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0853")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0851")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk = "Telkomsel";
                } else if (kdarea.equals("0814")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0815")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0816")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0855")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0856")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0857")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0858")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "001";
                    umum.nmproduk = "Indosat";
                } else if (kdarea.equals("0817")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "001";
                    umum.nmproduk = "XL";
                } else if (kdarea.equals("0818")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "001";
                    umum.nmproduk = "XL";
                } else if (kdarea.equals("0819")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "001";
                    umum.nmproduk = "XL";
                } else if (kdarea.equals("0859")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "001";
                    umum.nmproduk = "XL";
                } else if (kdarea.equals("0877")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "001";
                    umum.nmproduk = "XL";
                } else if (kdarea.equals("0878")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "001";
                    umum.nmproduk = "XL";
                } else if (kdarea.equals("0881")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "001";
                    umum.nmproduk = "Smartfreen";
                } else if (kdarea.equals("0882")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "001";
                } else if (kdarea.equals("0883")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "001";
                    umum.nmproduk = "Smartfreen";
                } else if (kdarea.equals("0859")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "001";
                    umum.nmproduk = "Smartfreen";
                } else if (kdarea.equals("0877")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "001";
                    umum.nmproduk = "Smartfreen";
                } else if (kdarea.equals("0878")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "001";
                    umum.nmproduk = "Smartfreen";
                } else if (kdarea.equals("0838")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "001";
                    umum.nmproduk = "Axis";
                } else if (kdarea.equals("0831")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "001";
                    umum.nmproduk = "Axis";
                } else if (kdarea.equals("0832")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "001";
                    umum.nmproduk = "Axis";
                } else if (kdarea.equals("0833")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "001";
                    umum.nmproduk = "Axis";
                } else {
                    // An unknown prefix only shows the generic image; umum.prodak and
                    // umum.nmproduk keep whatever an earlier input set.
                    img.setImageResource(R.drawable.photo);
                }
                // The request runs for every prefix, known or not, since kdarea itself is sent to
                // the server.
                new acitivity_paketdata.IsiSpinpulsaAsyncTask().execute();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                }
            } else {
                // Once the field drops below four characters, the old denomination list is removed
                // from the grid.
                griddenom.setAdapter(null);
            }
        }
    };
    /**
     * Runs the network call on a worker thread and returns a two-character status, "00" for a
     * usable reply and "05" otherwise, to onPostExecute on the UI thread.
     */
    private class IsiSpinpulsaAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Joins the session's access and agent codes with the current prefix, pipe-separated,
            // ending with the fixed "003" field.
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis
                    + "|" + kdarea + "|003";
            String hasil;
            String result = "";
            try {
                // If pls throws either checked exception, result stays empty and falls into the
                // "05" branch below.
                result = paramater.pls(prm, umum.pls);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!result.equals("")) {
                // A reply beginning with "err" counts as failure, just like an empty one.
                if (result.startsWith("err")) {
                    hasil = "05";
                } else {
                    // "|" must be escaped because split takes a regular expression in which a bare
                    // "|" is alternation.
                    denomRecords = result.trim().split("\\|");
                    Hasildenom = result;
                    hasil = "00";
                }
            } else {
                hasil = "05";
            }
            return hasil;
        }
        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // The status is "00" or "05" from doInBackground; a null status shows the timeout text
            // from validasi.
            if (result != null) {
                if (result.equals("00")) {
                    // Hasildenom is only set on the "00" path, so this check reads the reply from
                    // the same request.
                    if (Hasildenom.substring(0, 3).equals("err")) {
                        popuppesan("Denom Tidak Ada !");
                    } else {
                        arraylist = new ArrayList<>();
                        for (String record : denomRecords) {
                            // Each record needs at least four hyphen-separated fields; for example
                            // "5GB-Harga Rp.25.000-K1-30 hari" gives denom "5GB", price "25.000",
                            // code "K1" and note "30 hari".
                            String[] fields = record.split("\\-");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("TXTDENOM", fields[0]);
                            // Only the literal "Harga Rp." label is removed; the number keeps its
                            // own separators.
                            map.put("TXTHARGA", fields[1].replace("Harga Rp.", ""));
                            map.put("TXTKDDENOM", fields[2].trim());
                            map.put("TXTKET", fields[3].trim());
                            // Every map also carries the prefix and the full number the reply was
                            // built for, so the adapter can read them per item.
                            map.put("TXTIDPEL",kdarea);
                            map.put("IDPELPULSA", noponsel.getText().toString());
                            arraylist.add(map);
                        }
                        // A new adapter is set each time, which replaces any previous grid
                        // contents.
                        adapter_paketdata adapter = new adapter_paketdata(acitivity_paketdata.this, arraylist);
                        griddenom.setAdapter(adapter);
                    }
                }else{
                    // "05" covers both an empty reply and an "err" reply, and both show the same
                    // message.
                    popuppesan("Produk Tidak Ada !");
                }
            } else {
                popuppesan(validasi.timeout);
            }
            // Leaves the number field enabled after every outcome, whether denominations were
            // shown or an error popped up.
            noponsel.setEnabled(true);
        }
    }
    /**
     * Shows a modal information dialog with the given message and an OK button; it is used for
     * every error path in onPostExecute.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(acitivity_paketdata.this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setHeaderColor(R.color.bl)
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // The positive-button callback is empty, so pressing OK runs no further code
                    // from this activity.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }
}
