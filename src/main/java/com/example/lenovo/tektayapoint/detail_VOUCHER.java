/*
 * Loads the denominations of a voucher product from the server and shows them in a grid. onCreate
 * reads the product extras, splits KDPRODUK into the two codes the request needs and starts
 * IsiSpinvoucherAsyncTask at once, without user input. The task sends a "|"-joined request through
 * paramater.reqU, reduces the reply to a "00" or "05" status and keeps the split records in
 * denomRecords. onPostExecute then builds one map per record, keyed by the same strings as the
 * public constants, and hands the list to adapter_voucher, or shows a message dialog.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class detail_VOUCHER extends AppCompatActivity {
    ArrayList<HashMap<String, String>> arraylist;
    private String prod,kdprd,kdd;
    private GridView list_prod;
    private ImageView img;
    private String  produk,nmprod,th;
    private String kode,idkode,idpay,hedertitel,b50;
    private String idpelanggan;
    private TextView title,txtcektag;
    TextView headertext;
    private EditText idpel,tahun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailvoucher);
        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        list_prod = (GridView) findViewById(R.id.list_prod);
        tahun = (EditText) findViewById(R.id.txttahun);
        headertext = (TextView)findViewById(R.id.textView14);
        LottieAnimationView animationView1 = (LottieAnimationView) findViewById(R.id.animation_view1);

        // Tapping the header only finishes this activity, whereas detail_TELKOM reopens
        // MainDashboard instead.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_VOUCHER.this.finish();
            }
        });

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        title.setTypeface(type);
        title.setTextSize(12);

        headertext.setText(umum.titel);
        // The year field is prefilled with param.YYYY(); nothing else in this class reads it.
        tahun.setText(param.YYYY());
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        produk = getIntent().getStringExtra("KDPRODUK");
        b50 = getIntent().getStringExtra("B50");

        nmprod= getIntent().getStringExtra("NMPRODUK");
        kode= getIntent().getStringExtra("KODE");

        idkode= getIntent().getStringExtra("IDKODE");
        idpay= getIntent().getStringExtra("IDPAY");
        hedertitel= getIntent().getStringExtra("TITEL");


        // KDPRODUK must have at least four characters: the first three become kdprd and the fourth
        // becomes kdd, so "ABCD" gives kdprd "ABC" and kdd "D", and anything after the fourth is
        // ignored.
        kdprd=produk.substring(0, 3);
        kdd =produk.substring(3, 4);

        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.banner_default_pattern)
                .into(img);

        // umum.Imei is set here before the task starts because the request string reads it as its
        // last field.
        String android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        umum.Imei = android_id;

        // The load starts in every onCreate, so recreating the activity sends the request again.
        new IsiSpinvoucherAsyncTask().execute();

    }
    private ProgressDialog pDialog;
    /**
     * denomRecords is filled on the background thread and read in onPostExecute only when the
     * status is "00", which is the only case where it has been set.
     */
    private String[] denomRecords;
    private final MessLokal inq = new MessLokal();
    DataHelper dbHelper;
    private class IsiSpinvoucherAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_VOUCHER.this, "", "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            // result starts empty rather than null, so when reqU throws, the check below yields
            // "05" instead of failing.
            String result ="";
            // Eleven "|"-separated fields in fixed order: umum.USER appears second and sixth, kdd
            // comes before kdprd, and umum.Imei is last.
            String prm =
                    umum.HakAkses + "|" +
                            umum.USER + "|"+
                            umum.KdAgent + "|" +
                            umum.KdMain + "|" +
                            umum.KdMbis + "|" +
                            umum.USER + "|" +
                            umum.PASS+ "|" +
                            umum.OTP+ "|" +
                            kdd + "|" +
                            kdprd + "|" +
                            umum.Imei;

            try {
                result = paramater.reqU(prm,umum.repbeli);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // An empty reply or one starting with "err" both become "05". Any other reply is
            // trimmed, split on "|" into one record per denomination, and yields "00".
            if (!result.equals("")) {
                if (result.substring(0, 3).equals("err")) {
                    hasil ="05";
                } else {
                    denomRecords = result.trim().split("\\|");
                    hasil ="00";
                }
            } else {
                hasil ="05";
            }
            return hasil;
        }
        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                if (result.equals("00")) {
                    arraylist = new ArrayList<HashMap<String, String>>();
                    // Each record needs at least three "-"-separated parts. For example,
                    // "10000-Harga Rp.5000-A1" gives TXTDENOM "10000", TXTHARGA "5000" once the
                    // "Harga Rp." prefix is removed, TXTKDDENOM "A1", and TXTKDPROD set to kdprd.
                    for (String rec : denomRecords) {
                        String[] parts = rec.split("\\-");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("TXTDENOM", parts[0]);
                        map.put("TXTHARGA", parts[1].replace("Harga Rp.",""));
                        map.put("TXTKDDENOM", parts[2].trim());
                        map.put("TXTKDPROD", kdprd);
                        arraylist.add(map);
                    }
                    adapter_voucher adapter = new adapter_voucher(detail_VOUCHER.this, arraylist);
                    list_prod.setAdapter(adapter);
                } else {
                    // A "05" status shows validasi.prodnot.
                    popuppesan(validasi.prodnot);
                }
            } else {
                popuppesan(validasi.timeout);
            }
        }
    }
    /**
     * TXTDENOM, TXTHARGA, TXTKDDENOM and TXTKDPRODUK hold the same strings used as map keys in
     * onPostExecute, so a change must be made in both places; TXTKDAREA and TXTNOHP hold keys this
     * class never writes.
     */
    public static String TXTDENOM = "TXTDENOM";
    public static String TXTKDAREA = "TXTIDPEL";
    public static String TXTHARGA = "TXTHARGA";
    public static String TXTKDDENOM = "TXTKDDENOM";
    public static String TXTNOHP  = "IDPELPULSA";
    public static String TXTKDPRODUK = "TXTKDPROD";

    /**
     * Shows pesan in an information dialog whose OK callback is empty, so the button only closes
     * it.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(detail_VOUCHER.this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }
    /**
     * Clears back to MainDashboard with Exit me set to true, then finishes this activity.
     */
    protected void keluar() {
        Intent subActivity = new Intent(this, MainDashboard.class);
        subActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        subActivity.putExtra("Exit me", true);
        startActivity(subActivity);
        this.finish();
    }
}
