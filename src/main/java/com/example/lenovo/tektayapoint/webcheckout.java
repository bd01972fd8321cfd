package com.example.lenovo.tektayapoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class webcheckout extends Activity {
    private WebView help;

    private String url, refnum, bit61, bit62;

    private ProgressDialog pDialog;
    private final MessLokal inquiryMessage = new MessLokal();
    private final MessLokal resp = new MessLokal();
    private String status, BIDKODE, BPROD2;
    final Handler timer = new Handler();
    DataHelper dbHelper;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout17_checkoutlinkaja);
        help = (WebView) findViewById(R.id.webviewlinkaja);

        url = getIntent().getStringExtra("URL1");
        refnum = getIntent().getStringExtra("refnum");
        bit61 = getIntent().getStringExtra("bit61");
        bit62 = getIntent().getStringExtra("bit62");

        BPROD2 = umum.Lprod2;
        BIDKODE = umum.Lkode;
        dbHelper = new DataHelper(this);

        help.setWebViewClient(new WebViewClient());
        help.getSettings().setDomStorageEnabled(true);
        help.getSettings().setJavaScriptEnabled(true);
        help.getSettings().setUserAgentString(doku.USER_AGENT);

        help.loadUrl(url);

        TimStatus();
    }

    private void TimStatus() {
        int startingTime=1000;
        final int delayTime=6000;

        timer.postDelayed(new Runnable() {
            @Override
            public void run()  {
                if(!"00".equals(status)) {
                    new InqstatusAsyncTask().execute();
                    timer.postDelayed(this, delayTime);
                }
            }
        }, startingTime);
    }
    protected void keluar() {
        finish();
    }

    @Override
    public void onBackPressed() {
        timer.removeCallbacksAndMessages(null);
        finish();

    }


    private class PaySetoranAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
                pDialog = ProgressDialog.show(webcheckout.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            String hasil = null;
            String tjam = param.JamNow();
               String b46 = umum.PASS + "|" + umum.OTP + "|" + umum.Lbit46 + "|" + umum.Imei + "|" + umum.gps;
               String b47 = null;

               try {
                    b47 = param.MD5(tjam + param.TglNow() + "170000" + umum.USER + "SALT_PLACEHOLDER");
               } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
               }
               String ref = refnum + "|" + bit61 + "|" + bit62;
               String mskirim;

               if ("PST".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, umum.Lprod, umum.Lbit60, "", umum.Lbit62, umum.Lbit63, "b", ref);
               } else if ("NTG".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0603", umum.Lbit62, umum.Lbit63, "b", ref);
               } else if ("PRD".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lbit62, "b", ref);
               } else if ("ALLKM".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "500", umum.Lbit60, umum.prd50, umum.Lbit62, umum.Lbit63, "b", ref);
               } else if ("ALLTKM".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, umum.b50, umum.Lbit60, "CC0" + umum.Lprod, umum.Lbit62, umum.Lbit63, "b", ref);
               } else if ("PLS".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "300", umum.Lbit60, umum.Imei, umum.Mbit62, umum.Lprod, "b", ref);
               } else if ("BSET".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lket, "b", ref);
               } else if ("DANA".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", param.nolkiri(umum.Lbit4, 12), param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lbit63, "b", ref);
               } else if ("lkj".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lidpel, "b", ref);
               } else {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Lbit62, umum.Lbit63, "b", ref);
               }

               try {
                    String answer = KirimMess.sendtoserver_metode(mskirim);
                    if (answer != null) {
                        resp.PecahMess(answer);
                        hasil = resp.getB39();
                    }

               } catch (Exception e) {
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

            if (result != null) {
                if (resp.getB39().equals("00")) {
                    umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                    umum.PKdPrd = "";
                    String hasilR = null;
                    try {
                        if ("PST".equals(BIDKODE)) {
                            String jbln = "", jstan = "", jtotnon = "", jtottag = "";
                            String[] d60 = resp.getB60().split("\\|");
                            int sel = Integer.valueOf(d60[0]) - Integer.valueOf(d60[1]);

                            switch (d60[1]) {
                                case "1":
                                    jbln = d60[11];
                                    jstan = d60[12] + "-" + d60[13];
                                    jtotnon = d60[15];
                                    jtottag = d60[16];
                                    break;
                                case "2":
                                    jbln = d60[11] + "," + d60[17];
                                    jstan = d60[12] + "-" + d60[19];
                                    jtotnon = String.valueOf(Long.valueOf(d60[15]) + Long.valueOf(d60[21]));
                                    jtottag = String.valueOf(Long.valueOf(d60[16]) + Long.valueOf(d60[22]));
                                    break;
                                case "3":
                                    jbln = d60[11] + "," + d60[17] + "," + d60[23];
                                    jstan = d60[12] + "-" + d60[25];
                                    jtotnon = String.valueOf(Long.valueOf(d60[15]) + Long.valueOf(d60[21]) + Long.valueOf(d60[27]));
                                    jtottag = String.valueOf(Long.valueOf(d60[16]) + Long.valueOf(d60[22]) + Long.valueOf(d60[28]));
                                    break;
                                case "4":
                                    jbln = d60[11] + "," + d60[17] + "," + d60[23] + "," + d60[29];
                                    jstan = d60[12] + "-" + d60[31];
                                    jtotnon = String.valueOf(Long.valueOf(d60[15]) + Long.valueOf(d60[21]) + Long.valueOf(d60[27]) + Long.valueOf(d60[33]));
                                    jtottag = String.valueOf(Long.valueOf(d60[16]) + Long.valueOf(d60[22]) + Long.valueOf(d60[28]) + Long.valueOf(d60[34]));
                                    break;
                            }
                            hasilR = bentukresi.resiplngabung(param.YYYY() + resp.getB13(), resp.getB12(), "CA", sel, d60[10], d60[6], d60[1], d60[2], d60[3], jbln, jstan, d60[4] + "/" + d60[5], jtotnon, jtottag, d60[9], d60[7], d60[8], umum.USER, umum.Mresi);
                        } else if ("NTG".equals(BIDKODE)) {
                            hasilR = bentukresi.resipln603_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } else if ("PRD".equals(BIDKODE)) {
                            hasilR = bentukresi.resipln601_4_pb(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                            umum.PKdPrd = "601";
                        } else if ("ALLKM".equals(BIDKODE)) {
                            hasilR = resp.getB60();
                        } else if ("ALL".equals(BIDKODE) && "l".equals(BPROD2)) {
                            hasilR = bentukresi.resimulti_4_lain(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } else if ("PBB".equals(BIDKODE)) {
                            hasilR = bentukresi.resimultilembar_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB61().split("\\~")[0]);
                        } else if ("ALL".equals(BIDKODE) || "ALLM".equals(BIDKODE) || "lkj".equals(BIDKODE) || "DANA".equals(BIDKODE) || "BSET".equals(BIDKODE) || "PLS".equals(BIDKODE)) {
                            hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } else {
                            hasilR = "";
                            String[] rec = resp.getB61().split("\\~");
                            for (int u = 0; u < rec.length; u++) {
                                hasilR = hasilR + bentukresi.resimultilembar_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), rec[u]);
                            }
                        }
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent lay = new Intent(webcheckout.this, output_postpaid5.class);
                    lay.putExtra("isiR", hasilR);
                    startActivity(lay);
                    finish();
                } else if (resp.getB39().equals("11")) {
                    new AlertDialog.Builder(webcheckout.this)
                            .setMessage("Your Parameter Data changed, please Login again")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dbHelper.getWritableDatabase().execSQL("delete from login2_desaku");
                                    keluar();

                                }
                            })
                            .show();
                } else {
                    new MaterialStyledDialog.Builder(webcheckout.this)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription(resp.getB60())
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    onBackPressed();
                                }
                            })
                            .show();
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(webcheckout.this);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        }
    }

    private class InqstatusAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {

            String hasil = null;

            String tjam = param.JamNow();
            String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
            String b47 = null;

            try {
                b47 = param.MD5(tjam + param.TglNow() + "331001" + umum.USER + "SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MessLokal kirim = new MessLokal();
            String message = kirim.CreateMess("0200", "0" + umum.B123+"|"+umum.OTP, "331001", "", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47, "330000-999-" + tjam, "999", umum.Imei, "CC0999", umum.Mbit62, umum.Lbit63, "b", refnum + "|" + bit61 + "|" + bit62);

            try {
                String answer = KirimMess.sendtoserver(message);
                if (answer != null) {
                    inquiryMessage.PecahMess(answer);
                    hasil = inquiryMessage.getB39();
                }
            } catch (Exception ignored) {

            }

            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if (result.equals("00")) {
                    timer.removeCallbacksAndMessages(null);
                    status="00";
                    new PaySetoranAsyncTask().execute();

                } else if (result.equals("05") || result.equals("A5")) {
                    timer.removeCallbacksAndMessages(null);
                    finish();
                }
            }
        }
    }
}
