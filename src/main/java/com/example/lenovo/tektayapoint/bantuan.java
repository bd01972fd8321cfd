/*
 * Shows support contact details and opens the matching app when a card is tapped. onCreate binds
 * the views, starts viewcsAsyncTask and sets the click handlers. The task builds a signed message
 * and sends it through KirimMess off the main thread. On a "00" reply it splits the B60 field into
 * phone, WhatsApp number and email. Those values live in fields that the call, WhatsApp and email
 * handlers read at tap time, so they stay null until the reply has been handled. The parsed reply
 * is kept in resp, which both the background and the main-thread steps use.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class bantuan extends AppCompatActivity {

    CardView ccall,cemail,cwa;
    ImageView imgsms,imgemail1,imgwa1,imgbbm1,imgtelegram1,imgtlp1,imgsms1,imgbbm,imgwa,imgemail,imgtelegram,imgtlp;
    TextView txttelegram,txttlp,txtsms,txtwa,txtbbm,txtemail;

    private Button btnline,btntelepon,btnsms,btnwa,btnbbm,btnemail,btntelegram;
    private ProgressDialog pDialog;
    TextView txtkami,txtnochat;
    /**
     * Parsed server reply, filled in doInBackground and read again in onPostExecute.
     */
    private MessLokal resp = new MessLokal();
    /**
     * Contact values from the server; they stay null until a successful reply is applied.
     */
    private String  no_telp,no_sms,no_wa,no_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bantuan);

        imgtelegram=(ImageView)findViewById(R.id.imgteleg);
        imgtlp=(ImageView)findViewById(R.id.imgtlp);
        imgsms=(ImageView)findViewById(R.id.imgsms);
        imgwa=(ImageView)findViewById(R.id.imgwa);
        imgbbm=(ImageView)findViewById(R.id.imgbbm);
        imgemail=(ImageView)findViewById(R.id.imgbbm);

        imgtelegram1=(ImageView)findViewById(R.id.imgteleg);
        imgtlp1=(ImageView)findViewById(R.id.imgtlpn);
        imgsms1=(ImageView)findViewById(R.id.imageView35);
        imgwa1=(ImageView)findViewById(R.id.imageView22);
        imgbbm1=(ImageView)findViewById(R.id.imageView36);
        imgemail1=(ImageView)findViewById(R.id.imgbbm);

        txttelegram=(TextView)findViewById(R.id.txttelegram);
        txttlp=(TextView)findViewById(R.id.txtnohp);
        txtsms=(TextView)findViewById(R.id.txtsms);
        txtwa=(TextView)findViewById(R.id.txtwakami);
        txtbbm=(TextView)findViewById(R.id.txtbbm);

        ccall=(CardView)findViewById(R.id.view53);
        cemail=(CardView)findViewById(R.id.view54);
        cwa=(CardView)findViewById(R.id.view55);
        txtkami=(TextView)findViewById(R.id.txtkami);
        txtemail=(TextView)findViewById(R.id.email);

        // Runs once per onCreate; the click handlers below can fire before it finishes.
        new viewcsAsyncTask().execute();

        imgbbm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shares a fixed text through a chooser limited to the com.bbm package.
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                waIntent.setPackage("com.bbm");

                if(waIntent != null){
                    waIntent.putExtra(Intent.EXTRA_TEXT, "YOUR TEXT HERE");
                    startActivity(Intent.createChooser(waIntent, "Share with"));
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(bantuan.this);
                    alert.setTitle(null);
                    alert.setMessage("BBM belum ter-install");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }
            }
        });
        cwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An smsto URI with package com.whatsapp opens a chat to no_wa; if no_wa is still
                // null, StringBuilder.append writes the text "null" into the URI.
                Uri uri = Uri.parse("smsto:"+new StringBuilder()
                        .append(no_wa)
                        .toString());
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.setPackage("com.whatsapp");
                // A missing WhatsApp app surfaces as ActivityNotFoundException and is shown as an
                // alert.
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(bantuan.this);
                    alert.setTitle(null);
                    alert.setMessage("WhatsApp belum ter-install");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }
            }
        });
        ccall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials no_telp straight away, without a dialer step, and needs the
                // CALL_PHONE permission.
                Intent call = new Intent(Intent.ACTION_CALL,Uri.fromParts("tel",no_telp, null));
                startActivity(call);
            }
        });
        cemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward email apps; the recipient list
                // holds only no_email.
                intent1.setType("message/rfc822");
                intent1.putExtra(Intent.EXTRA_EMAIL, new String[]{no_email});
                intent1.putExtra(Intent.EXTRA_SUBJECT, "");
                intent1.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent.createChooser(intent1, "Send mail..."));
                }catch (ActivityNotFoundException e) {
                    Toast.makeText(bantuan.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Fetches the support contacts: doInBackground returns the reply's B39 code or null, and
     * onPostExecute applies the reply on the main thread.
     */
    private class viewcsAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;

            String tjam = param.JamNow();
            // Account fields joined by "|": password, OTP, a blank slot and the device IMEI.
            String b46 = umum.PASS+"|"+umum.OTP+"| |"+umum.Imei;
            // User and agent codes joined by "|" for the b60 argument.
            String b60 = umum.USER+"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.KdBank;
            String b47 = null;
            // Request signature
            try {
                // MD5 over the time, the date, the code 580011, the user and a fixed suffix, with
                // tjam also passed to CreateMess. On an encoding or algorithm error b47 stays null
                // and the message is still sent.
                b47 = param.MD5(tjam+param.TglNow()+"580011"+umum.USER+"YOUR_SECRET_SALT");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MessLokal ms = new MessLokal();
            KirimMess km = new KirimMess();

            // Builds the request from "0200", the 580011 code, the b46, b47 and b60 strings, and
            // values taken from umum and the clock.
            String s=ms.CreateMess("0200", "", "580011", "", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, "", "", b46,b47, "", "", b60, umum.OTP, umum.Mbit62, "", "b", "");

            try {
                // Any failure in sending or parsing is swallowed and hasil stays null; a null
                // reply skips parsing.
                String a = km.sendtoserver(s);
                if (a != null) {
                    resp.PecahMess(a);
                    hasil = resp.getB39();
                }
            }catch (Exception e){

            }
            return hasil;
        }
        @Override
        protected void onPostExecute(String result) {
            // Dismisses pDialog if one is set and clears the reference.
            if (pDialog != null){
                pDialog.dismiss();
                pDialog = null;
            }
            // A null result means no reply was parsed; the code check then reads B39 from resp
            // again.
            if (result != null) {
                if(resp.getB39().equals("00")){
                    String B60 = resp.getB60().toString();
                    // split takes a regex, so the pipe is escaped. Fields 1, 3 and 4 are used:
                    // "f0|f1|f2|f3|f4" gives phone f1, WhatsApp f3 and email f4. A reply with
                    // fewer than five fields throws here.
                    String[] m48 =B60.split("\\|");
                    no_telp = m48[1];
                    no_wa = m48[3];
                    no_email= m48[4];
                    // The views are updated here because onPostExecute runs on the main thread.
                    txtkami.setText(no_telp);
                    txtemail.setText(no_email);
                    txtwa.setText(no_wa);
                }
            }
        }
    }
}
