/*
 * Lists the user's past transactions and reprints a receipt for a chosen one. onCreate wires the
 * list click handler and starts TRXAsyncTask. That task shows a progress dialog, sends an id built
 * from umum fields in an HTTP GET and keeps a non-empty reply in HasilSTATUS. onPostExecute
 * dismisses the dialog and splits the reply into one map per transaction in arraylist. Both the
 * SimpleAdapter and the click handler read arraylist by position. A click on a successful
 * transaction builds the receipt text with bentukresi.resimulti_4 and opens output_postpaid5 with
 * it, and any other status shows a popup.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class cetakulang extends AppCompatActivity {
    /**
     * Filled only in onPostExecute. Row i of the list view shows arraylist.get(i), and the click
     * handler relies on that.
     */
    ArrayList<HashMap<String, String>> arraylist;

    private String HasilSTATUS = null;
    private ListView list;
    private ProgressDialog pDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cetakulang);
        this.list = (ListView) findViewById(R.id.listView2);
        this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> resultp = arraylist.get(position);
                // The statustrx constants used as keys here must equal the literal keys that
                // onPostExecute writes, or get returns null.
                if (resultp.get(statustrx.status).equals("TRANSAKSI BERHASIL")) {
                    String norek = resultp.get(statustrx.norek);
                    // The literal text "null" in the norek field is treated as empty, so pecah
                    // prints nothing for the second block.
                    if (norek.equals("null")) {
                        norek = "";
                    }
                    // This first block prints one field per line: the product name, "IDPEL : "
                    // with the id, "JUMLAH : Rp " with param.rupiah of besaruang, and the status.
                    String b60 = resultp.get(statustrx.namaproduk) + "|IDPEL : " + resultp.get(statustrx.idpel)
                            + "|JUMLAH : Rp " + param.rupiah(resultp.get(statustrx.besaruang)) + "|" + resultp.get(statustrx.status);
                    String hasilR = null;
                    try {
                        // The stored date and time fill the TANGGAL and JAM rows, "CA" fills
                        // LOKET, and "CETAK ULANG" is placed above the receipt title. If
                        // resimulti_4 throws, hasilR stays null and the receipt screen still
                        // opens.
                        hasilR = "CETAK ULANG\n" + bentukresi.resimulti_4(resultp.get(statustrx.tanggal), resultp.get(statustrx.jam), "CA", b60, norek);
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent lay = new Intent(cetakulang.this, output_postpaid5.class);
                    lay.putExtra("isiR", hasilR);
                    startActivity(lay);
                } else {
                    popuppesan("Struk hanya untuk transaksi berhasil");
                }
            }
        });
        new TRXAsyncTask().execute();
    }

    public void popuppesan(String pesan) {
        new MaterialStyledDialog.Builder(cetakulang.this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setHeaderColor(R.color.bl)
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    private class TRXAsyncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {
            // The dialog is indeterminate and stays on screen until onPostExecute dismisses it.
            cetakulang.this.pDialog = ProgressDialog.show(cetakulang.this, "", "Request to server ...", true);
        }

        protected String doInBackground(Void... arg0) {
            String hasil = "16";
            // The character set from which the random padding on both sides of the encoded
            // parameters is drawn.
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String first5 = param.rands(ch, 5);
            String prm = param.TglNow() + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.USER + "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The id is five random characters, then the Base64 of the '|'-joined parameters, then
            // five more random characters, then param.MD5 of USER followed by the current date
            // text. If MD5 threw, pmes is null and the text "null" is appended instead.
            String str_encode = first5 + new String(encodedBytes) + param.rands(ch, 5) + pmes;
            String result = "";
            try {
                URLConnection conn = new URL("https://api.service.example:8990/ksp-prod/historitrx.php?id=" + str_encode).openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while (true) {
                    String line = rd.readLine();
                    if (line == null) {
                        break;
                    }
                    // Lines are joined with no separator, so line breaks in the reply are dropped.
                    result = result + line;
                }
                rd.close();
                if (!result.equals("")) {
                    cetakulang.this.HasilSTATUS = result;
                    hasil = "00";
                }
                return hasil;
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from connecting or reading is only printed, and the code stays
                // "16".
                return hasil;
            }
        }

        protected void onPostExecute(String result) {
            if (cetakulang.this.pDialog != null) {
                cetakulang.this.pDialog.dismiss();
                cetakulang.this.pDialog = null;
            }
            // HasilSTATUS is set in the same step that gives "00", so it is non-null here. A
            // failed request or an "err" reply shows validasi.prodnot instead.
            if (result.equals("00") && !cetakulang.this.HasilSTATUS.startsWith("err")) {
                cetakulang.this.arraylist = new ArrayList<>();
                // Records are split on '~' and fields on '^'. Each record needs at least nine
                // fields, or fields[8] throws. A trailing '~' adds no empty record because split
                // drops trailing empty strings.
                for (String record : cetakulang.this.HasilSTATUS.split("\\~")) {
                    String[] fields = record.split("\\^");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tanggal", fields[0]);
                    map.put("jam", fields[1]);
                    map.put("userid", fields[2]);
                    map.put("kdproduk", fields[3]);
                    map.put("namaproduk", fields[4]);
                    map.put("idpel", fields[5]);
                    map.put("besaruang", fields[6]);
                    map.put("status", fields[7]);
                    map.put("norek", fields[8]);
                    cetakulang.this.arraylist.add(map);
                }
                // Each row shows the product name on its first line and IDPEL on its second,
                // through simple_list_item_2's text1 and text2.
                cetakulang.this.list.setAdapter(new SimpleAdapter(cetakulang.this, cetakulang.this.arraylist,
                        android.R.layout.simple_list_item_2,
                        new String[]{statustrx.namaproduk, statustrx.idpel},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            } else {
                popuppesan(validasi.prodnot);
            }
        }
    }
}
