/*
 * Builds a dialog that shows an update message from a raw HTML resource in a WebView, and decides
 * at construction whether that message is new. The constructor compares the HTML with the copy
 * saved by the previous construction, then saves the current HTML. A change is therefore reported
 * only by the first construction after the resource changes. DialogFlow reads isMessageChanged
 * right after constructing the dialog and shows it only then.
 */
package jp.co.fensarex.ads.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.fensarex.ads.R;
import jp.co.fensarex.a.storage.FileStore;

public class MessageDialog extends AlertDialog {
    MessageListener listener;
    /**
     * Static, so it holds the result of the most recent construction in the process; each
     * constructor resets it before comparing.
     */
    private static boolean changed;

    private Activity activity;

    public MessageDialog(Activity activity) {
        this(null, activity);
    }

    public MessageDialog(MessageListener listener, Activity activity) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        changed = false;

        String confirmLabel = activity.getString(R.string.sdk_close_button_label);
        
        String oldMessage = (String) FileStore.readObject(
                this.activity, "before_webview_message_html");
        String newMessage = FileStore.readRawText(this.activity, R.raw.sdk_update_dialog);
        // The new text is saved before the comparison result is used, so a second MessageDialog
        // built with the same resource reports no change.
        FileStore.writeObject(this.activity, "before_webview_message_html", newMessage);
        // If nothing was saved yet and the read yields null, any non-null text counts as changed;
        // a null resource text never does.
        if (newMessage != null && !newMessage.equals(oldMessage)) {
            changed = true;
        }

        View messageDialogContent = buildContent(this.activity, newMessage);

        this.setTitle(this.activity.getString(R.string.sdk_update_title));
        this.setView(messageDialogContent);
        this.setButton(confirmLabel, new MessageClickListener(this));
    }
    
    private View buildContent(Context context, String messageText) {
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
        // The asset base URL lets relative links and images in the HTML resolve to files under the
        // app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", messageText, "text/html", "UTF-8", null);

        subLinearLayout.addView(webView);
        scrollView.addView(subLinearLayout);
        linearLayout.addView(scrollView);
        return linearLayout;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
    
    public boolean isMessageChanged() {
    		return changed;
    }   
}
