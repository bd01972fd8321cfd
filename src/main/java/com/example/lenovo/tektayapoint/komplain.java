/*
 * Shows the complaint history list and lets the user start a new complaint once the device
 * location is known. onCreate starts HistoryAsyncTask, which fetches a record string through
 * paramater.reqU, splits it into konten_komplain rows and puts them in the RecyclerView. It also
 * starts IsiSpinerAsyncTask, which keeps the first "|" field of its reply in umum.urlkomplain.
 * Location permissions are asked for in two ways: directly for the ones not yet granted, and
 * through PermissionsManager for the manifest permissions. The floating button writes the
 * coordinates to umum.gps before it opens pesan_komplain.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class komplain extends AppCompatActivity {

    RecyclerView recyclerView;
    DataHelper dbHelper;
    /**
     * Both background tasks share this field, so whichever task finishes first dismisses the
     * dialog and sets the field to null.
     */
    ProgressDialog pDialog;
    RecyclerView.Adapter mAdapter;
    /**
     * HistoryAsyncTask fills this list; each record parsed from the server reply adds one entry.
     */
    List<konten_komplain> personstatus;
    FloatingActionButton tambah;
    LocationTrack locationTrack;
    private String[] bs;
    /**
     * HistoryAsyncTask writes this on its worker thread, and its onPostExecute reads it on the
     * main thread only after the "00" marker is returned.
     */
    private String HasilRpt = null;
    private String Hasillogo = null;
    final Timer timer = new Timer();

    //tambahan lacak lokasi
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Set once in onCreate and read again in onRequestPermissionsResult to find which of the
     * requested permissions are still denied.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Request code that links requestPermissions calls to the matching case in
     * onRequestPermissionsResult.
     */
    private final static int ALL_PERMISSIONS_RESULT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout17_komplen);
        recyclerView = (RecyclerView) findViewById(R.id.sc);
        // This starts before personstatus is created. That is still fine, because onPostExecute
        // runs on the main thread and cannot run until onCreate has returned.
        new HistoryAsyncTask().execute();
        // A span count of 1 gives a single vertical column, so the grid acts as a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personstatus = new ArrayList<>();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        permissions.add(ACCESS_FINE_LOCATION);
        permissions.add(ACCESS_COARSE_LOCATION);

        // Returns the wanted permissions that are not granted right now. On API 22 and below
        // hasPermission is always true, so the list comes back empty.
        permissionsToRequest = findUnAskedPermissions(permissions);

        //get the permissions we have asked for before but are not granted..
        //we will store this in a global list to access later.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Skips the request when every permission is already held, so no empty request is
            // sent.
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        }

        // This asks for the manifest permissions separately from the request above and shows a
        // toast for each outcome.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Toast.makeText(komplain.this, R.string.message_granted,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The message_denied resource is used as a format string and receives the
                        // denied permission's name.
                        String message = String.format(Locale.getDefault(),
                                getString(R.string.message_denied), permission);
                        Toast.makeText(komplain.this, message,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        tambah = (FloatingActionButton) findViewById(R.id.fab);
        tambah.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                locationTrack = new LocationTrack(komplain.this);
                if (locationTrack.canGetLocation()) {
                    // Stored as "longitude,latitude". For example, longitude 106.8 and latitude
                    // -6.2 give "106.8,-6.2".
                    umum.gps = String.valueOf(locationTrack.getLongitude()) + "," + locationTrack.getLatitude();
                    Intent print = new Intent(komplain.this, pesan_komplain.class);
                    startActivity(print);
                    // Closing this screen means going back from pesan_komplain does not return
                    // here.
                    finish();
                } else {
                    // Without a location the user stays on this screen and sees the settings
                    // prompt instead.
                    locationTrack.showSettingsAlert();
                }
            }
        });
        new IsiSpinerAsyncTask().execute();
    }

    /**
     * Keeps the order of the input and adds each permission that hasPermission reports as not
     * granted. An empty input gives an empty list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * On API 23 and above this checks the live grant state. Below that it returns true, because
     * permissions granted at install need no runtime check.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    private boolean canMakeSmores() {
        // True from API 23 (M) upward, because LOLLIPOP_MR1 is API 22.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded before the switch, so the PermissionsManager callbacks run for every request
        // code, including ALL_PERMISSIONS_RESULT.
        PermissionsManager.getInstance().notifyPermissionsChange(requestCode, permissions, grantResults);

        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // Rechecks each permission's current state instead of reading grantResults.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first rejected permission decides whether the rationale dialog
                        // appears. When it returns false, no dialog is shown and the case ends.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                // Asks again for every rejected permission with the
                                                // same code, so the answer comes back to this same
                                                // case.
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * The Cancel button has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onContiue) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onContiue)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    //request ke server
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(komplain.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            // Starts as "" so that if reqU throws, the emptiness check below fails and null is
            // returned.
            String result = "";
            try {
                result = paramater.reqU(validasi.prm,umum.kp);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            if (!result.equals("")) {
                Hasillogo = result;
                // "00" tells onPostExecute that Hasillogo holds a non-empty reply.
                hasil="00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if ((result != null) && (result.equals("00"))) {
                // Keeps only the text before the first "|". For example, "a|b|c" gives "a", and a
                // reply with no "|" is kept whole.
                umum.urlkomplain =Hasillogo.split("\\|")[0];
            }
        }
    }

    private class HistoryAsyncTask extends AsyncTask<Void, Integer, String> {

        /**
         * This task shows no dialog of its own, but its onPostExecute still dismisses the dialog
         * that IsiSpinerAsyncTask shows.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = "";
            try {
                result = paramater.reqU(validasi.prm_lp, umum.kp_st);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }


            if (!result.equals("")) {
                HasilRpt = result;
                hasil="00";
            }
            return hasil;

        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if ((result != null) && (result.equals("00"))) {
                // A reply that starts with "err" adds no rows and sets no adapter.
                if(!HasilRpt.substring(0,3).equals("err")){
                    // The text is trimmed first so that whitespace around the whole reply does not
                    // end up in the first or last record.
                    String[] records = HasilRpt.trim().split("\\|");
                    for (String record : records) {
                        // A limit of -1 keeps trailing empty fields, so "A~B~C~D~E~" gives six
                        // fields with "" last. Every record needs at least six fields.
                        String[] fields = record.split("\\~", -1);
                        personstatus.add(new konten_komplain(fields[0],
                                fields[1],
                                fields[2],
                                fields[3],
                                fields[4],fields[5]));
                    }
                    // The adapter is created once, after all records have been added to the list.
                    mAdapter = new Customkomplain(komplain.this,personstatus);
                    recyclerView.setAdapter(mAdapter);
                }
            }
        }
    }


}
