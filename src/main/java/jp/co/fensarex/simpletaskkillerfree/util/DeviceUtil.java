package jp.co.fensarex.simpletaskkillerfree.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class DeviceUtil {

	/**
	 * Android 3.0 以降かどうかを判断するユーティリティ
	 * 
	 * @return 現在が Android 3.0 以降かどうか
	 */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * XLarge サイズの画面サイズかどうか判定する
	 * 
	 * @param context コンテキスト
	 * @return 現在が XLarge サイズの画面かどうか
	 */
	public static boolean isXLargeScreen(final Context context) {
        // Before Honeycomb the xlarge check is skipped and the result is always false.
        if (DeviceUtil.isHoneycombOrLater()) {
            return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        } else {
            return false;
        }
 	}
}
