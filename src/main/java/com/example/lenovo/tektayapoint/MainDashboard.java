/*
 * Hosts the bottom-navigation screen, where each tab swaps a freshly created fragment into
 * frame_layout and the home fragment is shown first. An Intent carrying the boolean extra "Exit
 * me" logs the user out through Preferences and closes the activity, whether it arrives at
 * creation or reaches an instance that is already running. Leaving the foreground stores the
 * current time through Preferences.setJAMKELUAR.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class MainDashboard extends AppCompatActivity {

    BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("Exit me", false)) {
            Preferences.clearLoggedInUser(getBaseContext());
            finish();
            // Returning before setContentView skips building the UI for an activity that is about
            // to finish.
            return;
        }
        setContentView(R.layout.layout_dashboard);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment selectedFragment = null;
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        selectedFragment = homenew.newInstance();
                        break;
                    case R.id.navigation_menu:
                        selectedFragment = fragment_main.newInstance();
                        break;
                    case R.id.navigation_pesanan:
                        selectedFragment = fragment_pesanan.newInstance();
                        break;
                    case R.id.navigation_transaksi:
                        selectedFragment = fragment_komplain.newInstance();
                        break;
                    case R.id.navigation_akun:
                        selectedFragment = fragment_akun.newInstance();
                        break;
                }
                // replace drops the previous fragment and nothing is added to the back stack, so
                // switching tabs rebuilds the screen and Back does not step through tab history.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, selectedFragment).commit();
                return true;
            }
        });
        // This also runs on re-creation, for example after a rotation, and puts a new home
        // fragment in place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, homenew.newInstance()).commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Preferences.setJAMKELUAR(getBaseContext(), param.JamNow());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("Exit me", false)) {
            Preferences.clearLoggedInUser(getBaseContext());
            finish();
        }
    }
}
