// Stand-in for the runtime-permission library: checks each permission, answers onGranted at once
// for a granted one and requests the others through a headless fragment (tag FRAGMENT_TAG), whose
// onRequestPermissionsResult answers onGranted / onDenied per permission.
package sjj.permission.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import sjj.permission.PermissionCallback;
import sjj.permission.model.Permission;

public final class PermissionUtil {
    public static final String FRAGMENT_TAG = "sjj.permission.PermissionFragment";

    private PermissionUtil() {
    }

    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(activity, name)) {
                callback.onGranted(new Permission(name, true));
            } else {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            fragment(activity).request(missing.toArray(new String[0]), callback);
        }
    }

    private static boolean isGranted(Activity activity, String name) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    private static PermissionFragment fragment(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Headless fragment that asks for permissions; request codes count up from 1.
     */
    public static class PermissionFragment extends Fragment {
        private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
        private int nextRequestCode = 1;

        void request(String[] permissions, PermissionCallback callback) {
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionCallback callback = callbacks.get(requestCode);
            if (callback == null) {
                return;
            }
            callbacks.remove(requestCode);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(new Permission(permissions[i], true));
                } else {
                    callback.onDenied(new Permission(permissions[i], false));
                }
            }
        }
    }
}
