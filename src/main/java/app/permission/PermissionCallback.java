/*
 * Receives the result of a permission request tagged with its request code; denials also carry the
 * denied permission names.
 */
package app.permission;

import java.util.ArrayList;

public interface PermissionCallback {
    /**
     * 权限允许
     */
    public void onGranted(int code);

    /**
     * 权限禁止
     */
    public void onDenied(int code,ArrayList<String> deniedList);
}
