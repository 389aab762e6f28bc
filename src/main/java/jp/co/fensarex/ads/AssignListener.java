/*
 * Receives the result of an ad assignment: a chosen ad ID or an error message.
 */
package jp.co.fensarex.ads;

public interface AssignListener {
    void onAdAssigned(int adId);
    void onAdError(String message);
}
