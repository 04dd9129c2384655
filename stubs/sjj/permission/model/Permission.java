// Stand-in for the runtime-permission library's permission: nothing reads its name or whether it is
// granted (onGranted / onDenied already say which), so it keeps neither.
package sjj.permission.model;

public class Permission {
    public Permission(String name, boolean granted) {
    }
}
