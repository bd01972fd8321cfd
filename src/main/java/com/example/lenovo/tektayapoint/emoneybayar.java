/*
 * Shows a top-up confirmation for the phone number and amount passed in by the launching Intent,
 * adding the fee held in umum.adm. The pay button hands the total and a pipe-joined order
 * description on to metodepembyarar. The order data is written both into static fields on umum and
 * into Intent extras, so the next screen can read either. The activity finishes itself after
 * launching that screen, so back navigation skips it.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

public class emoneybayar extends AppCompatActivity {
    private Button btnpay;
    private String nohp;
    private String denom;
    private String totalAmount;
    private TextView tnohp;
    private TextView totalbayar;
    private TextView textnominal;
    private TextView textbiaya;
    private ProgressDialog pDialog;
    DataHelper dbHelper;
    private final MessLokal inquiryMess = new MessLokal();
    private MessLokal resp = new MessLokal();
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout2_detaillinkaja);
        tnohp=(TextView)findViewById(R.id.textView84);
        textnominal=(TextView)findViewById(R.id.textnominal);
        textbiaya=(TextView)findViewById(R.id.textbiaya);
        totalbayar=(TextView)findViewById(R.id.totalbayar);
        btnpay=(Button)findViewById(R.id.btn);
        dbHelper = new DataHelper(this);
        // Both extras are needed: denom is parsed with Long.valueOf below, so a missing or
        // non-numeric "data1" throws during onCreate.
        denom = getIntent().getStringExtra("data1");
        nohp = getIntent().getStringExtra("nokartu");
        tnohp.setText("No Hp : " + nohp		);
        textnominal.setText("Rp. "+ param.rupiah(denom));
        textbiaya.setText("Rp. "+param.rupiah(umum.adm));
        // The total is a numeric sum, e.g. denom "50000" and adm "1500" give "51500". A
        // non-numeric adm throws NumberFormatException here.
        totalAmount	= String.valueOf(Long.valueOf(denom)+Long.valueOf(umum.adm));
        totalbayar.setText("Rp. "+param.rupiah(totalAmount));
        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tkdaf = new Intent(emoneybayar.this , metodepembyarar.class);
                // The total goes through param.nolkiri with width 12 here and in BIT4, so both
                // carry the same value. Code "524" and tag "lkj" match the BPROD and IDKODE extras
                // below. IDPEL uses umum.nohpdenom, not the "nokartu" extra shown on screen.
                umum.bprodva	= "524|"+umum.nohpdenom+"|"+param.nolkiri(totalAmount, 12)+"|lkj";
                umum.kdbayar	= umum.nohpdenom+"|"+denom+"|"+umum.adm;
                umum.Lbit62	 	= umum.BBit62;
                tkdaf.putExtra("BIT4",param.nolkiri(totalAmount, 12));
                tkdaf.putExtra("BIT60",umum.nohpdenom+"|"+denom+"|"+umum.adm);
                tkdaf.putExtra("IDPEL",umum.nohpdenom);
                tkdaf.putExtra("BPROD","524");
                tkdaf.putExtra("NMPRODUK","Topup Emoney");
                tkdaf.putExtra("IDKODE","lkj");
                tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");
                startActivity(tkdaf);
                finish();
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    protected void keluar(){
        this.finish();
    }
    /**
     * Back closes the screen without reaching the pay handler, so none of the umum order fields
     * are written.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
