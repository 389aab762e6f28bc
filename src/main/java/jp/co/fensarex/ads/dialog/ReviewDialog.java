/*
 * Builds the review prompt, with HTML text and three buttons, and decides at construction from
 * stored preferences whether this launch should show it. Every construction updates a stored
 * launch counter, and DialogFlow builds at most one per flow and reads shouldShowReview right
 * after. The decision lives in static fields, so it reflects the latest construction in the
 * process.
 */
package jp.co.fensarex.ads.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.fensarex.ads.R;
import jp.co.fensarex.a.storage.FileStore;
import jp.co.fensarex.a.storage.Prefs;

public class ReviewDialog extends AlertDialog {
    ReviewListener listener;

    Activity activity;

    /**
     * The store page of the host app, built from the application package name and opened by the
     * yes button.
     */
    Uri marketUri;
    
    /**
     * Static, so the interval and the decision are shared by all instances and overwritten by each
     * constructor.
     */
    private static int countThreshold;
    private static boolean showReview = false;

    public ReviewDialog(Activity activity, int reviewInterval) {
        this(null, activity, reviewInterval);
    }

    public ReviewDialog(ReviewListener listener, Activity activity, int reviewInterval) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        marketUri = Uri.parse("market://details?id=" + this.activity.getApplication().getPackageName());

        int reviewCount = Prefs.getInt(this.activity, "count_review_dialog_");
        boolean isDisabledReviewDialog = Prefs.getBoolean(this.activity, "is_disabled_review_dialog_");
        // Read with true as the fallback, so the first construction on a fresh install takes the
        // first-launch branch.
        boolean isFirstOpen= Prefs.getBoolean(this.activity, "is_first_open", true);

        String reviewMessage = FileStore.readRawText(activity, R.raw.sdk_review_dialog);
        String reviewNotShowAgainLabel = activity.getString(R.string.sdk_nextshow_checkbbox_label);
        String reviewYesLabel = activity.getString(R.string.sdk_review_button_label);
        String reviewNeutralLabel = activity.getString(R.string.sdk_after_button_label);
        String reviewNoLabel = activity.getString(R.string.sdk_after_nothing_button_label);

        this.setTitle(activity.getString(R.string.sdk_review_title));
        this.setView(buildContent(activity, reviewMessage, reviewNotShowAgainLabel));
        // Button codes match ReviewClickListener: 0 positive opens the store, 1 neutral postpones,
        // 2 negative declines.
        this.setButton(reviewYesLabel, new ReviewClickListener(this, 0));
        this.setButton3(reviewNeutralLabel, new ReviewClickListener(this, 1));
        this.setButton2(reviewNoLabel, new ReviewClickListener(this, 2));

        showReview = false;
        countThreshold = reviewInterval;
        // On the first launch there is no prompt, and the counter is seeded to the interval minus
        // one, for example 9 for interval 10. When the disabled flag is set on a later launch,
        // neither branch runs: the counter stays as it is and showReview stays false.
        if (isFirstOpen) {
        		// first app open
            Prefs.putBoolean(this.activity, "is_first_open", false);
            Prefs.putInt(this.activity, "count_review_dialog_", countThreshold - 1);
    			showReview = false;
        } else if (!isDisabledReviewDialog) {
    			// second or later app
	        if (reviewCount % countThreshold == 0) {
	        		// counter reached a multiple of the interval
	        		reviewCount = countThreshold;
	    			// Trace with interval 10: launches after the first read 9, 8, down to 1 and
	    			// each store one less. The launch that reads 0 shows the prompt and stores 9,
	    			// so the prompt appears on the eleventh launch and every tenth launch after
	    			// it.
	    			showReview = true;
	        } else {
	    			showReview = false;
	        }
	        // decrement counter
	        Prefs.putInt(this.activity, "count_review_dialog_", reviewCount - 1);
        }
    }

    private View buildContent(Context context, String messageText, String checkboxStr) {
        final float scale = context.getResources().getDisplayMetrics().density;

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int) (30.0F * scale);
        layoutParams.setMargins(margin, margin, margin, margin);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParam.weight = 1.0F;
        scrollView.setLayoutParams(scrollParam);

        LinearLayout subLinearLayout = new LinearLayout(context);
        subLinearLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(activity);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER;
        int textPadding = (int) (scale * 10.0F);
        webView.setPadding(textPadding, 0, textPadding, 0);
        // Relative references in the HTML resolve against the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", messageText, "text/html", "UTF-8", null);

        subLinearLayout.addView(webView);
        scrollView.addView(subLinearLayout);
        linearLayout.addView(scrollView);
        return linearLayout;
    }

    public void setListener(ReviewListener listener) {
        this.listener = listener;
    }
    
    public boolean shouldShowReview() {
        return showReview;
    }
}
