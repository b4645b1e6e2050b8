/*
 * Checks and requests runtime permissions and opens the ActivityPermision screen. Permision_Check
 * only reports whether one permission is granted. Permision and PermissionAll send a request when
 * something is missing and return true exactly when they did so. Below API 23 nothing is checked
 * or requested: checks report granted and the request methods return false.
 */
package net.renvidor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import net.renvidor.android.util.Mi3Log;

public class RenvidorPermision {

    public static Intent StartPermissionIntent(Context context) {
        return StartPermissionIntent(context, "", "");
    }

    public static Intent StartPermissionIntent(Context context, String Sender, String room_key) {

        Intent intent = new Intent(context, ActivityPermision.class);

        intent.putExtra("sender_id", Sender);
        intent.putExtra("room_key", room_key);
        return intent;
    }

    public static void StartPermissionActivity(Context context) {

        Mi3Log.d("엘링 !!!!!!!! 홀랜드 !!!");
        StartPermissionActivity(context, "", "");
    }


    /**
     * The intent from StartPermissionIntent carries empty sender_id and room_key extras, which are
     * overwritten here with the given values. If startActivity throws a RuntimeException, as when
     * the context is not an activity, the start is retried once with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void StartPermissionActivity(Context context, String Sender, String room_key) {

        Intent activity = StartPermissionIntent(context);
        activity.putExtra("sender_id", Sender);
        activity.putExtra("room_key", room_key);

        try {
            context.startActivity(activity);
        } catch (RuntimeException r) {
            r.printStackTrace();
            context.startActivity(activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    /**
     * Returns true when a request was sent because the permission was missing, not when it is
     * granted. PermissionAll also uses request code 1, so a result callback cannot tell the two
     * apart by code.
     */
    private static boolean Permision(Activity activity, String strType) {
        boolean Check = false;

        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(strType) != PackageManager.PERMISSION_GRANTED) {
                final int REQUEST_CODE_EXAMPLE = 1;
                final String[] mPermissions = new String[1];
                mPermissions[0] = strType;
                activity.requestPermissions(mPermissions, REQUEST_CODE_EXAMPLE);

                Check = true;
            }
        }

        return Check;
    }


    public static boolean Permision_Check(Context context, String strType){

        // Starts true because permissions are granted at install below API 23, so there every
        // permission counts as granted.
        boolean Check = true;

        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(strType) != PackageManager.PERMISSION_GRANTED) {
                Check = false;
            }
        }
        return Check;
    }


    public static boolean Permision_Location(Activity activity){
        return Permision(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean Permision_Phone(Activity activity){
        return Permision(activity, android.Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean Permision_File_Read(Activity activity){
        int strInt = Build.VERSION.SDK_INT;

        if (strInt >= Build.VERSION_CODES.TIRAMISU) { //Android 13이상
            // All three are requested together when any of them is missing. True means a
            // request was sent.
            return PermissionAll(activity, android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            return Permision(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static boolean Permision_Contacts(Activity activity){
        return Permision(activity, android.Manifest.permission.READ_CONTACTS);
    }


    public static boolean PermissionAll(Activity context,
                                        String... permissions) {
        boolean Check = false;
        if (Build.VERSION.SDK_INT >= 23) {
            // The first missing permission triggers one request for the whole list, granted ones
            // included, and the break stops further requests. For example, with images granted and
            // video missing, all three are requested once and true is returned. An empty list
            // returns false.
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    final int REQUEST_CODE_EXAMPLE = 1;
                    context.requestPermissions(permissions, REQUEST_CODE_EXAMPLE);
                    Check = true;
                    break;
                }
            }
        }
        return Check;
    }

}
