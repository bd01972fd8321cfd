/*
 * Shows the payment choices for one order and sends the user on to the next payment step. onCreate
 * reads the order values from Intent extras, copies them into fields of umum, and starts one
 * AsyncTask per payment group. Each task gets a string from paramater.reqmt on a background
 * thread; back on the main thread it either splits that string into items for its own RecyclerView
 * or hides that group's header and list. The raw replies pass from doInBackground to onPostExecute
 * through the Hasil fields, and every task shares the progress dialog in pDialog. The pay button
 * picks the next screen from the IDPAY extra; for WARUNG it first sends a message built by
 * resp.CreateMess and moves on only when the reply code is 00.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class metodepembyarar extends AppCompatActivity {
    /**
     * One list per payment group, each filled by its own AsyncTask: rc by
     * MetodetransfernyasyncTask, rctf by tfsyncTask, rcva by vasyncTask, rccod by codsyncTask,
     * rckredit by kksyncTask and rcgerai by geraisyncTask.
     */
    RecyclerView rc, rctf, rcva, rccod, rckredit, rcgerai;
    /**
     * Only PayPreAsyncTask creates this dialog. Every onPostExecute dismisses it if it is set and
     * then clears it to null, so a second task finishing later finds null and does not dismiss it
     * twice.
     */
    private ProgressDialog  pDialog = null;
    RecyclerView.Adapter adapters, adapter_tf, adapters_va, adapters_cod, adapters_kk, adapters_gerai, mAdapter;
    RecyclerView.LayoutManager layoutManager;
    private Button pay;

    private TextView txtsaldo, txttotalbayar,txttotal,txtsaldo1;
    /**
     * Each Hasil field holds one task's raw reply. It is written in doInBackground and read in the
     * same task's onPostExecute, and it is set only when the reply is non-empty, which is also the
     * only case where onPostExecute reads it.
     */
    private String HasilATM = null;
    private String Hasilva = null;
    private String Hasiltf = null;
    private String Hasilkk = null;
    private String Hasilcod = null;
    private String Hasilretail = null;
    private String Hasilkredit = null;
    private String Totbayar;
    private String PROD;
    private String nmproduk,ALAMAT;
    private String BIDKODE, KODEIDKELUAR;
    DataHelper dbHelper;
    private TextView detail,detailtagihan;
    private TextView pi,tfs,va,cod,debet,sd,gerai;
    private String B50;

    private String BBIT4, BBIT11, BBIT60, BBIT62, BBIT63, BBIT46, BPROD, BPROD2, BKODE, BKET;
    private String BIDPEL, PAYID;
    private String BBIT61;


    /**
     * The item lists are created in onCreate after their tasks have been started. This still works
     * because AsyncTask delivers onPostExecute on the main thread, which cannot run it until
     * onCreate has returned.
     */
    List<metodepay> personUtilsList1;
    List<metodepay_tf> personUtilsList_tf;
    List<metodepay_va> personUtilsList_va;
    List<metodepay_cod> personUtilsList_cod;
    List<metodepay_kk> personUtilsList_kk;
    List<metodepay_gerai> personUtilsList_gerai;
    private final MessLokal inq = new MessLokal();
    /**
     * Used only by PayPreAsyncTask: CreateMess builds the outgoing message, PecahMess parses the
     * reply, and getB39 and getB60 read the reply code and text.
     */
    private MessLokal resp = new MessLokal();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout17_metodepembayar);

        rc = (RecyclerView) findViewById(R.id.rc);
        rctf = (RecyclerView) findViewById(R.id.tfv1);
        rcva = (RecyclerView) findViewById(R.id.rcva);
        rckredit = (RecyclerView) findViewById(R.id.rcdebet);
        rcgerai = (RecyclerView) findViewById(R.id.rcgerai);
        rccod  = (RecyclerView) findViewById(R.id.rccod);

        detail = (TextView) findViewById(R.id.detail);
        pi = (TextView) findViewById(R.id.pi);
        tfs = (TextView) findViewById(R.id.tfs);
        va = (TextView) findViewById(R.id.va);
        cod = (TextView) findViewById(R.id.cod);
        debet = (TextView) findViewById(R.id.debet);
        txttotal = (TextView) findViewById(R.id.txttotal);
        txtsaldo = (TextView) findViewById(R.id.txtsaldo);
        sd = (TextView) findViewById(R.id.sd);
        txttotalbayar = (TextView) findViewById(R.id.totalbayar);
        pay = (Button) findViewById(R.id.pay);
        gerai = (TextView) findViewById(R.id.gerai);

        final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");

        pi.setTypeface(type);
        pi.setTextSize(14);
        tfs.setTypeface(type);
        tfs.setTextSize(14);
        va.setTypeface(type);
        va.setTextSize(14);
        cod.setTypeface(type);
        cod.setTextSize(14);
        debet.setTypeface(type);
        debet.setTextSize(14);
        txttotal.setTypeface(type);
        txttotal.setTextSize(14);
        sd.setTypeface(type);
        sd.setTextSize(14);
        txttotalbayar.setTypeface(type);
        txttotalbayar.setTextSize(14);
        gerai.setTypeface(type);
        gerai.setTextSize(14);

        dbHelper = new DataHelper(this);



        // Each getStringExtra returns null when the caller did not put that extra.
        BBIT4 = getIntent().getStringExtra("BIT4");
        BBIT11 = getIntent().getStringExtra("BIT11");
        BBIT60 = getIntent().getStringExtra("BIT60");
        BBIT62 = getIntent().getStringExtra("BIT62");
        BBIT63 = getIntent().getStringExtra("BIT63");
        BBIT46 = getIntent().getStringExtra("BIT46");
        BIDPEL = getIntent().getStringExtra("IDPEL");
        BPROD = getIntent().getStringExtra("BPROD");
        BPROD2 = getIntent().getStringExtra("BPROD2");
        ALAMAT = getIntent().getStringExtra("ALAMAT");
        BBIT61 = getIntent().getStringExtra("BIT61");
        nmproduk = getIntent().getStringExtra("NMPRODUK");
        BIDKODE = getIntent().getStringExtra("IDKODE");
        PAYID = getIntent().getStringExtra("IDPAY");
        BKET = getIntent().getStringExtra("BKET");
        BKODE = getIntent().getStringExtra("BKODE");
        B50 = getIntent().getStringExtra("B50");
        KODEIDKELUAR = getIntent().getStringExtra("IDEXIT");
        // Later code reads the order values from these umum fields, including the pay button and
        // the screens it opens, so they must be set before the user can press pay.
        umum.idkeluar_1 =KODEIDKELUAR;
        txtsaldo.setText(getIntent().getStringExtra("BSALDO"));
        // BIT4 must be a decimal integer string, or Long.valueOf throws and onCreate fails.
        // Leading zeros are dropped before formatting: "0015000" becomes 15000, and param.rupiah
        // receives "15000".
        txttotalbayar.setText(param.rupiah(String.valueOf(Long.valueOf(BBIT4))));

        umum.Lbit4 = BBIT4;
        umum.Lbit11 = BBIT11;
        umum.Lbit60 = BBIT60;
        umum.Lbit62 = BBIT62;
        umum.Lbit63 = BBIT63;
        umum.Lbit46 = BBIT46;
        umum.Lprod = BPROD;
        umum.Lidpel = BIDPEL;
        umum.Lkode = BIDKODE;
        umum.Lprod2 = BPROD2;
        umum.b50 = B50;
        umum.Lket = BKET;
        umum.Lalamat = ALAMAT;
        umum.dtorder = param.TglNow();
        // Order code is the user name followed directly by the time string from param.JamNow, so
        // two orders by one user differ only by that time.
        umum.kdorder = umum.USER + param.JamNow();

        // Replaces the text set from the BSALDO extra a few lines earlier, so the shown balance
        // comes from umum.simpanandesa.
        txtsaldo.setText(umum.simpanandesa);



        // Started before rc gets its layout manager; the ordering holds because onPostExecute
        // cannot run until onCreate has returned.
        new MetodetransfernyasyncTask().execute();

        layoutManager = new LinearLayoutManager(this);
        // A vertical GridLayoutManager with a span count of 1 lays the items out as a single
        // column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rc.setLayoutManager(gridLayoutManager);
        personUtilsList1 = new ArrayList<>();

        // The cash-on-delivery list is fetched only when umum.kdbayar equals "wrg"; otherwise
        // rccod and its cod header keep their layout state. kdbayar must not be null here, or
        // equals throws.
        if(umum.kdbayar.equals("wrg")){
            new codsyncTask().execute();
        }

        layoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager_cod = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rccod.setLayoutManager(gridLayoutManager_cod);
        personUtilsList_cod = new ArrayList<>();

        new tfsyncTask().execute();

        layoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager_tf = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rctf.setLayoutManager(gridLayoutManager_tf);
        personUtilsList_tf = new ArrayList<>();

        new vasyncTask().execute();

        layoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager_va = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rcva.setLayoutManager(gridLayoutManager_va);
        personUtilsList_va = new ArrayList<>();

        new kksyncTask().execute();

        layoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager_kk = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rckredit.setLayoutManager(gridLayoutManager_kk);
        personUtilsList_kk = new ArrayList<>();

        new geraisyncTask().execute();

        layoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager_gerai = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rcgerai.setLayoutManager(gridLayoutManager_gerai);
        personUtilsList_gerai = new ArrayList<>();


        // Dispatches on PAYID, which comes from the IDPAY extra and must be non-null. PAYMENTKUNCI
        // opens paymentlock, WARUNG runs PayPreAsyncTask, and any other value opens
        // paymentpurchase.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the order values saved in umum, not the local copies. finish removes
                // this screen, so back from paymentlock does not return here.
                if(PAYID.equals("PAYMENTKUNCI")) {
                    Intent tkdaf = new Intent(metodepembyarar.this, paymentlock.class);
                    tkdaf.putExtra("BIT4", umum.Lbit4);
                    tkdaf.putExtra("BIT11", umum.Lbit11);
                    tkdaf.putExtra("BIT60", umum.Lbit60);
                    tkdaf.putExtra("BIT62", umum.Lbit62);
                    tkdaf.putExtra("BIT63", umum.Lbit63);
                    tkdaf.putExtra("BIT46", umum.Lbit46);
                    tkdaf.putExtra("IDPEL", umum.Lidpel);
                    tkdaf.putExtra("BPROD", umum.Lprod);
                    tkdaf.putExtra("BPROD2", umum.Lprod2);
                    tkdaf.putExtra("IDKODE", umum.Lkode);
                    startActivity(tkdaf);
                    finish();
                }else if (PAYID.equals("WARUNG")) {
                    // Unlike the other two branches, this one does not leave the screen at once;
                    // PayPreAsyncTask navigates only when the reply code is 00.
                    new PayPreAsyncTask().execute();
                }else{
                    // This branch sends BKET where the PAYMENTKUNCI branch sends BPROD2.
                    Intent tkdaf = new Intent(metodepembyarar.this, paymentpurchase.class);
                    tkdaf.putExtra("BIT4", umum.Lbit4);
                    tkdaf.putExtra("BIT11", umum.Lbit11);
                    tkdaf.putExtra("BIT60", umum.Lbit60);
                    tkdaf.putExtra("BIT62", umum.Lbit62);
                    tkdaf.putExtra("BIT63", umum.Lbit63);
                    tkdaf.putExtra("BIT46", umum.Lbit46);
                    tkdaf.putExtra("IDPEL", umum.Lidpel);
                    tkdaf.putExtra("BPROD", umum.Lprod);
                    tkdaf.putExtra("IDKODE", umum.Lkode);
                    tkdaf.putExtra("BKET", umum.Lket);
                    startActivity(tkdaf);
                    finish();
                }
            }
        });
    }
    /**
     * Opens MainDashboard with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an
     * existing dashboard in the task, and passes an "Exit me" flag for the dashboard to read. It
     * also finishes this screen.
     */
    protected void  keluar(){
        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Loads the gerai group using umum.mgr and fills rcgerai. On an "err" reply it hides both
     * rcgerai and its gerai header.
     */
    private class geraisyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // hasil stays null unless a non-empty reply arrives. If reqmt throws either caught
            // exception, result stays "", hasil is null, and onPostExecute leaves the group as
            // laid out.
            String hasil = null;
            String result = "";
            try {
                result = paramater.reqmt(validasi.prm_mt, umum.mgr);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (!result.equals("")) {
                Hasilretail = result;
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

            // Comparing the literal first keeps this check false for a null result.
            if ("00".equals(result)) {
                // A reply starting with "err" means there is nothing to list. The reply must be at
                // least three characters long, or substring throws.
                if (!Hasilretail.substring(0, 3).equals("err")) {
                    String data = Hasilretail;
                    // records are separated by '|', fields within a record by '~'
                    String[] records = data.split("\\|");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\~");
                        // Each record needs at least four '~'-separated fields, or fields[3]
                        // throws. Every item also carries the customer id, amount and product name
                        // of this order.
                        personUtilsList_gerai.add(new metodepay_gerai(fields[0], fields[1], fields[2], BIDPEL, BBIT4, nmproduk,fields[3]));
                        // The adapter is rebuilt and set again after every added record, so the
                        // one set after the last record shows the whole list.
                        adapters_gerai = new custometodebayar_gerai(metodepembyarar.this, personUtilsList_gerai);
                        rcgerai.setAdapter(adapters_gerai);
                    }
                } else {
                    rcgerai.setVisibility(View.GONE);
                    gerai.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Loads the kk group using umum.mkk into rckredit, with the debet TextView as its header.
     */
    private class kksyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                result = paramater.reqmt(validasi.prm_mt, umum.mkk);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (!result.equals("")) {
                Hasilkk = result;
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

            if ("00".equals(result)) {
                // Header and list are shown before the reply is checked, then hidden again when it
                // starts with "err".
                debet.setVisibility(View.VISIBLE);
                rckredit.setVisibility(View.VISIBLE);
                if (!Hasilkk.substring(0, 3).equals("err")) {
                    String data = Hasilkk;
                    String[] records = data.split("\\|");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\~");
                        // Each record needs at least five '~'-separated fields here, and fields[3]
                        // and fields[4] go after the order values.
                        personUtilsList_kk.add(new metodepay_kk(fields[0], fields[1], fields[2],BIDPEL, BBIT4, nmproduk,fields[3],fields[4]));
                        adapters_kk = new custometodebayar_kk(metodepembyarar.this, personUtilsList_kk);
                        rckredit.setAdapter(adapters_kk);
                    }
                } else {
                    rckredit.setVisibility(View.GONE);
                    debet.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Loads the va group using umum.mva into rcva, with the va TextView as its header; each record
     * needs at least four fields.
     */
    private class vasyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                result = paramater.reqmt(validasi.prm_mt, umum.mva);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (!result.equals("")) {
                Hasilva = result;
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

            if ("00".equals(result)) {
                // va is made visible both before and inside the non-"err" branch. On an "err"
                // reply it is hidden again together with rcva.
                va.setVisibility(View.VISIBLE);
                if (!Hasilva.substring(0, 3).equals("err")) {
                    String data = Hasilva;
                    rcva.setVisibility(View.VISIBLE);
                    va.setVisibility(View.VISIBLE);
                    String[] records = data.split("\\|");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\~");
                        personUtilsList_va.add(new metodepay_va(fields[0], fields[1], fields[2], BIDPEL, BBIT4, nmproduk,fields[3]));
                        adapters_va = new custometodebayar_va(metodepembyarar.this, personUtilsList_va);
                        rcva.setAdapter(adapters_va);
                    }
                } else {
                    rcva.setVisibility(View.GONE);
                    va.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Sends the WARUNG payment request and decides from the reply code whether to continue to
     * pembayaranwarung, force a fresh login, or show the server's message.
     */
    private class PayPreAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The only place pDialog is created; it stays open until the first onPostExecute that
            // finds it set.
            pDialog = ProgressDialog.show(metodepembyarar.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            // The time is taken once so the signature and the user-plus-time field use the same
            // value; a separate param.JamNow call supplies another time field.
            String tjam = param.JamNow();
            // Password, OTP, umum.BBit46, device id and location are joined with '|' in that
            // order.
            String b46 = umum.PASS + "|" + umum.OTP + "|" + umum.BBit46 + "|" + umum.Imei + "|" + umum.gps;
            String b47 = null;
            // request signature
            try {
                // The signature is an MD5 over time, date, the constant "170000", the user name
                // and a fixed string, concatenated in that order. If hashing throws, b47 stays
                // null and the message is still built.
                b47 = param.MD5(tjam+param.TglNow()+"170000"+umum.USER+"YOUR_SIGNATURE_SALT");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // CreateMess takes its values by position, so changing the order of any argument
            // changes the field it fills in the message.
            String s = resp.CreateMess("0200", "0"+umum.Mbit62+"00000000", "170000", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46 , b47, umum.USER+tjam, "560", umum.Lbit60, "CC0560", umum.Mbit62, umum.Lbit63, "b" ,"saldo|0|0");

            try {
                // A null reply leaves hasil null, and so does any exception here, because the
                // catch block is empty; either way onPostExecute shows the "Server tidak respon"
                // warning.
                String a = KirimMess.sendtoserver(s);
                if (a != null) {
                    resp.PecahMess(a);
                    // hasil carries the parsed reply code; onPostExecute reads it again from resp
                    // rather than from its result argument.
                    hasil = resp.getB39();
                } else {
                    hasil = null;
                }
            } catch (Exception ie) {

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
                // Code 00 continues to pembayaranwarung with the reply's B60 text, the order total
                // and the address, then closes this screen.
                if (resp.getB39().equals("00")) {
                    Intent intent = new Intent(metodepembyarar.this, pembayaranwarung.class);
                    intent.putExtra("b60", resp.getB60());
                    intent.putExtra("btotal", umum.Lbit4);
                    intent.putExtra("alamat", umum.Lalamat);
                    startActivity(intent);
                    finish();
                } else {
                    // Code 11 shows a dialog that cannot be dismissed by back or by tapping
                    // outside, so OK is the only way out and it calls keluar.
                    if (resp.getB39().equals("11")) {
                        new AlertDialog.Builder(metodepembyarar.this)
                                .setMessage("Data Parameter Anda berubah, silahkan Login ulang")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        keluar();
                                    }
                                })
                                .show();
                    } else {
                        // Any other code shows the server's B60 text as a warning; OK only closes
                        // the dialog, so the user stays here and may press pay again.
                        new MaterialStyledDialog.Builder(metodepembyarar.this)
                                .setIcon(R.drawable.warn)
                                .withDialogAnimation(true)
                                .setHeaderColor(R.color.bl)
                                .setTitle("PERINGATAN :")
                                .setDescription(resp.getB60())
                                .setPositiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                })
                                .show();
                    }
                }
            } else {
                // Reached when no reply arrived or sending threw.
                new MaterialStyledDialog.Builder(metodepembyarar.this)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setTitle("PERINGATAN :")
                        .setDescription("Server tidak respon")
                        .setPositiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * Loads the first group using umum.min into rc, with the pi TextView as its header.
     */
    private class MetodetransfernyasyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                result = paramater.reqmt(validasi.prm_mt, umum.min);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (!result.equals("")) {
                HasilATM = result;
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

            if ("00".equals(result)) {
                pi.setVisibility(View.VISIBLE);
                if (!HasilATM.substring(0, 3).equals("err")) {
                    String data = HasilATM;
                    String[] records = data.split("\\|");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\~");
                        // Each record needs at least five fields, and here all five come before
                        // the order values, unlike the other groups where the order values sit in
                        // the middle.
                        personUtilsList1.add(new metodepay(fields[0], fields[1], fields[2], fields[3], fields[4],BIDPEL, BBIT4, nmproduk));
                        adapters = new custometodebayar(metodepembyarar.this, personUtilsList1);
                        rc.setAdapter(adapters);

                    }
                } else {
                    rc.setVisibility(View.GONE);
                    pi.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Loads the tf group using umum.mtf into rctf, with the tfs TextView as its header.
     */
    private class tfsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                result = paramater.reqmt(validasi.prm_mt, umum.mtf);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (!result.equals("")) {
                Hasiltf = result;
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

            if ("00".equals(result)) {
                tfs.setVisibility(View.VISIBLE);
                if (!Hasiltf.substring(0, 3).equals("err")) {
                    String data = Hasiltf;
                    String[] records = data.split("\\|");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\~");
                        // Only the first three fields are read, so records need just three
                        // '~'-separated parts, and the last argument is always "0".
                        personUtilsList_tf.add(new metodepay_tf(fields[0], fields[1], fields[2], BIDPEL, BBIT4, nmproduk,"0"));
                        adapter_tf = new custometodebayar_tf(metodepembyarar.this, personUtilsList_tf);
                        rctf.setAdapter(adapter_tf);

                    }
                } else {
                    tfs.setVisibility(View.GONE);
                    rctf.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Loads the cash-on-delivery group using umum.mcod into rccod; it runs only when onCreate
     * found umum.kdbayar equal to "wrg".
     */
    private class codsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";

            try {
                result = paramater.reqmt(validasi.prm_mt, umum.mcod);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            if (!result.equals("")) {
                Hasilcod = result;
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

            if ("00".equals(result)) {
                cod.setVisibility(View.VISIBLE);
                if (!Hasilcod.substring(0, 3).equals("err")) {
                    String data = Hasilcod;
                    String[] records = data.split("\\|");
                    for (int i = 0; i < records.length; i++) {
                        String[] fields = records[i].split("\\~");
                        // Each record needs at least four '~'-separated fields, or fields[3]
                        // throws.
                        personUtilsList_cod.add(new metodepay_cod(fields[0], fields[1], fields[2], BIDPEL, BBIT4, nmproduk,fields[3]));
                        adapters_cod = new custometodebayar_cod(metodepembyarar.this, personUtilsList_cod);
                        rccod.setAdapter(adapters_cod);
                    }
                } else {
                    rccod.setVisibility(View.GONE);
                    cod.setVisibility(View.GONE);
                }
            }
        }
    }

}
