/*
 * Lets the user type a phone number, recognises the operator from its first four characters, and
 * shows the top-up denominations the server offers for that prefix in a grid. Each edit of the
 * number field runs the text watcher. Once more than three characters are present, the watcher
 * writes the number, product code and operator name into static fields on umum, shows an operator
 * image and starts a background lookup. The lookup sends a pipe-joined request built from umum's
 * session fields plus the prefix. A successful reply is parsed from pipe- and hyphen-separated
 * records into row maps for adapter_pulsa, while shorter input clears the grid and resets the
 * title.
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

/**
 * Screen state is shared between the text watcher and the background task through the fields
 * below, chiefly kdarea, denomRecords and Hasildenom.
 */
public class acitivity_pulsa extends AppCompatActivity{
    private ImageView img;
    /**
     * Four-character number prefix chosen by the watcher; the task reads it for the request and
     * again for every row map, so it must be set before the task runs.
     */
    private String  kdarea;
    /**
     * Records from the last successful reply, split on '|'; written in doInBackground and read in
     * onPostExecute, which AsyncTask runs afterwards on the main thread.
     */
    private String[] denomRecords;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Untrimmed reply of the last successful lookup, kept so onPostExecute can check its first
     * three characters before building rows.
     */
    private String Hasildenom = null;
    private EditText noponsel;
    private GridView griddenom;
    private TextView headertext,title;
    private ProgressDialog pDialog;

    /**
     * Keys of each row map handed to adapter_pulsa: denomination, prefix, price, denomination code
     * and full phone number.
     */
    public static String TXTDENOM="TXTDENOM";
    public static String TXTKDAREA="TXTIDPEL";
    public static String TXTHARGA="TXTHARGA";
    public static String TXTKDDENOM="TXTKDDENOM";
    public static String TXTNOHP="IDPELPULSA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_detailpulsa);

        noponsel=(EditText)findViewById(R.id.idpel);


        griddenom=(GridView)findViewById(R.id.grid_denom);

        headertext=(TextView)findViewById(R.id.textView14);
        title=(TextView)findViewById(R.id.title);
        img = (ImageView) findViewById(R.id.image);

        // Header text comes from the shared static umum.titel.
        headertext.setText(umum.titel);

        // From here on every change to the number field drives operator detection and the server
        // lookup.
        noponsel.addTextChangedListener(inputPasswordWatcher);

