/*
 * Reads the OS release and device model from Build, and checks whether this app's manifest lists a
 * given permission.
 */
package com.github.cm.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtils {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean hasPermission(String permission, Context context) {
        try {
            // Only the manifest's requested list is checked, not whether the permission is granted
            // at runtime; a match must be exact and case-sensitive, and any lookup failure returns
            // false.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
