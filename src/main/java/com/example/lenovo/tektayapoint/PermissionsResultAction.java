/*
 * Callbacks that PermissionsManager fires once a permission request has an outcome.
 */
package com.example.lenovo.tektayapoint;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
