/*
 * Holds the host app's version, which init reads once from the package manager, and compares it
 * with the version stored on the previous run. init must run before getInstance, which otherwise
 * logs an error and returns null. Later init calls return at once, so the stored values are read
 * and overwritten only on the first call.
 */
package jp.co.fensarex.ads.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import jp.co.fensarex.a.storage.Prefs;

public class SdkInfo {
    private static int versionCode;
    private static String versionName;
    private static int savedVersionCode;
    private static String savedVersionName;

    private static SdkInfo instance = new SdkInfo();
    private static boolean versionChanged = false;
    private static boolean initialized = false;

    public static SdkInfo getInstance() {
        if (!initialized) {
            Log.e("ads sdk", "not initialized");
            return null;
        }

        return instance;
    }

    public static void init(Context ctx) {
        if (initialized) return;
        initialized = true;

        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The previous values are read before they are overwritten with the current ones;
        // reversing the order would make them match the current version.
        savedVersionCode = Prefs.getInt(ctx, "version_code");
        savedVersionName = Prefs.getString(ctx, "version_name");

        // backup latest version name and code
        Prefs.putInt(ctx, "version_code", versionCode);
        Prefs.putString(ctx, "version_name", versionName);

        if (savedVersionCode != versionCode) {
            versionChanged = true;
        }
    }

    public String getVersionName() {
        return versionName;
    }
}
