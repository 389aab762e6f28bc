/*
 * Receives which review button was pressed: 0, 1 or 2.
 */
package jp.co.fensarex.ads.dialog;

public interface ReviewListener {
    void onReviewChoice(int which);
}
