/*
 * Asks the user for runtime permissions on behalf of a host activity and reports one combined
 * result through PermissionCallback. requestPermissions records each permission not yet held and
 * asks the host activity for those with request code 10. onRequestPermissionsResult then marks
 * each returned result on the matching entry, and dispatchResult calls onGranted only if every
 * entry ended granted, otherwise onDenied. The callback and entry list are replaced on every
 * request, so only the latest request is reported.
 */
package com.dorritor.smartdot;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 *  主要是用来授权的
 */

@SuppressLint("Registered")
public class PermissionRequester extends AppCompatActivity {

    private AppCompatActivity activity;
    private PermissionCallback callback;
    private String[] requestedPermissions;
    /**
     * Holds only the permissions that were missing when the request was made; permissions already
     * granted are never added.
     */
    private ArrayList<PermissionEntry> permissionEntries;


    public PermissionRequester(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {

        this.callback = callback;
        permissionEntries = new ArrayList<>();

        // Before Android 6.0 permissions are granted at install time, so success is reported at
        // once without checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            PermissionEntry entry = new PermissionEntry();
            if(ContextCompat.checkSelfPermission(activity, permissions[i])== PackageManager.PERMISSION_GRANTED) {
                entry.granted = true;
            } else {
                entry.granted = false;
                entry.permission = permissions[i];
                permissionEntries.add(entry);
            }
        }

        // When nothing is missing, for example both of two permissions already held, onGranted
        // fires immediately and no system dialog is shown.
        if(permissionEntries.size() <= 0) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            requestedPermissions = new String[permissionEntries.size()];
            for (int i = 0; i < permissionEntries.size(); i++) {
                requestedPermissions[i] = permissionEntries.get(i).permission;
            }
            // 10 is the request code; onRequestPermissionsResult does not check it.
            activity.requestPermissions(requestedPermissions, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks permissions and grantResults as parallel arrays of equal length.
        for (int i = 0; i < permissions.length; i++) {
            recordResult(permissions[i], grantResults[i]);
        }

        dispatchResult();
    }

    private void dispatchResult() {
        boolean valid = true;
        // Any single denied entry makes the result onDenied; an empty list stays valid and gives
        // onGranted.
        for(int i = 0; i<permissionEntries.size(); i++) {
            if(!permissionEntries.get(i).granted) {
                valid = false;
            }
        }

        if(valid) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            if(callback != null) {
                callback.onDenied();
            }
        }
    }

    private void recordResult(String permission, int grantResult) {
        for(int i = 0; i<permissionEntries.size(); i++) {
            // Matches by name and stops at the first match, so a result for a permission that was
            // not requested changes nothing.
            if(permissionEntries.get(i).permission.equals(permission)) {
                if(grantResult == PackageManager.PERMISSION_GRANTED) {
                    permissionEntries.get(i).granted = true;
                } else {
                    permissionEntries.get(i).granted = false;
                }
                break;
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    /**
     * Stored entries always have permission set, because only missing permissions are added to the
     * list.
     */
    public class PermissionEntry{
        String permission;
        boolean granted;
    }
}
