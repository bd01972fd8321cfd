/*
 * Loads a list of shops from a server call and shows them in a three-column grid, or shows an
 * empty-state layout when the reply starts with "err". onCreate builds the pipe-joined request
 * string pmt_tk from stored Preferences values and starts tokosyncTask. The background step stores
 * the raw reply in Hasiltoko and returns a status code, and onPostExecute parses Hasiltoko on the
 * UI thread. Hasiltoko is shared between those two steps and is read only after a "00" result.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ewrung  extends AppCompatActivity {

    RecyclerView rc29;
    RecyclerView.Adapter mAdapter;
    List<warung> personUtilsList;
    RecyclerView.LayoutManager layoutManager;
    private String Hasiltoko	= null;

    private ArrayList<menu_recycle> os_versions;
    private ArrayList<menu_special> os_spesial;
    private ArrayList<menu_kom> os_versions1;
    RelativeLayout emptyLayout;

    ProgressDialog pDialog;
    String pmt_tk;
    TextView warungTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout17_ewarung);
        rc29=(RecyclerView)findViewById(R.id.rc29);
        emptyLayout=(RelativeLayout)findViewById(R.id.rls);
        warungTitle=(TextView)findViewById(R.id.ewg);
        layoutManager = new LinearLayoutManager(this);
        Typeface types = Typeface.createFromAsset(getAssets(),"fonts/montserrat_medium.ttf");
        warungTitle.setTypeface(types);
        warungTitle.setTextSize(14);
        // Five Preferences values are joined by "|" in a fixed order: bank, mbis, main, user ID,
        // OTP, e.g. "A|B|C|D|E". paramater.reqU receives the string as it is.
        pmt_tk	= Preferences.getKdBank			(getBaseContext())+"|"+
                Preferences.getKdMbis			(getBaseContext())+"|"+
                Preferences.getKdMain			(getBaseContext())+"|"+
                Preferences.getUSERID			(getBaseContext())+"|"+
                Preferences.getOTP				(getBaseContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rc29.setLayoutManager(gridLayoutManager);
        personUtilsList=new ArrayList<warung>();
        new tokosyncTask().execute();
    }

    private class tokosyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {

            // "16" is returned when the request throws or returns an empty string. Only a
            // non-empty reply switches the result to "00".
            String hasil	= "16";
            String result	= "";

            try {
                // If either caught exception occurs, result stays "", so the check below keeps
                // hasil at "16".
                result	= paramater.reqU(pmt_tk, umum.tk);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!result.equals("")){
                Hasiltoko	= result;
                hasil		= "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // On "16" nothing on screen changes: neither the grid nor the empty layout is made
            // visible.
            if (result.equals("00")){

                if (!Hasiltoko.substring(0,3).equals("err")){
                    String res=Hasiltoko;
                    rc29.setVisibility(View.VISIBLE);
                    // Records are separated by "|" and the fields inside a record by "~". Index 3
                    // is skipped, so each record needs at least 11 fields. For example,
                    // "a~b~c~d~e~f~g~h~i~j~k" passes a, b, c and e through k to warung. A shorter
                    // record throws ArrayIndexOutOfBoundsException.
                    String[] bs=res.trim().split("\\|");
                    for (String rec : bs) {
                        String[] fields=rec.split("\\~");
                        personUtilsList.add(new warung(
                                fields[0],fields[1],fields[2],fields[4],fields[5],fields[6],fields[7],fields[8],fields[9],fields[10]
                        ));

                    }
                    // The adapter is built once, after every record has been added, so the whole
                    // list appears in one pass.
                    mAdapter = new Customwarung(ewrung.this,personUtilsList);
                    rc29.setAdapter(mAdapter);

                } else{
                    rc29.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
