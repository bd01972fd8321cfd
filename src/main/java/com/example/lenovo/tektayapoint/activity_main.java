/*
 * Shows the fullscreen welcome screen with a styled title and two buttons. At startup it asks
 * AppUpdaterUtils whether a newer release exists and, if so, shows an update dialog pointing to
 * Google Play. The login and registration buttons each open their activity and finish this one.
 * The header image is loaded from umum.URL with Glide, keyed by the current time so it is fetched
 * again on each visit.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;

public class activity_main extends AppCompatActivity {

    private TextView judul;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcom);

        ImageView imageView = (ImageView) findViewById(R.id.img);
        judul=(TextView) findViewById(R.id.judul);
        Button login = (Button) findViewById(R.id.login);
        Button registrasi = (Button) findViewById(R.id.aktivasi);
        // Together with hiding the action bar, this makes the welcome screen use the whole
        // display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");
        judul.setTypeface(type);
        judul.setTextSize(14);
        login.setTypeface(type);
        login.setTextSize(13);
        registrasi.setTypeface(type);
        registrasi.setTextSize(13);
        // The check runs asynchronously; results arrive in onSuccess or onFailed after start() is
        // called below.
        AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                .withListener(new AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(Update update, Boolean isUpdateAvailable) {
                        Log.d("Latest Version", update.getLatestVersion());
                        Log.d("Latest Version Code", String.valueOf(update.getLatestVersionCode()));
                        Log.d("Release notes", update.getReleaseNotes());
                        Log.d("URL", String.valueOf(update.getUrlToDownload()));
                        Log.d("Is update available?", Boolean.toString(isUpdateAvailable));
                        // The builder calls setCancelable twice, and the later true value is the
                        // one that takes effect.
                        if (isUpdateAvailable) {
                            new AppUpdater(activity_main.this)
                                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                                    .setDisplay(Display.DIALOG)
                                    .setCancelable(false)
                                    .setTitleOnUpdateAvailable("Update Aplikasi Hunian")
                                    .setContentOnUpdateAvailable("Sudah tersedia versi aplikasi terbaru. Silahkan update terlebih dahulu")
                                    .setButtonDoNotShowAgain(null)
                                    .setButtonDismiss(null)
                                    .showAppUpdated(true)
                                    .setCancelable(true)
                                    .start();

                        } else {
                            // Only logs; no dialog is shown when the installed version is current.
                            Log.d("No Update: ", "No Update Available");
                        }
                    }

                    @Override
                    public void onFailed(AppUpdaterError error) {
                        // A failed check is logged and the screen continues normally.
                        Log.d("AppUpdater Error", "Something went wrong");
                    }
                });
        appUpdaterUtils.start();


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent loginIntent = new Intent(activity_main.this, activity_login.class);
                startActivity(loginIntent);
                // Finishing removes the welcome screen from the back stack, so Back from login
                // does not return here.
                finish();
            }
        });
        registrasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent registrasiIntent = new Intent(activity_main.this, activity_registrasi.class);
                startActivity(registrasiIntent);
                // Finished for the same reason as login, so Back does not reopen the welcome
                // screen.
                finish();
            }
        });
        // A time-based signature gives each load a new cache key, so Glide fetches the image again
        // instead of reusing a cached copy; the placeholder shows until it arrives.
        Glide.with(this)
                .load(umum.URL)
                .placeholder(R.drawable.ersd)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(imageView);

    }
}
