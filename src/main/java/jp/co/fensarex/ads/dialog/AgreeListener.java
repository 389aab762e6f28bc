/*
 * Receives which button, 0 or 1, was pressed on a numbered agreement dialog.
 */
package jp.co.fensarex.ads.dialog;

public interface AgreeListener {
    void onAgreeChoice(int dialogId, int which);
}
