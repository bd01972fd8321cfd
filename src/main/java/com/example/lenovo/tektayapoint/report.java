/*
 * An activity that asks the user for a start date, an end date and a report type, then fetches
 * that report from a server and opens a screen for it. onCreate clears the umum report strings and
 * starts IsiSpinerAsyncTask, which downloads the report labels and fills the spinner through
 * isicombo. The two date fields open DatePickerDialogs through onClick. The button checks the
 * inputs, stores tglrpt1, tglrpt2 and prod, and starts RptAsyncTask. That task writes HasilRpt in
 * the background and routes it by prod in onPostExecute. Both tasks share pDialog, which each one
 * shows before its work and clears when it is done.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;

public class report extends AppCompatActivity implements View.OnClickListener {
    final Context context = this;
    private TextView Etglawal, Etglakhir;
    private DatePickerDialog fromDatePickerDialog;
    private Activity activity;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private ProgressDialog pDialog;
    /**
     * Start and end dates in yyyyMMdd form; the button handler writes them and RptAsyncTask reads
     * them both for the request and for the formatting calls.
     */
    private String tglrpt1, tglrpt2;
    private MessLokal resp = new MessLokal();
    private final umum session = new umum();
    /**
     * HasilRpt holds the full response body of the last successful report request, and hasilR
     * holds the formatted deposit-ticket text.
     */
    private String hasilR = null, HasilRpt = null;
    static String JAM = "jam";
    static String IDPEL = "idpel";
    static String NAMA = "population";
    static String JMLTRX = "jmltrx";
    static String JMLUANG = "jmluang";

    private Spinner cboprod;
    private String prod;
    private String[] products;
    private LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arraylist;

    /**
     * Binds the labels to the spinner. The selection listener does nothing, because the chosen
     * item is only read when the report button is pressed.
     */
    private void isicombo(String[] deno){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, deno);
        cboprod.setAdapter(adapter);
        cboprod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report1);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        findViewsById();
        setDateTimeField();
        findViewsById2();
        setDateTimeField2();
        // Clears every formatted report held in umum, so a screen opened later cannot show output
        // left from an earlier visit.
        umum.Rrinci = "";
        umum.Rrekap = "";
        umum.Rrk = "";
        umum.Rpoint = "";
        // The task's onPostExecute runs on the main thread only after onCreate returns, so cboprod
        // is already assigned below by the time isicombo uses it.
        new IsiSpinerAsyncTask().execute();

        Button laporan = (Button) findViewById(R.id.btn_laporan);
        Etglawal = (TextView) findViewById(R.id.txt_tglawal);
        Etglakhir = (TextView) findViewById(R.id.txt_tglakhir);
        cboprod = (Spinner) findViewById(R.id.spin_lap);

        Typeface typ = Typeface.createFromAsset(getAssets(),"fonts/Consolas.ttf");
        Etglawal.setTypeface(typ);
        Etglawal.setTextSize(14);
        Etglakhir.setTypeface(typ);
        Etglakhir.setTextSize(14);
        laporan.setTypeface(typ);
        laporan.setTextSize(16);

        laporan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tgl1 = Etglawal.getText().toString();
                String tgl2 = Etglakhir.getText().toString();
                // getSelectedItem is null while the spinner has no labels, for example after the
                // label request failed, so the report cannot be requested until labels have
                // loaded.
                if (!tgl1.equals("") && (!tgl2.equals("")) && cboprod.getSelectedItem() != null) {
                    // dd-MM-yyyy -> yyyyMMdd
                    tglrpt1 = tgl1.substring(6,10) + tgl1.substring(3,5) + tgl1.substring(0,2);
                    // The substrings depend on the exact ten-character dd-MM-yyyy text written by
                    // dateFormatter, with the year at positions 6-9, the month at 3-4 and the day
                    // at 0-1. The fields accept no typed input, so the picker is the only thing
                    // that writes this text.
                    tglrpt2 = tgl2.substring(6,10) + tgl2.substring(3,5) + tgl2.substring(0,2);
                    prod = cboprod.getSelectedItem().toString();
                    new RptAsyncTask().execute();
                } else {
                    new MaterialStyledDialog.Builder(report.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setTitle("warn :")
                            .setDescription("TANGGAL TIDAK BOLEH KOSONG")
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();
                }
            }
        });
    }
    private void findViewsById() {
        Etglawal = (TextView) findViewById(R.id.txt_tglawal);
        // TYPE_NULL stops the soft keyboard from opening, so only the date pickers can set the
        // field's text.
        Etglawal.setInputType(InputType.TYPE_NULL);
        Etglawal.requestFocus();
    }
    private void findViewsById2() {
        Etglakhir = (TextView) findViewById(R.id.txt_tglakhir);
        Etglakhir.setInputType(InputType.TYPE_NULL);
        Etglakhir.requestFocus();
    }

    private void setDateTimeField() {
        Etglawal.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date. Calendar.MONTH and DatePicker's monthOfYear are both
        // zero-based, so the chosen month passes through unchanged before dateFormatter renders it
        // as dd-MM-yyyy.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Etglawal.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    private void setDateTimeField2() {
        Etglakhir.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                Etglakhir.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both date fields register this activity as their click listener in setDateTimeField and
        // setDateTimeField2, and comparing against each view chooses which picker to show.
        if(v.equals(Etglawal)) {
            fromDatePickerDialog.show();
        } else if(v.equals(Etglakhir)) {
            toDatePickerDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Sends the chosen dates and the session fields to the server endpoint that matches the
     * selected report type, then opens a screen or shows a dialog depending on the reply.
     */
    private class RptAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(report.this, "", "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            // "16" stays as the result unless a non-empty body arrives. onPostExecute treats any
            // value other than "00" as no response from the server.
            String hasil = "16";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix = param.rands(ch, 5);
            // Pipe-separated payload in a fixed field order, starting with the two yyyyMMdd dates.
            // umum.USER is included twice, at the second and sixth session positions.
            String prm = tglrpt1 + "|" + tglrpt2 + "|"
                    + umum.HakAkses + "|" + umum.USER + "|"
                    + umum.KdAgent + "|" + umum.KdMain + "|"
                    + umum.KdMbis + "|" + umum.USER + "|"
                    + umum.PASS + "|" + umum.OTP + "|"
                    + umum.Imei;
            // The payload is Base64-encoded from the platform default charset, so the pipes and
            // session values travel as Base64 text in the query string.
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                // If MD5 throws, pmes stays null, and the concatenation below then adds the text
                // "null".
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The request id is a five-character prefix from param.rands, then the Base64 payload,
            // then another five characters from ch, then the MD5 of the user and param.TglNow().
            String st = prefix + new String(encodedBytes) + param.rands(ch, 5) + pmes;
            URL url = null;
            String result = "";
            String filephp;
            // The spinner labels from the server must match these strings exactly. Any other
            // label, including a misspelled one, falls through to rkpoint_m.php.
            if(prod.equals("RINCIAN TRANSAKSI")){
                filephp = "rincianlkt_m.php";
            }else if(prod.equals("REKAP TRANSAKSI")){
                filephp = "rekaplkt_m.php";
            }else if(prod.equals("REKENING KORAN")){
                filephp = "rkloket_m.php";
            }else if(prod.equals("TIKET DEPOSIT")){
                filephp = "histori_tdeposit.php";
            }else {
                filephp = "rkpoint_m.php";
            }
            String urlString = "https://api.reports.example:8990/ksp-prod/" + filephp + "?id=";
            try {
                url = new URL(urlString + st);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                // readLine removes the line breaks, so a multi-line body is joined into one string
                // with no separators.
                while ((line = rd.readLine()) != null) {
                    result = result + line;
                }
                rd.close();
                // An empty body keeps the result at "16", so the user sees the no-response dialog
                // and HasilRpt keeps its earlier value.
                if(!result.equals("")){
                    HasilRpt = result;
                    hasil = "00";
                }
                return hasil;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This is reached only after an IOException, and it returns the failure code "16".
            return hasil;
        }
        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before anything else so that it does not stay over the next
            // screen or the error dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if(result.equals("00")){
                // A body starting with "err" is a server-side error, and its text after those
                // three letters is shown to the user.
                if(!HasilRpt.substring(0,3).equals("err")){
                    Log.d("hasil rpt: ", HasilRpt);
                    if(prod.equals("RINCIAN TRANSAKSI")){
                        // The CSV form is kept in the static umum.Rrinci, while the raw body goes
                        // to the next activity as the "isiR" extra. The same pattern is used for
                        // the rekap, rekening koran and point branches.
                        umum.Rrinci = bentukresi.RincianCSV(HasilRpt, tglrpt1, tglrpt2);
                        Intent lay = new Intent(report.this, activity_rincian.class);
                        lay.putExtra("isiR", HasilRpt);
                        startActivity(lay);
                    }else if(prod.equals("REKAP TRANSAKSI")){
                        umum.Rrekap = bentukresi.RekapCsv(HasilRpt, tglrpt1, tglrpt2);
                        Intent lay = new Intent(report.this, activity_rekap.class);
                        lay.putExtra("isiR", HasilRpt);
                        startActivity(lay);
                    }else if(prod.equals("REKENING KORAN")){
                        // A body of twelve characters or fewer is treated as containing no
                        // statement rows, so the "Data tidak ada" alert is shown instead of
                        // opening activity_rk.
                        if(HasilRpt.length() > 12){
                            umum.Rrk = bentukresi.Rkcsv(HasilRpt,tglrpt1, tglrpt2);
                            Intent lay = new Intent(report.this, activity_rk.class);
                            lay.putExtra("isiR", HasilRpt);
                            startActivity(lay);
                        }else{
                            AlertDialog.Builder alert = new AlertDialog.Builder(report.this);
                            alert.setIcon(R.drawable.warning);
                            alert.setTitle("Err :");
                            alert.setMessage("Data tidak ada");
                            alert.setPositiveButton("OK", null);
                            alert.show();
                        }
                    }else if(prod.equals("TIKET DEPOSIT")){
                        // This branch only stores the formatted ticket text in hasilR and sets
                        // umum.Jrpt to "td". It starts no activity.
                        hasilR = bentukresi.TiketDeposit(HasilRpt, tglrpt1, tglrpt2);
                        umum.Jrpt = "td";
                        Log.d("Jrpt: ", umum.Jrpt);
                    }else {
                        umum.Rpoint = bentukresi.Rkpointcsv(HasilRpt, tglrpt1, tglrpt2);
                        Intent lay = new Intent(report.this, activity_point.class);
                        lay.putExtra("isiR", HasilRpt);
                        startActivity(lay);
                    }
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(report.this);
                    alert.setIcon(R.drawable.warn);
                    alert.setTitle("Err :");
                    alert.setMessage(HasilRpt.substring(3));
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }
            }else {
                // Shown for any result other than "00", which covers both an IOException and an
                // empty body.
                new MaterialStyledDialog.Builder(report.this)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setTitle("warn :")
                        .setDescription("Server Tidak Respon")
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
     * Fetches the report labels for the spinner. It builds the request the same way as
     * RptAsyncTask but without the two dates, and it always calls reflap_t.php.
     */
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(report.this, "", "Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {
            // "xx" marks failure. Only "00", set when a non-empty body arrives, lets onPostExecute
            // fill the spinner.
            String hasil = "xx";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix = param.rands(ch, 5);
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|"
                    + umum.KdMain + "|" + umum.KdMbis + "|" +  umum.USER + "|"
                    + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String st = prefix + new String(encodedBytes) + param.rands(ch, 5) + pmes;
            URL url = null;
            String result = "";
            String urlString = "https://api.reports.example:8990/ksp-prod/reflap_t.php?id=";
            try {
                url = new URL(urlString + st);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = rd.readLine()) != null) {
                    result = result + line;
                }
                rd.close();
                if(!result.equals("")){
                    // split takes a regular expression, so the pipe is escaped. A body "A|B|"
                    // gives the array ["A","B"], because split drops trailing empty strings.
                    products = result.split("\\|");
                    hasil = "00";
                }
                return hasil;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return hasil;
        }
        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // If the request failed, the spinner stays empty, and the report button then shows the
            // empty-input warning, because getSelectedItem returns null.
            if(result.equals("00")){
                isicombo(products);
            }
        }
    }
}
