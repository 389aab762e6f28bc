package jp.co.fensarex.ads;

import android.app.Activity;

import jp.co.fensarex.ads.task.AssignTask;

/**
 * アドのID(1,2...などの数字)を指定すると、内部の設定に従って
 * 表示するアドのIDを返す
 *
 */
public class AdAssigner {
    /**
     * アサインを取得し、結果をonAdAssignedなどで返します。
     * @param listener
     * @param activity
     * @param adId 1以上の数値を指定
     */
    public static void requestAd(AssignListener listener, Activity activity, int adId) {
        // Runs the assignment off the UI thread. The result arrives later on the listener, and
        // -200 from the task is reported as onAdError.
        new AssignTask(listener, activity, adId).execute();
    }
}
