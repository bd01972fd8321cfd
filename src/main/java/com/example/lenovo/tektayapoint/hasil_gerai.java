/*
 * Shows the result screen for a payment made at a store cashier. It displays the amount and
 * payment code from the launching intent's "amount" and "Paymentcode" extras, a logo loaded from
 * the "URL" extra, and four numbered instruction lines that repeat the code and amount. On
 * creation it deletes every row from the cartdesaku and cart3toko tables through DataHelper.
 * Tapping the payment code copies it to the clipboard and shows a short toast.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.lenovo.tektayapoint.db.DataHelper;

public class hasil_gerai extends AppCompatActivity {
    private TextView amount,codepay,header,ju,ku,pm,head,head1,head2,head3,head4;
    private WebView help;
    private ImageView logo;
    DataHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout18_gerai);
        dbHelper = new DataHelper(this);
        amount=(TextView)findViewById(R.id.amount);
        codepay=(TextView)findViewById(R.id.paymentcode);
        header=(TextView)findViewById(R.id.header);
        ju=(TextView)findViewById(R.id.ju);
        ku=(TextView)findViewById(R.id.ku);
        pm=(TextView)findViewById(R.id.pm);
        head=(TextView)findViewById(R.id.head);
        head1=(TextView)findViewById(R.id.head1);
        head2=(TextView)findViewById(R.id.head2);
        head3=(TextView)findViewById(R.id.head3);
        head4=(TextView)findViewById(R.id.head4);

        logo=(ImageView)findViewById(R.id.img);
        help=(WebView)findViewById(R.id.panduan);
        // Both cart tables are emptied each time onCreate runs. That includes re-creation after a
        // configuration change such as rotation, not only the first arrival on this screen.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from cartdesaku");
        db.execSQL("delete from cart3toko");

        // The bold face goes to the header, code and amount; the regular face below covers the
        // remaining labels and the instruction lines.
        Typeface typew = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        header.setTypeface(typew);
        header.setTextSize(16);
        codepay.setTypeface(typew);
        codepay.setTextSize(14);
        amount.setTypeface(typew);
        amount.setTextSize(14);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_regular.ttf");
        ju.setTypeface(type);
        ju.setTextSize(12);
        ku.setTypeface(type);
        ku.setTextSize(12);
        pm.setTypeface(type);
        pm.setTextSize(12);
        head1.setTypeface(type);
        head1.setTextSize(12);
        head2.setTypeface(type);
        head2.setTextSize(12);
        head3.setTypeface(type);
        head3.setTextSize(12);
        head4.setTypeface(type);
        head4.setTextSize(12);
        head.setTypeface(type);
        head.setTextSize(12);
        head.setText("Panduan menyelesaikan pembayaran dengan Alfamart:");
        // The code and amount here come from the same extras as the codepay and amount views, so
        // the instructions and the headline values match; param.rupiah formats the amount string
        // in both places.
        head1.setText(" 1 Catat dan simpan kode pembayaran Anda, yaitu "+getIntent().getStringExtra("Paymentcode")+".");
        head2.setText(" 2 Tunjukkan kode pembayaran ke kasir terdekat, dan lakukan pembayaran senilai Rp "+ param.rupiah(getIntent().getStringExtra("amount"))+".");
        head3.setText(" 3 Setelah mendapatkan bukti pembayaran dari kasir, transaksi pembelian Anda akan otomatis terverifikasi.");
        head4.setText(" 4 Simpan bukti pembayaran yang sewaktu-waktu diperlukan jika terjadi kendala transaksi.");

        amount.setText("Rp. "+ param.rupiah(getIntent().getStringExtra("amount")));
        codepay.setText(getIntent().getStringExtra("Paymentcode"));

        // A signature built from the current time gives each load a new Glide cache key, so the
        // logo is fetched again rather than served from an earlier cached copy.
        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))) // make a new signature
                .into(logo);

        // Copies whatever text codepay currently shows, under the label "Copy", as the primary
        // clip.
        codepay.setOnClickListener(new View.OnClickListener() {
            // TargetApi marks these clipboard calls as relying on ClipData from API level 11
            // (Honeycomb), so lint accepts them without a version check.
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData;

                clipData = ClipData
                        .newPlainText("Copy", codepay.getText());

                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(hasil_gerai.this,"Salin Kode Pembayaran",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
