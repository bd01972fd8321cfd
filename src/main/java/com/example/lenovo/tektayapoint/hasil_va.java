/*
 * Shows a bank payment result. The amount, bank name and payment code come from the launching
 * intent's extras, a logo loads from "URL", and a guide page from "URLGUIDE" loads into a WebView
 * whose links stay in place through MyBrowser. It clears the cartdesaku and cart3toko tables when
 * created and closes its DataHelper in onDestroy. The salin label copies the payment code to the
 * clipboard.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.lenovo.tektayapoint.db.DataHelper;

public class hasil_va extends AppCompatActivity {
    private TextView amount,codepay,header,ju,ku,pm,salin,nmbank;
    private ImageView logo;
    DataHelper dbHelper;
    private ClipboardManager myClipboard;
    private WebView help;

    private ClipData myClip;
    private String hasilguide=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout18_konfirpembayaran);
        dbHelper = new DataHelper(this);
        amount=(TextView)findViewById(R.id.amount);
        codepay=(TextView)findViewById(R.id.paymentcode);
        header=(TextView)findViewById(R.id.header);
        ju=(TextView)findViewById(R.id.ju);
        ku=(TextView)findViewById(R.id.ku);
        pm=(TextView)findViewById(R.id.pm);
        salin=(TextView)findViewById(R.id.salin);
        logo=(ImageView)findViewById(R.id.img);
        help=(WebView)findViewById(R.id.panduan);
        nmbank=(TextView)findViewById(R.id.nmbank);

        myClipboard = (ClipboardManager)getSystemService(
                String.valueOf(this));

        Typeface typew = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        header.setTypeface(typew);
        header.setTextSize(16);
        codepay.setTypeface(typew);
        codepay.setTextSize(14);
        amount.setTypeface(typew);
        amount.setTextSize(14);
        salin.setTypeface(typew);
        salin.setTextSize(12);
        nmbank.setTypeface(typew);
        nmbank.setTextSize(13);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.ttf");
        ju.setTypeface(type);
        ju.setTextSize(12);
        ku.setTypeface(type);
        ku.setTextSize(12);
        pm.setTypeface(type);
        pm.setTextSize(12);

        // Both carts are emptied on each onCreate, including re-creation after rotation, before
        // any of the payment details are shown.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from cartdesaku");
        db.execSQL("delete from cart3toko");
        // JavaScript is switched on before the guide URL is loaded so that scripts in that page
        // run.
        help.getSettings().setJavaScriptEnabled(true);

        help.loadUrl(getIntent().getStringExtra("URLGUIDE"));
        // Link clicks inside the guide are handed to MyBrowser.
        help.setWebViewClient(new MyBrowser());
        // param.rupiah formats the raw "amount" extra before it is shown with the "Rp. " prefix.
        amount.setText("Rp. "+ param.rupiah(getIntent().getStringExtra("amount")));
        nmbank.setText(getIntent().getStringExtra("namabank"));
        codepay.setText(getIntent().getStringExtra("Paymentcode"));

        // The time-based signature makes a new Glide cache key on every load, so the logo is never
        // reused from an earlier cached copy.
        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // make a new signature
                .into(logo);


        // Copies the text codepay currently shows, under the label "Copy", as the primary clip.
        salin.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData;

                clipData = ClipData
                        .newPlainText("Copy", codepay.getText());

                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(hasil_va.this,"Salin Kode Pembayaran",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the DataHelper created in onCreate, releasing the database that was opened for the
     * cart deletions.
     */
    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }
    /**
     * Loading each link into the same WebView and returning true keeps the guide's navigation on
     * this screen rather than in another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
