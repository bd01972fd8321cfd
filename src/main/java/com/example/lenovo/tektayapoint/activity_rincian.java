/*
 * Lists transaction details from the "isiR" intent extra and totals their count and amount
 * columns. Records are split on '|' and fields on '~'. Fields 1, 2, 3 (cut to 30 characters), 4, 5
 * and 8 of each record become a rincian item. Field 4 is summed as a long into TotJml and field 5
 * as a double into TotBsu. The floating button saves umum.Rrinci as a CSV file with a seven-column
 * header.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class activity_rincian extends AppCompatActivity {

    private TextView judul;
    private RecyclerView rc;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    List<rincian> personmutasi;
    TextView  saldo ;
    TextView  jumlah ;
    TextView headersaldo;
    TextView headerjumlah;
    TextView title;
    String hasil;
    String[] dd;
    String[] bs;

    FloatingActionButton tambah;
    long TotJml = 0;
    double TotBsu = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_rincian);
        rc = (RecyclerView)findViewById(R.id.rc);
        saldo = (TextView)findViewById(R.id.saldo);
        headersaldo =(TextView) findViewById(R.id.s) ;
        headerjumlah =(TextView) findViewById(R.id.h) ;
        jumlah = (TextView)findViewById(R.id.hold);
        title = (TextView) findViewById(R.id. textView14);
        Typeface types = Typeface.createFromAsset(getAssets(),"fonts/montserrat_medium.ttf");
        jumlah.setTypeface(types);
        jumlah.setTextSize(12);
        saldo.setTypeface(types);
        saldo.setTextSize(12);
        headersaldo.setTypeface(types);
        headersaldo.setTextSize(12);
        headerjumlah.setTypeface(types);
        headerjumlah.setTextSize(12);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_bold.ttf");
        title.setTypeface(type);
        title.setTextSize(16);
        title.setText("Rincian Transaksi");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        rc.setLayoutManager(gridLayoutManager);
        personmutasi = new ArrayList<rincian>();
        hasil =getIntent().getStringExtra("isiR");
        // Unlike activity_rekap, the extra is not trimmed before splitting, so surrounding
        // whitespace stays in the first and last records.
        dd= hasil.split("\\|");
        String s= dd[0].split("\\~")[6];
        for (int i=0; i<dd.length; i++ ){
            String[] fields = dd[i].split("\\~");
            String nama;
            // The name is trimmed first and then cut: a 35-character name keeps its first 30
            // characters, and one of 30 or fewer is kept whole.
            if((fields[3].trim().length()>30)){
                nama= fields[3].trim().substring(0, 30);
            }else {
                nama= fields[3].trim();
            }
            fields = dd[i].split("\\~");
            // Every record needs at least nine '~' fields because index 8 is read; a shorter
            // record throws and aborts onCreate.
            personmutasi.add(new rincian(fields[1],fields[2],nama,fields[4],fields[5],fields[8]));
            // Example records "1~t~ID~Ani~2~10000~~~ok|2~t~ID~Budi~1~5000~~~ok" give TotJml 3 and
            // TotBsu 15000.0; a non-integer count throws NumberFormatException.
            TotJml += Long.valueOf(fields[4]);
            TotBsu += Double.valueOf(fields[5]);
        }


        jumlah.setText(String.valueOf(TotJml));
        // The double total is turned into text such as "15000.0" before param.rupiah formats it.
        saldo.setText(param.rupiah(String.valueOf(TotBsu)));
        mAdapter= new Customrincian(this,personmutasi);
        rc.setAdapter(mAdapter);
        tambah = (FloatingActionButton)findViewById(R.id.fab);
        tambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                savetocsv ss = new savetocsv();
                try {
                    // The export uses umum.Rrinci rather than the parsed extra, so the CSV
                    // reflects whatever that field holds.
                    ss.simpancsv(umum.Rrinci, "NOMOR|JAM|IDPEL|NAMA|JML TRX|NOMINAL|KETERANGAN", "rincian" + param.TglJamfie() + ".csv");
                    // Built only for the confirmation text, independently of simpancsv's own
                    // output location.
                    String csvDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSV";

                    AlertDialog.Builder alert = new AlertDialog.Builder(activity_rincian.this);
                    alert.setIcon(R.drawable.warn);
                    alert.setTitle("Info :");
                    alert.setMessage("File sukses disimpan di folder: " + csvDir);
                    alert.setPositiveButton("OK", null);
                    alert.show();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });



    }
}
