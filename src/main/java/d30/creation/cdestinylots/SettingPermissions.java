/*
 * Static helpers that pass a permission check or request straight to the given Setting object's
 * checkSelfPermission and requestPermissions.
 */
package d30.creation.cdestinylots;

public final class SettingPermissions {
    public static int checkPermission(Setting actiSetting, String permission){
        return actiSetting.checkSelfPermission(permission);
    }

    public static void requestPermission(Setting actiSetting, String[] permissions, int permissionCode){
        actiSetting.requestPermissions(permissions, permissionCode);
    }
}
