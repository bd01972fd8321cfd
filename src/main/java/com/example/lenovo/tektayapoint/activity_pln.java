/*
 * Lists products fetched from the server and filters them as the user types. onCreate reads the
 * request values PARAM and MESS and the search hint from the intent, then starts
 * IsiSpinerAsyncTask. That task calls paramater.reqU and stores the '|'-separated reply in items.
 * getPlayers turns items into rows for adapter_produk, which is used both when the load finishes
 * and on every change to the search text.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class activity_pln extends AppCompatActivity {
    EditText  sv;
    ListView lv;
    /**
     * Starts empty, so getPlayers returns an empty list if the search box changes before the load
     * has finished.
     */
    private String[] items = new String[0];
    private String mess,param,pendingMode;
    private ProgressDialog pDialog;
    TextView headertext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pln);
        lv = (ListView) findViewById(R.id.listView1);
        sv = (EditText) findViewById(R.id.search);
        headertext= (TextView) findViewById(R.id.textView14);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_medium.ttf");
        sv.setTypeface(type);
        sv.setTextSize(12);

        Typeface types = Typeface.createFromAsset(getAssets(),"fonts/montserrat_semibold.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        sv.setHint(getIntent().getStringExtra("CARI"));
        param=getIntent().getStringExtra("PARAM");
        mess=getIntent().getStringExtra("MESS");
        headertext.setText(umum.titel);
        sv.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        // Tapping the header closes this screen.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activity_pln.this.finish();
            }
        });
        new IsiSpinerAsyncTask().execute();
        sv.addTextChangedListener(new TextWatcher() {

            // Each change rebuilds the adapter from the full items list before filtering, so both
            // narrowing and widening the text start from all products rather than from the
            // previous filter result.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                adapter_produk adapter = new adapter_produk(
                        activity_pln.this, getPlayers());
                lv.setAdapter(adapter);
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
            }

        });

    }
    /**
     * Each item is split on '-' and its first two parts swap places: "A-B-C" becomes
     * Player_conten("B", "A", "C", umum.titel), and any parts after the third are ignored.
     */
    private ArrayList<Player_conten> getPlayers() {
        ArrayList<Player_conten> players = new ArrayList<Player_conten>();
        String[] hasil = null;
        Player_conten p;
        for (int i = 0; i < items.length; i++) {
            hasil = items[i].split("\\-");
            p = new Player_conten(hasil[1],hasil[0],hasil[2],umum.titel);
            players.add(p);
        }
        return players;
    }
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_pln.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                // If reqU throws, result stays "" and the task returns null, so the list is left
                // unset.
                result = paramater.reqU(param, mess);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // Any non-empty reply counts as success and is marked "00"; the code reads no status
            // from the reply itself.
            if (!result.equals("")) {
                items = result.split("\\|");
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
            // Only "00" fills the list; a null result just closes the progress dialog.
            if (result != null && result.equals("00")) {
                adapter_produk adapter = new adapter_produk(
                        activity_pln.this, getPlayers());
                lv.setAdapter(adapter);
            }
        }

    }
}
