/*
 * Takes a one-time snapshot of the device's last known position when constructed, preferring the
 * GPS provider and falling back to the network provider, and exposes it through getters. No
 * updates are requested, so the values do not change after the constructor. showSettingsAlert lets
 * the caller send the user to the system location settings.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationTrack {

    private final Context mContext;
    /**
     * Becomes true once any provider is enabled, even when no last location exists. Latitude and
     * longitude then stay at their default 0.0, so this flag alone cannot tell a missing fix from
     * coordinates 0,0.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public LocationTrack(Context mContext) {
        this.mContext = mContext;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean checkNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (checkGPS || checkNetwork) {
            canGetLocation = true;
            try {
                Location loc = null;
                if (checkGPS) {
                    loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // The network provider is consulted only when GPS is disabled or gave no cached
                // fix.
                if (loc == null && checkNetwork) {
                    loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (loc != null) {
                    latitude = loc.getLatitude();
                    longitude = loc.getLongitude();
                }
            } catch (SecurityException e) {
                // location permission not granted (komplain asks for it)
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("GPS");
        alert.setMessage("Lokasi tidak aktif. Aktifkan lokasi di pengaturan?");
        alert.setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alert.setNegativeButton("Batal", null);
        alert.show();
    }
}
