/*
 * Shows the receipt text passed in the "isiR" extra, using a font from the app's assets at size
 * 12. On Back it opens MainDashboard with FLAG_ACTIVITY_CLEAR_TOP and then finishes itself,
 * instead of returning to the previous screen.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class output_postpaid5 extends AppCompatActivity {
    private TextView isiresi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_output_postpaid5);
        isiresi = (TextView) findViewById(R.id.text_payment);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Consolas.ttf");
        isiresi.setTypeface(type);
        isiresi.setTextSize(12);
        // A missing extra gives null, and the view then shows empty text.
        isiresi.setText(getIntent().getStringExtra("isiR"));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
