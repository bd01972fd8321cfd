/*
 * Shows payment details before a top-up: the phone number from the "nokartu" extra, the amount
 * from "data1", the fee umum.adm, and their total. The pay button writes several static umum
 * fields and starts metodepembyarar with extras describing the payment, then closes this screen.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

public class tpopuplinkaja extends AppCompatActivity {
    private final MessLokal inq = new MessLokal();
    private Button btnpay;
    DataHelper dbHelper;
    private String denom;
    private String nohp;
    private ProgressDialog pDialog;
    private MessLokal resp = new MessLokal();
    private TextView textbiaya;
    private TextView textnominal;
    private TextView tnohp;
    private TextView totalbayar;
    private String total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout2_detaillinkaja);
        this.tnohp = (TextView) findViewById(R.id.textView84);
        this.textnominal = (TextView) findViewById(R.id.textnominal);
        this.textbiaya = (TextView) findViewById(R.id.textbiaya);
        this.totalbayar = (TextView) findViewById(R.id.totalbayar);
        this.btnpay = (Button) findViewById(R.id.btn);
        this.dbHelper = new DataHelper(this);
        // denom must be a numeric string, because it is parsed as a long below.
        this.denom = getIntent().getStringExtra("data1");
        this.nohp = getIntent().getStringExtra("nokartu");
        this.tnohp.setText("No Hp : " + this.nohp);
        this.textnominal.setText("Rp. " + param.rupiah(this.denom));
        this.textbiaya.setText("Rp. " + param.rupiah(umum.adm));
        // Both values are parsed as long and added. For example, "50000" + "1500" gives "51500". A
        // null or non-numeric value throws NumberFormatException.
        this.total = String.valueOf(Long.parseLong(this.denom) + Long.parseLong(umum.adm));
        this.totalbayar.setText("Rp. " + param.rupiah(this.total));
        umum.Imei = Settings.Secure.getString(getContentResolver(), "android_id");
        this.btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tkdaf = new Intent(tpopuplinkaja.this, metodepembyarar.class);
                // The product code "080", the number, the total formatted by param.nolkiri to
                // width 12, and "lkj" are joined with "|". The number used is umum.nohpdenom, not
                // the nohp extra shown on screen.
                umum.bprodva = "080" + "|" + umum.nohpdenom + "|" + param.nolkiri(tpopuplinkaja.this.total, 12) + "|" + "lkj";
                umum.kdbayar = umum.nohpdenom + "|" + tpopuplinkaja.this.denom + "|" + umum.adm;
                // Lbit62 is copied from BBit62 before the next screen starts.
                umum.Lbit62 = umum.BBit62;
                tkdaf.putExtra("BIT4", param.nolkiri(tpopuplinkaja.this.total, 12));
                tkdaf.putExtra("BIT60", umum.nohpdenom + "|" + tpopuplinkaja.this.denom + "|" + umum.adm);
                tkdaf.putExtra("IDPEL", umum.nohpdenom);
                tkdaf.putExtra("BPROD", "080");
                tkdaf.putExtra("NMPRODUK", "Link Aja");
                tkdaf.putExtra("IDKODE", "lkj");
                tkdaf.putExtra("IDPAY", "PAYMENTPURCHASE");
                tpopuplinkaja.this.startActivity(tkdaf);
                // Finishing means Back from metodepembyarar skips this confirmation screen.
                tpopuplinkaja.this.finish();
            }
        });
    }
}
