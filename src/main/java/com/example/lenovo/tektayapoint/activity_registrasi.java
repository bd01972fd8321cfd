/*
 * Registers a user: it collects phone, email, name and a serial from a form and sends them to a
 * server once four runtime permissions are granted. The button handler checks permissions and
 * validates the input. It copies the values into umum and then starts regotpAsyncTask. That task
 * builds a message with MessLokal.CreateMess, sends it through KirimMess.sendtoserver and parses
 * the reply into the shared resp field, which onPostExecute reads afterwards. On code "00" it
 * saves the serial and opens activity_otp_registrasi; otherwise it shows the reply text in
 * popuppesan.
 */
package com.example.lenovo.tektayapoint;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class activity_registrasi extends AppCompatActivity {
    private EditText nohp;
    private EditText email;
    private EditText nama;
    private EditText idhunian;
    private Button lanjutkan;
    TextView lanjut;
    DataHelper dbHelper;
    protected String alamat = "";
    protected String VerApp = "113";

    private ProgressDialog pDialog;
    private String Thp;
    private String Temail;
    private String Tnama;
    private String Tkorwil;
    private String Tuser;
    /**
     * Shared between the task's background and UI steps: doInBackground fills it with PecahMess
     * and onPostExecute reads it after the background step has finished, so it holds the latest
     * parsed reply.
     */
    private MessLokal resp = new MessLokal();

    /**
     * Request code handed to ActivityCompat.requestPermissions in both request paths below.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code used when opening this app's system settings page with startActivityForResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Becomes true only when the user accepts the dialog that sends them to the settings screen.
     */
    private boolean sentToSettings = false;
    /**
     * Private preferences file "permissionStatus"; its only key is the first permission's name,
     * set to true after any click that found a permission missing.
     */
    private SharedPreferences permissionStatus;

    /**
     * The click handler reads indexes 0 to 3 directly, so this array must keep at least four
     * entries, and index 0 doubles as the preferences key.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_registrasi);
        nohp = (EditText) findViewById(R.id.txtnohp);
        email = (EditText) findViewById(R.id.txtemail);
        nama = (EditText) findViewById(R.id.txtnama);
        idhunian = (EditText) findViewById(R.id.txtsn);
        lanjut = (TextView) findViewById(R.id.lanjut);
        lanjutkan = (Button) findViewById(R.id.btn_qr);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        nohp.setTypeface(types);
        nohp.setTextSize(14);
        email.setTypeface(types);
        email.setTextSize(14);
        nama.setTypeface(types);
        nama.setTextSize(14);
        idhunian.setTypeface(types);
        idhunian.setTextSize(14);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        lanjut.setTypeface(type);
        lanjut.setTextSize(15);

        dbHelper = new DataHelper(this);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);


        lanjutkan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // All four permissions must be granted; if any one is missing, control goes to the
                // request branch and no server call is made on this click.
                if (ActivityCompat.checkSelfPermission(activity_registrasi.this, permissionsRequired[0])
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity_registrasi.this,
                        permissionsRequired[1])
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity_registrasi.this,
                        permissionsRequired[2])
                        == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity_registrasi.this,
                        permissionsRequired[3])
                        == PackageManager.PERMISSION_GRANTED) {

                    // Runs before validation, so the toast appears even when the form is then
                    // rejected.
                    proceedAfterPermission();

                    Thp = nohp.getText().toString();
                    Temail = email.getText().toString();
                    Tnama = nama.getText().toString();
                    Tkorwil = idhunian.getText().toString();

                    // Stored in umum before validation, so umum holds whatever was typed even if
                    // the request is never sent.
                    umum.Hp_reg = Thp;
                    umum.email_reg = Temail;
                    umum.nama_reg = Tnama;
                    umum.serial = Tkorwil;

                    // Email is optional; only phone, name and serial must be non-empty, and there
                    // is no trim, so a value of only spaces passes.
                    if (!Thp.equals("") && !Tnama.equals("") && !Tkorwil.equals("")) {
                        // Counts characters, not digits: a 10-character entry such as "0812345678"
                        // passes, while 9 characters gets the warning.
                        if (Thp.length() > 9) {
                            new regotpAsyncTask().execute();
                        } else {
                            popuppesan("No. Hp Kurang dari 10 digit");
                        }
                    } else {
                        popuppesan("Mohon Lengkapi Data Anda !");
                    }

                } else {
                    // True when the user has denied at least one of the permissions before, so an
                    // explanation dialog is shown before asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity_registrasi.this,
                            permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(activity_registrasi.this,
                            permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(activity_registrasi.this,
                            permissionsRequired[2]) || ActivityCompat.shouldShowRequestPermissionRationale(activity_registrasi.this,
                            permissionsRequired[3])) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity_registrasi.this);
                        builder.setTitle("Izin Penyimpanan");
                        builder.setMessage("Aplikasi ini membutuhkan izin penyimpanan");
                        builder.setPositiveButton("Setuju", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityCompat.requestPermissions(activity_registrasi.this,
                                        permissionsRequired,
                                        PERMISSION_CALLBACK_CONSTANT);
                            }
                        });
                        builder.setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        builder.show();
                    } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity_registrasi.this);
                        builder.setTitle("Izin Penyimpanan");
                        builder.setMessage(" membutuhkan izin membaca keadaan. " +
                                "pergi ke setting untuk mengaktifkan. " +
                                "caranya > klik Izin > aktifkan");
                        builder.setPositiveButton("Setuju", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                sentToSettings = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's package name makes the settings
                                // intent open this app's details page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

                            }
                        });
                        builder.setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });
                        builder.show();
                    } else {
                        // First request: no rationale is shown and the flag is not yet set, so the
                        // system dialog is requested directly.
                        ActivityCompat.requestPermissions(activity_registrasi.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                    // Written on every denied click, whichever branch ran, so the next click
                    // without a rationale takes the settings branch; commit writes synchronously.
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    editor.putBoolean(permissionsRequired[0], true);
                    editor.commit();
                }
            }

        });
    }

    /**
     * Shows pesan in a styled dialog with one OK button whose callback does nothing extra; used
     * for both validation and server messages.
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

    private void proceedAfterPermission() {
        //We've got the permission, now we can proceed further
        Toast.makeText(getBaseContext(), "We got All Permissions", Toast.LENGTH_LONG).show();

    }

    /**
     * Sends the registration request off the UI thread; it returns the reply's B39 value, or null
     * when no usable reply came back.
     */
    private class regotpAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The indeterminate dialog is kept in pDialog so that onPostExecute can dismiss it.
            pDialog = ProgressDialog.show(activity_registrasi.this, "",
                    "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            // The time is read once into tjam so the same value feeds both the digest and the
            // seventh CreateMess argument; the sixth argument calls JamNow again and may differ.
            String tjam = param.JamNow();
            String b47 = null;
            try {
                // The digest covers the time, the date and the constant; if hashing throws, b47
                // stays null and is still passed into the message.
                b47 = param.MD5(tjam + param.TglNow() + "YOUR_SIGNATURE_SECRET");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Empty slots are kept as adjacent pipes: phone "0812", name "Ani", email "a@b", Imei
            // "X", serial "S1" give "0812||Ani|||a@b|X||S1".
            String b60 = Thp + '|' + '|' + Tnama + '|' + '|' + '|' + Temail + '|' + umum.Imei + '|' + '|' + Tkorwil;
            String b46 = Thp;

            MessLokal ms = new MessLokal();

            // Arguments are positional, so their order must match CreateMess's parameter list; the
            // phone goes in as both its own argument and b46.
            String mskirim = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(), param.JamNow(), tjam,
                    param.MMDD(), "", "", "", "", Thp, "", "", b46, b47, umum.serial, "", b60, "7", "", "003",
                    "b", "");
            Log.d("Mskirim :", mskirim);
            try {
                // A null response or any thrown exception leaves hasil null, which onPostExecute
                // reports as a timeout.
                String response = KirimMess.sendtoserver(mskirim);
                if (response != null) {
                    resp.PecahMess(response);
                    hasil = resp.getB39();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismiss the progress dialog
            if (pDialog != null) {
                // Nulling the field after dismiss makes a second run of onPostExecute skip the
                // dismiss call.
                pDialog.dismiss();
                pDialog = null;
            }

            if (result != null) {
                // Reads B39 from resp again; it is the same value that was returned as result.
                if (resp.getB39().equals("00")) {
                    Tuser = resp.getB61();
                    umum.userid = resp.getB61();

                    // The serial is saved to Preferences only on success, after B61 has been
                    // copied to Tuser and umum.userid.
                    Preferences.setSERIAL(getBaseContext(), Tkorwil);

                    Intent tkdaf = new Intent(activity_registrasi.this, activity_otp_registrasi.class);
                    tkdaf.putExtra("BIT32", Tuser);
                    startActivity(tkdaf);

                    // Finishing removes the form from the back stack, so Back from the OTP screen
                    // does not return here.
                    finish();
                } else {
                    popuppesan(resp.getB60());
                }
            } else {
                // A null result covers a network failure, a null response and a missing B39 alike.
                popuppesan(validasi.timeout);

            }
        }
    }

}
