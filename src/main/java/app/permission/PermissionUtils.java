/*
 * Wraps runtime permission calls that exist only from Android M (API 23) onward. Below that level,
 * requests are skipped and no permission is ever reported as denied.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtils {


    public static void requestPermissions(Activity activity,String[] permissions,int requestCode) {

        // Activity.requestPermissions exists only from API 23, so older devices return without
        // asking.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }

       activity.requestPermissions(permissions,requestCode);
    }

    /**
     * get denied permission
     */
    public static String[] filterDenied(Context context,String[] permissions) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return null;
        }

        ArrayList<String> ret = new ArrayList<>();
        for(int i = 0; i < permissions.length; i++){
            String permission = permissions[i];
            if(context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                ret.add(permission);
            }
        }


        // An empty result becomes null rather than an empty array, so callers must check for null.
        if(ret.size() > 0){
            //有禁止的权限
            return ret.toArray(new String[ret.size()]);
        }

        return null;
    }


}
