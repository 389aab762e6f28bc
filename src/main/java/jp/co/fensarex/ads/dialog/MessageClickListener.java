/*
 * Handles the single close button of a MessageDialog by telling its listener, if one is set, that
 * the message was accepted.
 */
package jp.co.fensarex.ads.dialog;

import android.content.DialogInterface;

class MessageClickListener implements DialogInterface.OnClickListener {
    final MessageDialog dialog;

    MessageClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onMessageAccepted();
        }
    }
}
