// Stand-in for the runtime-permission library's callback: one call per requested permission.
package sjj.permission;

import sjj.permission.model.Permission;

public interface PermissionCallback {
    void onGranted(Permission permission);

    void onDenied(Permission permission);
}
