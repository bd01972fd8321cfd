/*
 * Shows a web checkout page and polls a server until the payment it started is confirmed, then
 * sends the matching payment request and opens a receipt screen. onCreate reads the checkout
 * extras and copies values from the shared umum fields, then buka loads the page and starts
 * TimStatus. Every 6 seconds the timer runs InqstatusAsyncTask, which sends a status message and
 * parses the reply into inquiryMessage. A reply of "00" stops the timer, sets status and starts
 * PaySetoranAsyncTask, which builds a request chosen by BIDKODE and turns the reply held in resp
 * into a receipt. Both tasks share ref, pDialog and the static umum and param helpers, and both
 * run their network calls off the main thread.
 */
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
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class doku extends Activity {
    /**
     * WebView that shows the checkout page; buka configures it before loading the URL.
     */
    WebView help;

    /**
     * Values read from the launching Intent in onCreate; token and url are used to build the page
     * address, and trxid and sessionid form ref.
     */
    private String token, trxid, sessionid, url,nmproduk,totaltagihan,amount,biaya,kdbank;
    String ref, kode = "330001"; // bit 120 of the poll and the payment, the code in the poll's bit 48

    /**
     * User-agent string the WebView sends in place of its default one, so the checkout page gets a
     * mobile browser identity.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
    private ProgressDialog pDialog;
    /**
     * Parse target for every status poll; each poll's reply overwrites the previous one, and only
     * onPostExecute of the same poll reads it.
     */
    private final MessLokal inquiryMessage = new MessLokal();
    /**
     * Parse target for the payment reply, separate from inquiryMessage, so a late poll reply
     * cannot replace the payment fields the receipt is built from.
     */
    private final MessLokal resp = new MessLokal();
    /**
     * status stays null until a poll returns "00"; TimStatus and the poll task both check it so
     * the payment is started once. The B* fields and field50 are copied from umum in onCreate.
     */
    private String status,BBIT4,BBIT11,BBIT60,BIDPEL,BPROD,BBIT62,BBIT63,BBIT46,BIDKODE,BPROD2,field50;
    /**
     * Handler created with the activity on the main thread, so its posted runnables run there and
     * may call AsyncTask.execute().
     */
    final Handler timer = new Handler();
    /**
     * Opened in onCreate; used only when the payment reply is "11", to delete the stored login
     * rows.
     */
    DataHelper dbHelper;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById, or help would be null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout17_checkoutlinkaja);
        help = (WebView) findViewById(R.id.webviewlinkaja);

        // Any extra that the Intent lacks comes back as null; a null token or url is then
        // concatenated as the text "null" in buka.
        token=getIntent().getStringExtra("token");
        trxid=getIntent().getStringExtra("trxid");
        sessionid=getIntent().getStringExtra("sessionid");
        url=getIntent().getStringExtra("URL");
        amount=getIntent().getStringExtra("amount");
        nmproduk=getIntent().getStringExtra("nmproduk");
        totaltagihan=getIntent().getStringExtra("Totaltagihan");
        biaya=getIntent().getStringExtra("biaya");
        kdbank=getIntent().getStringExtra("kdbank");

        // Snapshot of the umum values at start-up. The payment task still reads most umum fields
        // directly at send time; BBIT62, BIDKODE, BPROD and BPROD2 are used from this copy.
        BBIT4 = umum.Lbit4;
        BBIT11 = umum.Lbit11;
        BBIT60 = umum.Lbit60;
        BBIT62 = umum.Lbit62;
        BBIT63 = umum.Lbit63;
        BBIT46 = umum.Lbit46;
        BIDPEL = umum.Lidpel;
        BPROD = umum.Lprod;
        BPROD2 = umum.Lprod2;
        BIDKODE = umum.Lkode;
        field50 = umum.b50;
        dbHelper = new DataHelper(this);
        // Starts the page load and the polling as soon as the screen is built.
        buka();
    }

    void buka() { // the page and the poll: webcheckout has its own
        // Reference that goes as the last argument of both the poll and the payment message; for
        // example, trxid "T1" and sessionid "S9" give "DK|T1|S9".
        ref = "DK|" + trxid + "|" + sessionid;


        String amt= AppsUtil.generateMoneyFormat(amount);



        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        help.setWebViewClient(new WebViewClient());
        // The checkout page needs JavaScript and DOM storage to run its scripts.
        help.getSettings().setDomStorageEnabled(true);
        help.getSettings().setJavaScriptEnabled(true);
        help.getSettings().setUserAgentString(USER_AGENT);

        // The page address is url + "/payment-method/?token=<token>&otp=<OTP>", with the values
        // appended unencoded.
        String prm1="token="+token+"&otp="+umum.OTP;
        help.loadUrl(url+"/payment-method/?"+prm1);

        // Polling starts right after the page load is requested; it does not wait for the page to
        // finish loading.
        TimStatus();
    }

    void TimStatus() {
        // Poll the payment status repeatedly until it is settled, on the main thread where execute() belongs
        int startingTime=1000; //initial delay in ms
        final int delayTime=6000; //polling interval in ms

        // The runnable re-posts itself after each poll, giving one poll per 6 seconds after a 1
        // second start. It stops when status is "00" or when the callbacks are removed.
        timer.postDelayed(new Runnable() {
            @Override
            public void run()  {
                // status is null at first, so "00".equals(status) is false and the first poll
                // runs.
                if(!"00".equals(status)) {
                    // execute() queues the task; on the default serial executor a slow reply makes
                    // later polls wait behind it rather than run in parallel.
                    new InqstatusAsyncTask().execute();
                    timer.postDelayed(this, delayTime);
                }
            }
        }, startingTime);
    }
    protected void keluar() { // Closes the screen after the stored login was cleared
        finish();
    }

    @Override
    public void onBackPressed() {
        // Removing all callbacks stops the re-posting runnable, so no further polls start after
        // the screen closes.
        timer.removeCallbacksAndMessages(null);
        finish();

    }

    @Override
    protected void onDestroy() {
        // Also clears the timer when the activity is destroyed some other way, so the self-posting
        // runnable does not keep the finished activity alive.
        timer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }




    /**
     * Sends the payment request once the poll reports success and turns the reply into a receipt
     * or a message, depending on BIDKODE.
     */
    private class PaySetoranAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
                pDialog = ProgressDialog.show(doku.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null when the send fails or no answer arrives; onPostExecute treats null as a
            // timeout.
            String hasil = null;
            String tjam = param.JamNow();
            // Processing code used in the b47 hash: "170000" by default, "580014" for "sbg",
            // matching the code each request carries.
            String b47kd="170000";

            if(BIDKODE.equals("sbg")) {
                b47kd = "580014";
            }
               // Pipe-joined login block: PASS, OTP, BBIT46, Imei and gps.
               String b46 = umum.PASS + "|" + umum.OTP + "|" + BBIT46 + "|" + umum.Imei + "|" + umum.gps;
               String b47 = null;

               // b47 is the MD5 of tjam, the current date value, the processing code, USER and a
               // fixed suffix. If MD5 throws, b47 stays null and is sent as such.
               try {
                    b47 = param.MD5(tjam + param.TglNow() + b47kd + umum.USER + "SALT_PLACEHOLDER");
               } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
               }
               String mskirim;

               // Each branch builds a "0200" message that differs in the slots after b47: product
               // code, the "CC0..." value and trailing fields. For example, NTG fixes "400" and
               // "CC0603", while WRG uses USER+tjam as the id and "560". Any BIDKODE not listed
               // here, including "ALL", "ALLM", "PBB" and the product-code cases, takes the final
               // else.
               if ("PST".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, umum.Lprod, umum.Lbit60, "", umum.Lbit62, umum.Lbit63, "b", ref);

               } else if ("NTG".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0603", umum.Lbit62, umum.Lbit63, "b", ref);

                } else if ("PRD".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, BBIT62, "b", ref);

                } else if ("ALLKM".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "500", umum.Lbit60, umum.prd50, umum.Lbit62, umum.Lbit63, "b", ref);

                } else if ("ALLTKM".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, umum.b50, umum.Lbit60, "CC0" + umum.Lprod, umum.Lbit62, umum.Lbit63, "b", ref);

                } else if ("PLS".equals(BIDKODE)) {
                    // PLS, WRG, lkj and sbg pass a fresh param.JamNow() where the other branches
                    // pass umum.Lbit11.
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "300", umum.Lbit60, umum.Imei, umum.Mbit62, umum.Lprod, "b", ref);
                } else if ("sbg".equals(BIDKODE)) {
                    // sbg is the only request with an empty second field and empty Mresi, and it
                    // uses processing code "580014" with fixed "000" and "099" in place of Lidpel
                    // and a product code.
                    mskirim = resp.CreateMess("0200", "", "580014", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47, "000", "099", umum.Lbit60, umum.OTP, umum.Mbit62, umum.Lbit63, "b", ref);

                } else if ("BSET".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lket, "b", ref);
               } else if ("WRG".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.USER + tjam, "560", umum.Lbit60, "CC0560", umum.Mbit62, umum.Lbit63, "b", ref);
                } else if ("DANA".equals(BIDKODE)) {
                    // DANA is the only branch that passes Lbit4 through param.nolkiri with width
                    // 12.
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", param.nolkiri(umum.Lbit4, 12), param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lbit63, "b", ref);
                } else if ("lkj".equals(BIDKODE)) {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Mbit62, umum.Lidpel, "b", ref);
                } else {
                    mskirim = resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", umum.Lbit4, param.WaktuGMT(), umum.Lbit11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, umum.Lidpel, "400", umum.Lbit60, "CC0" + umum.Lprod, umum.Lbit62, umum.Lbit63, "b", ref);

                }

               try {
                    // Payments go through sendtoserver_metode, while polls use sendtoserver. Any
                    // exception is printed and leaves hasil null.
                    String answer = KirimMess.sendtoserver_metode(mskirim);
                    if (answer != null) {
                        // PecahMess fills resp, which onPostExecute reads on the main thread after
                        // this method returns.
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
            // Clearing the field after dismissing keeps a later onPostExecute from dismissing the
            // same dialog again.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result != null) {
                // "00" is success, "11" asks the user to log in again, and any other code is shown
                // as text from B60.
                if (resp.getB39().equals("00")) {
                    if (BIDKODE.equals("PST")) {
                        Log.d("resp :", resp.getB39());
                        // Receipt counter: Mresi is parsed, incremented and passed through
                        // param.nolkiri with width 6, so "000041" becomes 42 before that call. The
                        // DANA, BSET, ALLKM, sbg and WRG success paths skip this step.
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        String jbln = "", jstan = "", jtotnon = "", jtottag = "";
                        // B60 is split on "|". sel is the first count minus the second, so fields
                        // "5" and "2" give sel 3.
                        String[] d60 = resp.getB60().split("\\|");
                        int sel = Integer.valueOf(d60[0]) - Integer.valueOf(d60[1]);

                        // d60[1] is the number of months, from 1 to 4; each month takes 6 fields.
                        // Month names sit at 11, 17, 23 and 29; the range runs from d60[12] to
                        // index 13+6(n-1); and the two totals sum indices 15+6k and 16+6k. For
                        // example, with "2", d60[15]="1000" and d60[21]="2500", jtotnon is "3500".
                        // Any other value leaves all four strings empty.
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

                        String hasilR = null;
                        try {
                            // The first argument is param.YYYY() prefixed to B13. If resiplngabung
                            // throws, hasilR stays null and the receipt screen gets a null extra.
                            hasilR = bentukresi.resiplngabung(param.YYYY() + resp.getB13(), resp.getB12(), "CA", sel, d60[10], d60[6], d60[1], d60[2], d60[3], jbln, jstan, d60[4] + "/" + d60[5], jtotnon, jtottag, d60[9], d60[7], d60[8], umum.USER, umum.Mresi);
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Every receipt path opens output_postpaid5 with the text under "isiR" and
                        // then closes this screen.
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("NTG")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resipln603_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // PKdPrd is reset to "" after each receipt; only the PRD path sets it, to
                        // "601".
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("sbg")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(doku.this);
                        // For sbg, the server's B60 text is the whole result. OK calls
                        // onBackPressed, which clears the timer and finishes.
                        builder.setMessage(resp.getB60())
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        onBackPressed();
                                    }
                                })
                                .show();
                    }else if ("WRG".equals(BIDKODE)) {
                        // WRG hands the raw B60, the Lbit4 total and Lalamat to pembayaranwarung
                        // instead of building a receipt here.
                        Intent intent = new Intent(doku.this, pembayaranwarung.class);
                        intent.putExtra("b60", resp.getB60());
                        intent.putExtra("btotal",umum.Lbit4);
                        intent.putExtra("alamat",umum.Lalamat);
                        startActivity(intent);
                        finish();
                    } else if (BIDKODE.equals("NTG")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resipln603_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("PRD")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resipln601_4_pb(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "601";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("ALL")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        String hasilR = null;
                        try {
                            // BPROD2 "l" selects the resimulti_4_lain layout; any other value,
                            // including null, selects resimulti_4.
                            if ("l".equals(BPROD2)) {
                                hasilR = bentukresi.resimulti_4_lain(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                            } else {
                                hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                            }
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("ALLKM")) {
                        // ALLKM shows B60 directly as the receipt, with no formatting and no
                        // counter step.
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", resp.getB60());
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("lkj")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        resp.getB61().split("\\~");
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();

                    } else if (BIDKODE.equals("DANA")) {

                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);

                        finish();
                    } else if ("BSET".equals(BIDKODE)) {
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);

                        finish();

                    } else if (BIDKODE.equals("PBB")) {

                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        // B61 holds records separated by "~"; PBB prints only the first record,
                        // rec[0].
                        String[] rec = resp.getB61().split("\\~");

                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resimultilembar_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), rec[0]);
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);

                        finish();
                    } else if (BIDKODE.equals("PLS")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        resp.getB61().split("\\~");
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else if (BIDKODE.equals("ALLM")) {
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);
                        String hasilR = null;
                        try {
                            hasilR = bentukresi.resimulti_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), resp.getB47());
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilR);
                        startActivity(lay);
                        finish();
                    } else {
                        // Fallback for every other BIDKODE: receipts for the B61 records are
                        // concatenated into hasilc, with the layout chosen by BPROD. If every call
                        // throws, an empty string is shown.
                        String hasilR;
                        String hasilc = "";
                        umum.Mresi = param.nolkiri(String.valueOf(Integer.valueOf(umum.Mresi) + 1), 6);

                        if ("432".equals(BPROD)) {
                            // For "432", PecahData[0] is the record count. h walks PecahData[1],
                            // [2] and so on, while the bill fields always come from PecahData[1]
                            // split on "|". For example, B61 "2~A~B" prints A, then B, with fields
                            // 0, 1, 2, 26 and 27 taken from A.
                            String[] PecahData = resp.getB61().split("\\~");
                            String[] PecahBil1 = PecahData[1].split("\\|");
                            int h = 1;
                            for (int u = 0; u < Integer.valueOf(PecahData[0]); u++) {
                                try {
                                    hasilR = bentukresi.resipdambali_4(PecahData[h], PecahBil1[0], PecahBil1[1], PecahBil1[2], PecahBil1[26], PecahBil1[27], "CA");
                                    hasilc = hasilc + hasilR;
                                    h++;
                                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("443".equals(BPROD)) {
                            // For "443", each "~" record gets its own resimultilembar_4_15
                            // receipt.
                            String[] rec = resp.getB61().split("\\~");

                            for (int u = 0; u < rec.length; u++) {
                                try {
                                    hasilR = bentukresi.resimultilembar_4_15(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), rec[u]);
                                    hasilc = hasilc + hasilR;
                                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("070".equals(BPROD)) {
                            // For "070", B61 is split on "|" rather than "~", and each piece is
                            // printed together with B47.
                            String[] rec = resp.getB61().split("\\|");

                            for (int u = 0; u < rec.length; u++) {
                                try {
                                    hasilR = bentukresi.resimultilembar_serang(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), rec[u], resp.getB47());
                                    hasilc = hasilc + hasilR;
                                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                }
                            }
                        } else {
                            // Default layout: one resimultilembar_4 receipt per "~" record of B61.
                            String[] rec = resp.getB61().split("\\~");

                            for (int u = 0; u < rec.length; u++) {
                                try {
                                    hasilR = bentukresi.resimultilembar_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), rec[u]);
                                    hasilc = hasilc + hasilR;
                                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        umum.PKdPrd = "";
                        Intent lay = new Intent(doku.this, output_postpaid5.class);
                        lay.putExtra("isiR", hasilc);
                        startActivity(lay);
                        finish();
                    }
                } else if (resp.getB39().equals("11")) {
                    // A reply of "11" means the stored parameters no longer match. OK deletes
                    // every row of login2_desaku and then closes the screen through keluar.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(doku.this);
                    builder.setMessage("Your Parameter Data changed, please Login again")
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
                    // Any other reply code shows the server's B60 text; OK leaves the screen
                    // through onBackPressed.
                    new MaterialStyledDialog.Builder(doku.this)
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
                // A null result is shown as the validasi.timeout text. This dialog has no
                // callback, so the screen stays open and the timer is already stopped.
                new MaterialStyledDialog.Builder(doku.this)
                        .setIcon(R.drawable.warn)
                        .withDialogAnimation(true)
                        .setHeaderColor(R.color.bl)
                        .setDescription(validasi.timeout)
                        .setPositiveText("OK")
                        .show();
            }
        }
    }

    /**
     * One status poll. Its reply code decides whether polling continues, the payment starts or the
     * screen closes.
     */
    private class InqstatusAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            String hasil = null;

            String tjam = param.JamNow();
            // Same login block as the payment, with a blank in the BBIT46 slot.
            String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
            String b47 = null;

            try {
                // Same hash scheme as the payment, with processing code "331001".
                b47 = param.MD5(tjam + param.TglNow() + "331001" + umum.USER + "SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MessLokal kirim = new MessLokal();
            String otp=umum.OTP;
            // Poll message with processing code "331001". The second field is "0" + B123 + "|" +
            // OTP, and the id field is kode + "-999-" + tjam, giving "330001-999-" followed by
            // tjam with the default kode.
            String message = kirim.CreateMess("0200", "0" + umum.B123+"|"+otp, "331001", "", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46, b47, kode + "-999-" + tjam, "999", umum.Imei, "CC0999", umum.Mbit62, umum.Lbit63, "b", ref);

            try {
                // Exceptions are swallowed here, so a failed poll returns null and is simply
                // retried on the next tick.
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

            // pDialog is shared with the payment task, so a poll finishing after the payment
            // starts clears the payment's progress dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }


            if (result != null) {
                Log.d("LOG RESULT :   ",inquiryMessage.getB39());
                // The status check stops a second "00" reply from a poll already queued from
                // starting the payment again. Removing callbacks stops further polls.
                if (inquiryMessage.getB39().equals("00") && !"00".equals(status)) {
                    timer.removeCallbacksAndMessages(null);
                    status="00";
                    new PaySetoranAsyncTask().execute();

                } else if (inquiryMessage.getB39().equals("A1")) {
                } else if (inquiryMessage.getB39().equals("05")) {

                    // "05" and "A5" end polling and close the screen without paying or showing a
                    // message.
                    timer.removeCallbacksAndMessages(null);

                    finish();
                } else if (inquiryMessage.getB39().equals("A3")) {

                } else if (inquiryMessage.getB39().equals("A4")) {

                } else if (inquiryMessage.getB39().equals("A5")) {

                    timer.removeCallbacksAndMessages(null);
                    finish();
                } else if (inquiryMessage.getB39().equals("11")) {

                }
            }
        }
    }
}
