/*
 * Shows a points account statement passed in the intent extra "isiR", totals two of its columns,
 * and lets the user export a CSV. onCreate parses the extra into rk objects for the Customrk
 * adapter and sums the totals as it goes. It then shows the totals in jumlah and saldo.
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

public class activity_point extends AppCompatActivity{
    RecyclerView.LayoutManager layoutManager;
    List<rk> personmutasi;
    TextView saldo, jumlah, headersaldo, headerjumlah, title;
    FloatingActionButton tambah;
    private RecyclerView rc;
    String[] records,rows;
    String hasil;
    /**
     * Running totals: cdebet sums the third field of each row and ckredit sums the fourth.
     */
    double cdebet =0, ckredit = 0;
    private TextView judul;
    RecyclerView.Adapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_rk);
        rc=findViewById(R.id.rc);
        saldo=findViewById(R.id.saldo);
        headersaldo=findViewById(R.id.s);
        headerjumlah=findViewById(R.id.h);
        jumlah=findViewById(R.id.hold);
        title=findViewById(R.id.textView14);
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
        title.setText("Rekening Point");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1,GridLayoutManager.VERTICAL, false);
        rc.setLayoutManager(gridLayoutManager);
        personmutasi=new ArrayList<>();
        hasil = getIntent().getStringExtra("isiR");
        // Text before the first '*' is skipped and anything after a second '*' is dropped; the
        // part between holds rows separated by '|', and each row holds fields separated by '~'.
        rows=hasil.split("\\*")[1].split("\\|");
        for (int i = 0; i < rows.length; i++) {
            String[] fields = rows[i].split("\\~");
            // Field 0 of each row is not used; fields 1 to 4 go to the list item in order.
            personmutasi.add(
                    new rk(
                            fields[1],
                            fields[2],
                            fields[3],
                            fields[4]
                    )
            );
            // Field 2 is parsed as a whole number and field 3 as a decimal, so the rows
            // "1~t~100~2.5~x|2~t~50~1~y" leave cdebet at 150.0 and ckredit at 3.5.
            cdebet=cdebet+ Long.valueOf(fields[2]);
            ckredit=ckredit+Double.valueOf(fields[3]);
        }
        // ckredit is shown the way Java prints a double, for example "3.5", while cdebet is passed
        // to param.rupiah as a string such as "150.0".
        jumlah.setText(String.valueOf(ckredit));
        saldo.setText(param.rupiah(String.valueOf(cdebet)));
        mAdapter = new Customrk(this, personmutasi);
        rc.setAdapter(mAdapter);

        tambah = (FloatingActionButton) findViewById(R.id.fab);
        tambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savetocsv ss=new savetocsv();
                try {
                    // The CSV is written from umum.Rpoint, not from the parsed extra, with a
                    // header line and a file name stamped with the time.
                    ss.simpancsv(umum.Rpoint,"NO|TGL-JAM|DEBET|KREDIT|KETERANGAN","rpoint"+param.TglJamfie()+".csv");
                    // The folder shown is built here from the external storage path plus "/CSV";
                    // on an IOException no dialog appears and only the stack trace is printed.
                    String csvDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CSV";
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity_point.this);
                    alert.setIcon(R.drawable.warn);
                    alert.setTitle("Info :");
                    alert.setMessage("File sukses disimpan di folder: "+csvDir);
                    alert.setPositiveButton("OK",null);
                    alert.show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
