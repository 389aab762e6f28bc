/*
 * Handles the three review buttons: 0 opens the app's store page, 1 postpones and 2 declines.
 * Buttons 0 and 2 set the flag that stops future review prompts; button 1 leaves it unset, so the
 * launch counter keeps running. The listener is told the choice in every case.
 */
package jp.co.fensarex.ads.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import jp.co.fensarex.a.storage.Prefs;

class ReviewClickListener implements DialogInterface.OnClickListener {
    final ReviewDialog dialog;
    private int which;

    public ReviewClickListener(ReviewDialog dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface _dialog, int id) {
        switch (which) {
        case 0:
            // The flag is saved before the store is opened, so it stays set even when no store app
            // handles the intent.
            Prefs.putBoolean(this.dialog.activity, "is_disabled_review_dialog_", true);
            Intent intent = new Intent(Intent.ACTION_VIEW, this.dialog.marketUri);
            try {
                this.dialog.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app on the device: the prompt still closes and the flow goes on
            }
            break;
        case 2:
            Prefs.putBoolean(this.dialog.activity, "is_disabled_review_dialog_", true);
            break;
        default:
            break;
        }

        if (dialog.listener != null) {
            dialog.listener.onReviewChoice(which);
        }
    }
}
