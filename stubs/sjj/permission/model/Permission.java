// Stand-in for the runtime-permission library's permission: its name and whether it is granted.
package sjj.permission.model;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
