/*
 * Runs one permission round at a time for an activity. requestAllManifestPermissionsIfNecessary
 * either answers at once or stores the action in pending and asks the system.
 * notifyPermissionsChange, called from the activity's result callback, later answers that stored
 * action. The single shared instance holds pending between the two calls, so a second request made
 * before the answer replaces the first action.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions of the manifest that are not granted yet. The action hears onGranted()
 * when nothing is missing; missing ones are requested (request code 102), and the activity hands the
 * answer on to notifyPermissionsChange: onDenied(the first refused) or onGranted().
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 102;
    private static PermissionsManager mInstance = null;
    private PermissionsResultAction pending;

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] perms = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            perms = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<String> missing = new ArrayList<>();
        // If the package lookup failed, perms stays null and nothing counts as missing, so the
        // action gets onGranted at once.
        if (perms != null) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(perm);
                }
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
        } else {
            pending = action;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    public void notifyPermissionsChange(int requestCode, String[] permissions, int[] results) {
        // Results for other request codes are ignored, and so is an empty array, which Android
        // delivers when the request is interrupted.
        if (requestCode != REQUEST_CODE || permissions.length == 0) return;
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                pending.onDenied(permissions[i]);
                return;
            }
        }
        pending.onGranted();
    }
}
