/*
 * Handles both agreement buttons: for agree (which 0) it saves the dialog's suppress flag when the
 * check box is ticked, then forwards the dialog ID and the button to the dialog's listener if one
 * is set.
 */
package jp.co.fensarex.ads.dialog;

import android.content.DialogInterface;

import jp.co.fensarex.a.storage.Prefs;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final AgreeDialog dialog;
    private int which;

    public AgreeClickListener(AgreeDialog dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface _dialog, int id) {
        if (which == 0 && dialog.checkBox.isChecked()) {
            Prefs.putBoolean(dialog.context, dialog.prefKey, true);
        }

        if (dialog.listener != null) {
            dialog.listener.onAgreeChoice(dialog.dialogId, which);
        }
    }
}
