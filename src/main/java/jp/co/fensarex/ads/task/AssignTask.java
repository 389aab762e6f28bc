/*
 * Chooses which ad network to show on a background thread and reports the choice on the UI thread.
 * assignAd checks the requested index against a fixed name list, fetches weights from the ad
 * server, pairs the JSON entries with the names by position, and picks one at random in proportion
 * to its weight. If the fetch or the parse yields nothing, the requested ad itself is chosen.
 * deliverResult turns -200 into onAdError and passes any other ID to onAdAssigned.
 */
package jp.co.fensarex.ads.task;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.fensarex.ads.AssignListener;
import jp.co.fensarex.a.model.Record;
import jp.co.fensarex.ads.sdk.JsonUtil;
import jp.co.fensarex.a.storage.HttpFetcher;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Shared by every task; entry i of the server's array is paired with name i, so the order here
     * decides which name each entry gets.
     */
    private static List adNames = new ArrayList<String>();

    private AssignListener listener;

    private Activity activity;

    private int adIndex;

    public AssignTask(AssignListener listener, Activity activity, int adIndex) {
        this.listener = listener;
        this.activity = activity;
        this.adIndex = adIndex;
    }

    /**
     * アサインされたAd情報リストから、確率に応じた重みづけランダムで
     * 表示するAdを取得します。
     */
    private int pickWeightedAd(List ads) {
        List rates = new ArrayList<Record>();
        Record rate;
        int max = 0;

        for (Object ocur : ads) {
            rate = (Record) ocur;
            // Counts become running totals, changing the records in place: weights 3 and 1 become
            // 3 and 4.
            max += rate.getCount();
            // 累積レートに置き換える
            rate.setCount(max);
            rates.add(rate);
        }

        if (max == 0) {  // no ad
            return 0;
        }

        Random rand = new Random();
        // nextInt(max + 1) returns 0 to max, and rerolling 0 leaves 1 to max, each equally likely.
        // With totals 3 and 4, the values 1 to 3 pick the first ad and 4 picks the second, a 3 to
        // 1 split.
        int selected = rand.nextInt(max + 1);
        while (selected == 0) {
            selected = rand.nextInt(max + 1);
        }

        for (Object ocur : rates) {
            rate = (Record) ocur;
            if (selected <= rate.getCount()) return rate.getCode();
        }

        return 0;
    }

    private List parseAssigns(String result, List adNames) {
        JSONArray jarray;
        JSONObject obj;
        Record rate;
        List ret = new ArrayList<Record>();

        try {
            jarray = new JSONArray(result);

            // Stops at the shorter of the server array and the name list, so entries beyond the
            // fourth are ignored.
            for (int i = 0; i < jarray.length() && adNames.size() > i; i++) {
                obj = (JSONObject) jarray.get(i);
                rate = new Record();
                rate.setCode(JsonUtil.getIntValue(obj, "id"));
                rate.setLabel((String) adNames.get(i));
                rate.setCount(JsonUtil.getIntValue(obj, "rate"));
                // A missing or non-numeric id or rate reads as 0 through JsonUtil, so such entries
                // are dropped.
                if (rate.getCode() == 0 || rate.getCount() == 0) continue;  // パラメータエラー
                ret.add(rate);
            }

        } catch (JSONException e) {
            // On malformed JSON, the records added before the error are still returned.
            e.printStackTrace();
        }

        return ret;
    }

    private void loadAdNames() {
        // 静的リストのため、呼び出しごとに重複して追加されないようにする
        adNames.clear();
        adNames.add("i-mobile");
        adNames.add("nend");
        adNames.add("admob");
        adNames.add("amoad");
    }

    protected Integer assignAd(Void... args) {
        int adId = adIndex;
        String result = "";
        List assigns = new ArrayList<Record>();
        Record rate;

        // The list is filled before the range checks, which rely on its size of four.
        loadAdNames();

        // Valid indexes are 1 to 4; any other value returns -200, which deliverResult reports as
        // an error.
        if (adIndex < 1) {
            return -200;
        }

        if (adIndex > adNames.size()) {
            return -200;
        }

        // HTTPリクエストを行って、表示するAdのレートをサーバから取得
        try {
            result = HttpFetcher.fetchUrl("http://adserver.example/ad/assigns",
                    activity.getApplication().getPackageName());
        } catch (HttpException e) {
            e.printStackTrace();
        }

        // An HttpException leaves result empty, so the parse is skipped.
        if (!result.equals("")) {
            assigns = parseAssigns(result, adNames);
        }

        // サーバから取得できない場合は、指定されたAdを利用
        if (assigns.size() == 0) {
            // The fallback record has weight 1, so pickWeightedAd returns adIndex itself.
            rate = new Record();
            rate.setCode(adIndex);
            rate.setLabel((String) adNames.get(adIndex - 1));
            rate.setCount(1);
            assigns.add(rate);
        }

        if (assigns.size() > 0) {
            adId = pickWeightedAd(assigns);
        }

        return adId;
    }

    protected void deliverResult(Integer assignedAdId) {
        if (assignedAdId == -200) {
            listener.onAdError("adid nothing error");
        } else {
            listener.onAdAssigned(assignedAdId);
        }

        super.onPostExecute(assignedAdId);
    }

    @Override
    protected void onPostExecute(Integer adId) {
        deliverResult(adId);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return assignAd(params);
    }

}
