/*
 * Reads an int from a JSON object, returning a default (0 in getIntValue) when the key is missing,
 * the value is not numeric, or the read throws for any other reason.
 */
package jp.co.fensarex.ads.sdk;

import org.json.JSONObject;

public class JsonUtil {
    public static int getIntValue(JSONObject jobj, String key) {
        return getIntValueOr(jobj, key, 0);
    }

    public static int getIntValueOr(JSONObject jobj, String key, int defaultValue) {
        int returnValue = defaultValue;
        try {
            returnValue = jobj.getInt(key);
        } catch (Exception e) {
        }

        return returnValue;
    }
}
