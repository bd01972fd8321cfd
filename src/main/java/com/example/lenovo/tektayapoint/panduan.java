/*
 * Shows a help guide in a WebView. On creation it starts a background task that builds a one-off
 * request token from the session values in umum, fetches a pipe-separated reply over a URL
 * connection, and on success loads the reply's first field as the page address. The task writes
 * hasil, hasilguide and guideParts from the worker thread, and onPostExecute reads them on the
 * main thread after doInBackground has returned. Links tapped inside the page stay in the same
 * WebView through MyBrowser.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class panduan extends AppCompatActivity {
    private WebView help;
    String hasil=null;
    private ProgressDialog pDialog;
    private String hasilguide = null;
    private String urlguide;
    private String[] guideParts;
    private MessLokal resp = new MessLokal();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_panduan);

        help=(WebView)findViewById(R.id.panduan);
        // Starting the task before the settings below is harmless: onPostExecute runs on the main
        // thread, so it cannot load the URL until onCreate has returned and JavaScript and the
        // client are in place.
        new isiguide().execute();
        help.getSettings().setJavaScriptEnabled(true);
        help.setWebViewClient(new MyBrowser());




    }

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps navigation inside the WebView
            // instead of handing the link to another app.
            view.loadUrl(url);

            return true;
        }
    }

    private class isiguide extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {


        }

        @Override

        protected String doInBackground(Void... params) {
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String a = param.rands(ch, 5);
            // Session codes joined with '|' and ending in the literal "er"; this becomes the
            // Base64 middle of the token.
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.KdBank + "|er";
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes = null;
            try {
                pmes = param.MD5(umum.USER + param.TglNow());

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Request id: random prefix + Base64 payload + random suffix + MD5 of user and date
            String st = a + new String(encodedBytes) + param.rands(ch, 5) + pmes;

            URL url;
            String result = "";
            String urlString = umum.https + list_prod.ref_panduan + list_prod.pm_php + st;

            try {
                url = new URL(urlString);

                URLConnection conn = url.openConnection();

                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                // Lines are joined without separators, so a multi-line reply arrives as one
                // string. An empty reply or one starting with "err" gives "05", and anything else
                // gives "00". On IOException hasil keeps its previous value (null on the first
                // run) and nothing is loaded.
                if (!result.equals("")) {
                    if (result.startsWith("err")) {
                        hasil = "05";
                    } else {
                        // Example: a reply "page-address|x" gives guideParts[0] = "page-address",
                        // which onPostExecute loads.
                        guideParts = result.trim().split("\\|");
                        hasilguide = result;
                        hasil = "00";
                    }
                } else {
                    hasil = "05";
                }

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

            // hasilguide and guideParts are set only on the branch that sets "00", so they are
            // filled here.
            if (result != null && result.equals("00")) {
                if(!hasilguide.substring(0, 3).equals("err")){
                    urlguide = guideParts[0];
                    help.loadUrl(urlguide);
                }



            }

        }

    }
}