        final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        headertext.setTypeface(type);
        headertext.setTextSize(15);
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        title.setTypeface(types);
        title.setTextSize(12);
    }

    /**
     * Shows a one-button information dialog with the given message; the OK handler is empty, so
     * pressing it does nothing beyond the dialog's own handling.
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
                }).show();
    }

    /**
     * Only afterTextChanged does work; the other two callbacks perform nothing.
     */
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
            // Requiring more than three characters guarantees substring(0,4) below cannot fail;
            // for example '081' goes to the else branch, while '0812' and '08123' both yield
            // prefix '0812'.
            if(s.length()>3) {
                // Pick the operator from the number's 4-digit prefix
                kdarea=noponsel.getText().toString().substring(0,4);
                // The whole number as typed, not only the prefix, is stored in umum.Customerid on
                // each qualifying edit, so it tracks the latest text.
                umum.Customerid=noponsel.getText().toString();
                // Branches are tested top to bottom and the first matching prefix wins; each match
                // sets the image, the product code umum.prodak, the operator name umum.nmproduk
                // and the visible title.
                if (kdarea.equals("0895")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "003";
                    umum.nmproduk = "Tri";
                    title.setText(umum.nmproduk);}
                else if (kdarea.equals("0896")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "003";
                    umum.nmproduk = "Tri";
                    title.setText(umum.nmproduk);}
                else if (kdarea.equals("0897")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "003";
                    umum.nmproduk = "Tri";
                    title.setText(umum.nmproduk);}
                else if (kdarea.equals("0898")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "003";
                    umum.nmproduk = "Tri";
                    title.setText(umum.nmproduk);}
                else if (kdarea.equals("0899")) {
                    img.setImageResource(R.drawable.thre);
                    umum.prodak = "003";
                    umum.nmproduk = "Tri";
                    title.setText(umum.nmproduk);}
                else if(kdarea.equals("0811")) {

                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                    img.setImageResource(R.drawable.assetts);}
                else if(kdarea.equals("0812")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0813")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0821")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0822")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0823")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0852")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0853")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0851")) {
                    img.setImageResource(R.drawable.assetts);
                    umum.prodak = "001";
                    umum.nmproduk="Telkomsel";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0814")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0815")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0816")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0855")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0856")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0857")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0858")) {
                    img.setImageResource(R.drawable.indosat);
                    umum.prodak = "003";
                    umum.nmproduk="Indosat";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0817")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "003";
                    umum.nmproduk="XL";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0818")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "003";
                    umum.nmproduk="XL";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0819")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "003";
                    umum.nmproduk="XL";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0859")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "003";
                    umum.nmproduk="XL";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0877")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "003";
                    umum.nmproduk="XL";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0878")) {
                    img.setImageResource(R.drawable.three);
                    umum.prodak = "003";
                    umum.nmproduk="XL";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0881")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "003";
                    umum.nmproduk="Smartfreen";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0882")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "003";
                    umum.nmproduk="Smartfreen";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0883")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "003";
                    umum.nmproduk="Smartfreen";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0859")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "003";
                    umum.nmproduk="Smartfreen";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0877")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "003";
                    umum.nmproduk="Smartfreen";
                    title.setText(umum.nmproduk);
                }
                else if (kdarea.equals("0878")) {
                    img.setImageResource(R.drawable.smart);
                    umum.prodak = "003";
                    umum.nmproduk="Smartfreen";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0838")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "003";
                    umum.nmproduk="Axis";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0831")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "003";
                    umum.nmproduk="Axis";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0832")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "003";
                    umum.nmproduk="Axis";
                    title.setText(umum.nmproduk);
                }
                else if(kdarea.equals("0833")) {
                    img.setImageResource(R.drawable.axis);
                    umum.prodak = "003";
                    umum.nmproduk="Axis";
                    title.setText(umum.nmproduk);
                }
                else {
                    img.setImageResource(R.drawable.photo);
                }

                // A new task starts on every qualifying keystroke, so typing '08123456' starts
                // five lookups, each replacing the grid when it completes; each one reads kdarea
                // when it runs, not when it was started.
                new IsiSpinpulsaAsyncTask().execute();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                }
            } else {
                // Dropping the adapter empties the grid, so denominations for an earlier prefix
                // disappear once the number is shortened to three characters or fewer.
                griddenom.setAdapter(null);
                title.setText("operator");
                img.setImageResource(R.drawable.banner_default_pattern);
            }
        }
    };

    /**
     * Fetches denominations for the current prefix off the main thread and reduces the outcome to
     * a status: '00' for a usable reply, '05' for an empty reply or one starting with 'err'.
     */
    private class IsiSpinpulsaAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... arg) {
            String resp ="";
            // Request is seven pipe-separated fields: five session values from umum, the prefix,
            // then the constant '002'; with prefix '0812' it ends in '|0812|002'.
            String param = umum.HakAkses+"|"+umum.USER+"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+kdarea+"|002";
            String  hasil="";
            try {
                // Either checked exception is only printed, which leaves resp empty, and the check
                // below then turns that into status '05'.
                resp=paramater.pls(param,umum.pls);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!resp.equals(""))
            {
                if (resp.startsWith("err"))
                {
                    hasil="05";
                }
                else
                {
                    // Trimming first keeps trailing whitespace off the last record; for example
                    // '5000-Harga Rp.5500-A1|10000-Harga Rp.10500-A2' yields two records.
                    denomRecords = resp.trim().split("\\|");
                    Hasildenom=resp;
                    hasil="00";
                }
            }
            else
            {
                hasil="05";
            }
            return hasil;
        }
        @Override
        protected void onPostExecute(final String result) {
            // Dismisses and clears any progress dialog held in pDialog, so a later task does not
            // dismiss it again.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null)
			{
				if (result.equals("00"))
				{
					// Compares the first three characters of the stored reply with 'err'; on a
					// match the user gets a no-denomination message instead of a grid.
					if(!Hasildenom.substring(0,3).equals("err")){
                        String[] strdenom;
                        arraylist = new ArrayList<HashMap<String, String>>();
                        // Each record is "denom-price-code"
                        for (String data : denomRecords) {
                            // Splitting '5000-Harga Rp.5500-A1' on '-' gives denomination '5000',
                            // price 'Harga Rp.5500' stripped to '5500', and code 'A1'; a record
                            // with fewer than three parts makes the indexing below throw.
                            strdenom=data.split("\\-");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(TXTDENOM, strdenom[0]);
                            map.put(TXTHARGA, strdenom[1].replace("Harga Rp.",""));
                            map.put(TXTKDDENOM,strdenom[2].trim());
                            // Each row also carries the prefix and the number as currently typed,
                            // so every map is complete on its own for adapter_pulsa.
                            map.put(TXTKDAREA,kdarea);
                            map.put(TXTNOHP,noponsel.getText().toString());
                            arraylist.add(map);
                        }
                        // A fresh adapter replaces any previous one, so the grid shows the result
                        // of the most recently completed lookup.
                        adapter_pulsa adapter = new adapter_pulsa(acitivity_pulsa.this, arraylist);
                        griddenom.setAdapter(adapter);
						}
					else
					{
						popuppesan("Denom Tidak Ada !");
					}

				}
				else
				{
					// Status '05', from an empty or 'err' reply, ends here with a no-product
					// message.
					popuppesan("Produk Tidak Ada !");
				}
            } else {
                // A null status is reported with the shared timeout message from validasi.
                popuppesan(validasi.timeout);
            }
            // The number field is left enabled after every outcome, whichever branch ran.
            noponsel.setEnabled(true);
        }
    }

}
