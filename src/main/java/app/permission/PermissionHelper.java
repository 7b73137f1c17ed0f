/*
 * Runs Android runtime permission requests for one activity and reports the outcome to a
 * PermissionCallback. requestPermissions asks only for permissions not yet granted, and calls
 * onGranted at once when none remain. The activity must forward the system result to
 * onRequestPermissionsResult, which collects the denied permissions. On any denial it shows a
 * dialog listing them, with a button that opens the app's system settings page, and also calls
 * onDenied.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;

public class PermissionHelper {

    private Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity,PermissionCallback callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 从请求权限框返回设置
     */
    private void showRationale(ArrayList<String> string){

        // English fallbacks. getIdentifier returns 0 when a resource name is absent, getString(0)
        // then throws, and the empty catch keeps the fallback.
        String title = "need Permission";
        String allow = "allow Permission";
        String cancel = "Cancel";

        Resources res= activity.getBaseContext().getResources();
        String pkgName =activity.getBaseContext().getPackageName();
        try {
            int needPermissionId = res.getIdentifier("need_permission", "string", pkgName);
            title = res.getString(needPermissionId);
        }catch (Exception e){

        }
        try {
            int allowPermission = res.getIdentifier("allow_permission", "string", pkgName);
            allow = res.getString(allowPermission);
        }catch (Exception e){

        }
        try {
            int cancelId= res.getIdentifier("cancel", "string", pkgName);
            cancel = res.getString(cancelId);
        }catch (Exception e){

        }

        // Joins the names one per line with no trailing newline; for example, [A, B] gives A, a
        // newline, then B.
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<string.size();i++){
            sb.append(string.get(i));
            if (i!=string.size()-1){
                sb.append("\n");
            }
        }


        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(sb.toString())
                .setPositiveButton(allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app details settings, where the user can turn on denied
                        // permissions by hand.
                        openSettings();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        dialog.show();
    }

    private void openSettings(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Started for a result with request code 123, which the activity receives when the
        // settings screen closes.
        activity.startActivityForResult(intent,123);
    }


    /**
     * 请求权限
     */
    public void requestPermissions(int code,String[] permissions){
        String[] denied = PermissionUtils.filterDenied(activity, permissions);

        // filterDenied returns null both below Android M and when everything is already granted,
        // so both cases report success without asking the system.
        if(denied == null || denied.length <= 0){
            callback.onGranted(code);
            return;
        }

        PermissionUtils.requestPermissions(activity, denied, code);

    }

    /**
     * 权限回调
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        ArrayList<String> denied  = new ArrayList<>();

        // Relies on permissions and grantResults being parallel arrays of equal length, as the
        // system delivers them.
        for(int i = 0; i < grantResults.length; i++){
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                denied.add(permissions[i]);
            }
        }

        // An empty grantResults array, as delivered when the request is interrupted, counts as
        // granted here.
        if(denied.size() == 0){
            callback.onGranted(requestCode);
            return true;
        }else{
            //去提醒需要请求权限
            showRationale(denied);

            // The dialog does not block, so onDenied runs while the dialog is still showing.
            callback.onDenied(requestCode,denied);
            return false;
        }
    }



}
