/*
 * Shows the e-money denominations for a card or phone number. onCreate sets up a three-column
 * grid, pre-fills the number field from the "nokartu" extra, and starts IsidenomAsyncTask. That
 * task fetches the denomination list. On success it starts IsiSpinerAsyncTask and fills the grid
 * with one menu_emoney per "|"-separated entry. IsiSpinerAsyncTask fetches a second pipe-separated
 * response and keeps its first item in umum.adm. Text typed into the number field is copied to
 * umum.nohpdenom, which is static shared state. The permission helpers check runtime grants only
 * on API 23 and above, and re-request rejected ones after a rationale dialog.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class emoney extends AppCompatActivity {

    private long HasilRpt;
    ArrayList<HashMap<String, String>> arraylist;
    private MessLokal resp = new MessLokal();
    private final MessLokal inq = new MessLokal();
    private final umum va = new umum();
    ProgressDialog pDialog;
    /**
     * Body of the denomination response, set in doInBackground and split in onPostExecute; it is
     * only non-null after a non-empty read.
     */
    private String Hasiltoko = null;
    private Spinner cboprod,cboprod2;
    private Button update;
    /**
     * bs1 holds the "|"-split admin response from IsiSpinerAsyncTask; only its first element is
     * used.
     */
    private String [] bs,bs1;
    DataHelper dbHelper;

    private String admin,Bqty;
    private String kdprd;
    private EditText inputIDPel;
    private EditText txtnominal,txtadmin,txttotal;
    private TextView labelnominal;
    private TextView txtnominal2;
    private String nominal,idpel;
    private String total;
    private TextView header,nf;
    private ListView produk;
    public static String TXTDENOM= "TXTDENOM";
    Button proses;
    private String BIT;
    private static int cek=0;
    private static int jmlrec=0;
    private static int cekpay=0;
    private static long totrptag;
    public static int  notificationCountCart;
    private static long countcart;
    private static int recpros;
    /**
     * Grid items, added to in IsidenomAsyncTask.onPostExecute and handed to CustomRecyclermoney.
     */
    List<menu_emoney> personUtilsList;
    RecyclerView.Adapter adapters;
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;

    Spinner provinsi,kota;
    EditText nama_depan,nama_belakang,nama_alamat;
    ArrayList<String> names;
     LocationTrack locationTrack;
     TextView txt1;
     TextView txtpay;
    TextView prv,kta;
    RecyclerView rckategori;
    /**
     * Request code that onRequestPermissionsResult matches, and that the rationale dialog reuses
     * when it asks again.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout2_emoney2);
        dbHelper = new DataHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.btn);
        nf = (TextView) findViewById(R.id.idup);
        update = (Button) findViewById(R.id.button1);

        // The task starts before personUtilsList is created a few lines below. That is still in
        // order, because onPostExecute runs on the main thread, and it can only do so after
        // onCreate returns.
        new IsidenomAsyncTask().execute();

        // Three columns laid out vertically, without reversing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(emoney.this, 3,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList =  new ArrayList<>();

        inputIDPel = (EditText) findViewById(R.id.txtidpel);
        // The text is set before the watcher is attached, so the pre-filled number does not reach
        // umum.nohpdenom; only later edits do.
        inputIDPel.setText(getIntent().getStringExtra("nokartu"));
        inputIDPel.addTextChangedListener(inputPasswordWatcher);


        Typeface typea = Typeface.createFromAsset(getAssets(), "fonts/nunito_bold.ttf");
        nf.setTypeface(typea);
        nf.setTextSize(14);

        inputIDPel.setTypeface(typea);
        inputIDPel.setTextSize(14);


        update.setTypeface(typea);
        update.setTextSize(12);

    }
    /**
     * Only afterTextChanged acts. Clearing the field leaves umum.nohpdenom holding the last
     * non-empty number.
     */
    private final TextWatcher inputPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void afterTextChanged(Editable s) {
            if(s.length()==0){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

                }

            }else{
                // remember the entered card/phone number for the denomination screen
                umum.nohpdenom= inputIDPel.getText().toString();
            }
        }
    };

    /**
     * Keeps the order of wanted and returns only entries that hasPermission reports as not
     * granted; an empty input gives an empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }
    /**
     * Below API 23 this returns true without asking, because canMakeSmores needs an SDK above
     * LOLLIPOP_MR1 (22); only newer devices call checkSelfPermission.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Rejected permissions are added to the permissionsRejected field. It is not cleared here,
        // so entries from earlier callbacks stay. When any are rejected and the system asks for a
        // rationale for the first one, an OK/Cancel dialog is shown, and OK requests all rejected
        // ones again.
        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });

                        }
                    }
                    return;
                }
                break;
        }

    }
    /**
     * Cancel has no listener, so it only closes the dialog; nothing is requested again.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(emoney.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing when the activity goes away, so it is not left
        // attached to a destroyed window.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }
    protected void keluar() {
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    private class IsidenomAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(emoney.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null unless a non-empty body is read; onPostExecute treats null as "Server
            // tidak respon".
            String hasil = null;
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix =param.rands(ch, 5);
            String suffix =param.rands(ch, 5);
            // Same field layout as the other requests, but it starts with umum.HakAkses and
            // carries no customer id.
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|"+
                    umum.KdMbis + "|" + umum.USER+ "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Same id layout as the transaction detail request: random prefix, Base64 payload,
            // random suffix, then the param.MD5 value.
            String st = prefix + new String(encodedBytes)+suffix+pmes;
            String result = "";
            String urlString = "https://api.server.example:8990/ksp-prod/refdenomemoney.php?id="+st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    result = result + line;
                }
                rd.close();
                if (!result.equals("")) {
                    Hasiltoko = result;
                    hasil="00";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasil ;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // The dialog is dismissed first; after that, no adapter or alert work is done for an
            // activity that is finishing or already destroyed.
            if (isFinishing() || isDestroyed()) return;
            if (result!=null){
                if(result.equals("00")) {
                    // Fetches the admin value on its own; it only writes umum.adm and does not
                    // wait for the grid or affect it.
                    new IsiSpinerAsyncTask().execute();
                    // The inner split uses the same "|" separator, so each record gives one field,
                    // and fields[0] is the whole record; e.g. "10000|20000|50000" becomes three
                    // grid items.
                    String[] records = Hasiltoko.split("\\|");
                    arraylist=new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\|");
                        personUtilsList.add(new menu_emoney(
                                fields[0]

                        ));

                    }
                    // A new adapter is built over the filled list each time instead of the
                    // existing one being notified.
                    mAdapter = new CustomRecyclermoney(emoney.this,personUtilsList);
                    recyclerView.setAdapter(mAdapter);
                }else{
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(emoney.this);
                    alert.setIcon(R.drawable.warning);
                    alert.setTitle("Info:");
                    alert.setMessage("Data tidak ada");
                    alert.setPositiveButton("OK", null );
                    alert.show();
                }
            }else{
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(emoney.this);
                alert.setIcon(R.drawable.warning);
                alert.setTitle("Err :");
                alert.setMessage("Server tidak respon");
                alert.setPositiveButton("OK", null );
                alert.show();
            }
        }

    }
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix =param.rands(ch, 5);
            String suffix =param.rands(ch, 5);
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|"+
                    umum.KdMbis + "|" + umum.USER+ "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String st = prefix + new String(encodedBytes)+suffix+pmes;
            String result = "";
            String urlString = "https://api.server.example:8990/ksp-prod/refadmemoney.php?id="+st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    result = result + line;
                }
                rd.close();
                if (!result.equals("")) {
                    // The array is written on the background thread and read in onPostExecute;
                    // AsyncTask makes results from doInBackground visible to onPostExecute.
                    bs1 = result.split("\\|");
                    hasil="00";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasil ;
        }

        @Override
        protected void onPostExecute(final String result) {
            // No dialog or alert here; when the request fails, umum.adm keeps whatever value it
            // had before.
            if (result!=null){
                if(result.equals("00")) {
                    // For a body such as "1500|x", umum.adm becomes "1500".
                    String adm= bs1[0];
                    umum.adm=adm;
                }
            }
        }

    }
}
