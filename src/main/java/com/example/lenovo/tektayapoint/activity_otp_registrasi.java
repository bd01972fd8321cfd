/*
 * Runs the OTP step of registration: it shows the registration phone number, counts down ten
 * seconds before offering a resend link, and sends the entered code to the server. The continue
 * button reads the code from the Pinview and starts daftarAsyncTask. The resend link opens a
 * bottom sheet where WhatsApp or email sets sendChannel and starts waAsyncTask. Both tasks build a
 * message with MessLokal.CreateMess, send it through KirimMess.sendtoserver and parse the reply
 * into the shared resp field; field B39 equal to "00" counts as success and B60 is shown
 * otherwise. Four single-character EditText boxes share one StringBuilder that their TextWatchers
 * use to move focus between boxes.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codesgood.views.JustifiedTextView;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.goodiebag.pinview.Pinview;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class activity_otp_registrasi extends AppCompatActivity {

    JustifiedTextView timer, getotp, silahkan;
    TextView lanjut, bantuan;
    private CountDownTimer countDownTimer;
    private final long startTime = 30000;
    private final long interval = 1000;
    private Button lanjutkan, proses;
    private EditText kd1, kd2, kd3, kd4;
    /**
     * Holds the code last read from the Pinview; daftarAsyncTask reads it on its background
     * thread, so it must be set before execute() is called.
     */
    protected String BOTP;
    Pinview pinview;
    private ImageView wa, email;
    /**
     * Shared by both tasks: doInBackground fills it with PecahMess and onPostExecute reads getB39
     * and getB60 from it, so each request overwrites the previous reply.
     */
    private MessLokal resp = new MessLokal();

    /**
     * Set in each task's onPreExecute and dismissed and nulled in onPostExecute; the null check
     * there avoids a second dismiss.
     */
    private ProgressDialog pDialog;
    private boolean timerHasStarted = false;

    /**
     * Written by the bottom-sheet icons before waAsyncTask runs; it goes into the request message
     * and is read again afterwards to choose the confirmation text.
     */
    private String sendChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_otp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        timer = (JustifiedTextView) findViewById(R.id.timer);
        getotp = (JustifiedTextView) findViewById(R.id.getotp);
        silahkan = (JustifiedTextView) findViewById(R.id.silahkan);
        lanjut = (TextView) findViewById(R.id.lanjut);
        lanjutkan = (Button) findViewById(R.id.btn_qr);
        // Each field is bound to the view id one number higher, so kd1 is the box with id kd2, up
        // to kd4 with id kd5.
        kd1 = (EditText) findViewById(R.id.kd2);
        kd2 = (EditText) findViewById(R.id.kd3);
        kd3 = (EditText) findViewById(R.id.kd4);
        kd4 = (EditText) findViewById(R.id.kd5);

        pinview = (Pinview) findViewById(R.id.pinview);

        // Uses the same umum.Hp_reg that both tasks later send to the server, so the number shown
        // matches the one the request names.
        silahkan.setText("Masukkan Kode OTP yang kami kirim ke nomor " + umum.Hp_reg);

        // One builder is shared by all four box watchers; it holds at most the latest box text and
        // acts as an "is there a digit" flag for moving focus.
        final StringBuilder sb =new StringBuilder();

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        silahkan.setTypeface(types);
        silahkan.setTextSize(14);
        timer.setTypeface(types);
        timer.setTextSize(15);

        final Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        getotp.setTypeface(type);
        getotp.setTextSize(15);
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);




        lanjutkan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the Pinview value is checked and submitted; the kd boxes are not read here.
                if (!pinview.getValue().equals("")) {
                    BOTP = pinview.getValue();
                    // Also stored in umum.botp so the value outlives this activity.
                    umum.botp = BOTP;
                    new daftarAsyncTask().execute();
                } else {
                    popuppesan("OTP Tidak Boleh kosong !");
                }
            }
        });

        // The resend link is made visible by the countdown's onFinish.
        getotp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Each tap inflates a new copy of layout13, so the icon listeners below are
                // attached to fresh views every time the sheet opens.
                View formsView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout13, null, false);
                wa=(ImageView)formsView.findViewById(R.id.icdd);
                email=(ImageView)formsView.findViewById(R.id.icdds);
                bantuan=(TextView)formsView.findViewById(R.id.textView293);

                wa.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // "019" is the value that onPostExecute of waAsyncTask maps to the
                        // WhatsApp confirmation; any other value gets the email text.
                        sendChannel = "019";
                        new waAsyncTask().execute();
                    }
                });
                email.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        sendChannel = "020";
                        new waAsyncTask().execute();
                    }
                });

                // Help opens a second bottom sheet on top of the first, whose button opens a
                // WhatsApp send link through an ACTION_VIEW intent.
                bantuan.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        View formsView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.layout12, null, false);
                        proses=(Button) formsView.findViewById(R.id.btn_qr);
                        proses.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String text = "hi";
                                String toNumber = "+10000000000";
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+toNumber +"&text="+text));
                                startActivity(intent);
                            }
                        });
                        new BottomDialog.Builder(activity_otp_registrasi.this)
                                .setCustomView(formsView)
                                .setNegativeText("Close").show();
                    }
                });

                new BottomDialog.Builder(activity_otp_registrasi.this)
                        .setCustomView(formsView)
                        .setNegativeText("Close").show();
            }
        });
        // A separate ten-second timer with one-second ticks; the startTime and interval fields are
        // not used by it.
        new CountDownTimer(10000, 1000) {


            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 9,990 ms left shows "(9)", so the display
                // runs from about (9) down to (1) before onFinish.
                timer.setText("(" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                getotp.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
            }
        }.start();

        // For each box Android calls beforeTextChanged, then onTextChanged, then afterTextChanged,
        // and the builder logic depends on that order.
        kd1.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals(kd1))
                {
                    // Appends the box's whole current text and moves focus to the next box; typing
                    // "5" into an empty first box leaves the builder as "5" with focus on kd2.
                    sb.append(s);
                    kd1.clearFocus();
                    kd2.requestFocus();
                    kd2.setCursorVisible(true);


                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empties the builder before the next edit, so it never holds more than the
                // current box's text: typing "3" in kd2 after "5" first removes "5", then
                // onTextChanged appends "3".
                if(sb.length() == 1)
                {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after onTextChanged, so when a deletion left the builder empty this pulls
                // focus back even though onTextChanged has already moved it forward.
                if (sb.length() == 0){
                    kd1.requestFocus();
                }
            }
        });
        kd2.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals(kd2))
                {
                    sb.append(s);
                    kd2.clearFocus();
                    kd3.requestFocus();
                    kd3.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(sb.length() == 1)
                {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Backspace in kd2: before clears the builder, onTextChanged appends "" and moves
                // focus to kd3, then this step sends focus back to kd1.
                if (sb.length() == 0){
                    kd2.clearFocus();
                    kd1.requestFocus();
                    kd1.setCursorVisible(true);
                }
            }
        });
        kd3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals(kd3))
                {
                    sb.append(s);
                    kd3.clearFocus();
                    kd4.requestFocus();
                    kd4.setCursorVisible(true);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(sb.length() == 1)
                {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (sb.length() == 0){
                    kd3.clearFocus();
                    kd2.requestFocus();
                    kd2.setCursorVisible(true);
                }
            }
        });
        kd4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box also requires exactly one character, so clearing it appends
                // nothing, and focus stays on kd4 because there is no next box.
                if (!s.equals(kd4) & kd4.length() == 1)
                {
                    sb.append(s);
                    kd4.requestFocus();
                    kd4.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(sb.length() == 1)
                {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty builder after an edit in the last box sends focus back to kd3.
                if (sb.length() == 0){
                    kd4.clearFocus();
                    kd3.requestFocus();
                    kd3.setCursorVisible(true);
                }
            }
        });


    }

    /**
     * Shows a message dialog with a single OK button whose callback does nothing beyond closing
     * the dialog.
     */
    public void popuppesan(String pesan) {
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
                .setHeaderColor(R.color.bl)
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .show();
    }


    /**
     * Submits the OTP together with the registration details and, on a "00" reply, moves on to the
     * PIN registration screen.
     */
    private class daftarAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog; passing true makes it indeterminate.
            pDialog = ProgressDialog.show(activity_otp_registrasi.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String tjam = param.JamNow();
            String md5Hash = null;
            try {
                // Hash input is hour, date, the "580000" value and a key, concatenated; if either
                // exception is thrown md5Hash stays null and is sent as null.
                md5Hash = param.MD5(tjam + param.TglNow() + "580000" + "SECRET_KEY_PLACEHOLDER");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String dataReg = umum.Hp_reg + "||" + umum.nama_reg + "|| " + "|" + umum.email_reg + "|" + umum.Imei + "||" + umum.serial + "|";
            String botp = BOTP;
            String hpReg = umum.Hp_reg;

            MessLokal ms = new MessLokal();
            // Positional arguments; the same phone number is passed twice, and dataReg, the OTP
            // and "004" fill the slots that waAsyncTask fills with "reg", an empty code and
            // sendChannel.
            String mskirim = ms.CreateMess("0800",
                    "",
                    "580000",
                    "",
                    param.WaktuGMT(),
                    param.JamNow(),
                    tjam,
                    param.MMDD(),
                    "", "", "", "", umum.Hp_reg, "", "", hpReg, md5Hash, umum.serial, "1", dataReg, botp, umum.userid, "004", "b", "");

            try {
                // Any exception is only logged, leaving hasil null, which onPostExecute treats as
                // a timeout.
                String response = KirimMess.sendtoserver(mskirim);

                if (response != null) {
                    resp.PecahMess(response);
                    // The task result is the B39 field of the reply, or null when there was no
                    // reply.
                    hasil = resp.getB39();
                }

            } catch (Exception e) {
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

            if (result != null) {
                // resp.getB39() is the same value as result, since doInBackground returned it from
                // resp.
                if (resp.getB39().equals("00")) {
                    Intent tkdaf = new Intent(activity_otp_registrasi.this, activity_pin_registrasi.class);
                    startActivity(tkdaf);
                    finish();


                } else {

                    popuppesan(resp.getB60());
                    // Clears the four kd boxes and focuses the first; the Pinview keeps its value.
                    kd1.setText("");
                    kd2.setText("");
                    kd3.setText("");
                    kd4.setText("");
                    kd1.requestFocus();

                }
            }else{
                // Covers both a null reply and an exception in doInBackground.
                popuppesan(validasi.timeout);
            }

        }
    }

    /**
     * Asks the server to send a new OTP over the channel in sendChannel, reusing the same header
     * fields and hash as daftarAsyncTask.
     */
    private class waAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(activity_otp_registrasi.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String tjam = param.JamNow();
            String md5Hash = null;
            try {
                md5Hash = param.MD5(tjam + param.TglNow() + "580000" + "SECRET_KEY_PLACEHOLDER");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String hpReg = umum.Hp_reg;

            MessLokal ms = new MessLokal();
            // The "reg" marker and empty code replace the registration data and OTP used by
            // daftarAsyncTask.
            String mskirim = ms.CreateMess("0800",
                    "",
                    "580000",
                    "",
                    param.WaktuGMT(),
                    param.JamNow(),
                    tjam,
                    param.MMDD(),
                    "", "", "", "", umum.Hp_reg, "", "", hpReg, md5Hash, umum.serial, "", "reg", "", umum.userid, sendChannel, "b", "");

            try {
                String response = KirimMess.sendtoserver(mskirim);

                if (response != null) {
                    resp.PecahMess(response);
                    hasil = resp.getB39();
                }

            } catch (Exception e) {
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

            if (result!=null){
                if (resp.getB39().equals("00")){

                    String notif;
                    // Reads sendChannel when the reply arrives, not when the request was built.
                    if(sendChannel.equals("019")){
                        notif = "OTP Code in Send Via WhatsApp";
                    }else{
                        notif="OTP Code in Send Via Email";
                    }

                    // Not cancelable, so the user must press OK, whose listener does nothing else.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity_otp_registrasi.this);
                    builder.setMessage(notif)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();

                }else{
                    // On a non-"00" reply the server's B60 text is shown; nothing else on screen
                    // changes.
                    popuppesan(resp.getB60());
                }
            }else{
                popuppesan(validasi.timeout);
            }

        }
    }

}
