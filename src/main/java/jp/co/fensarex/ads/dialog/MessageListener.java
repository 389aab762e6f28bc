/*
 * Notified when the user presses the close button of the update message dialog.
 */
package jp.co.fensarex.ads.dialog;

public interface MessageListener {
    void onMessageAccepted();
}
