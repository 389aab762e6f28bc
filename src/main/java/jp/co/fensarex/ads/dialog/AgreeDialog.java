/*
 * Builds an agreement dialog whose text comes from a raw resource, shown above a "don't show
 * again" check box, with agree and disagree buttons. The preference key is derived from the dialog
 * ID, so each agreement dialog keeps its own suppress flag; isDialogSuppressed reads that flag and
 * AgreeClickListener writes it. setMessageById must be called before the dialog is shown, because
 * it creates the check box that the agree handler reads.
 */
package jp.co.fensarex.ads.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.fensarex.ads.R;
import jp.co.fensarex.a.storage.FileStore;
import jp.co.fensarex.a.storage.Prefs;

public class AgreeDialog extends AlertDialog {
    /**
     * These fields are package-private because AgreeClickListener reads them on a click; the
     * listener may stay null, and then a click only saves the flag.
     */
    AgreeListener listener;
    Context context;
    CheckBox checkBox;
    int dialogId;
    String prefKey;

    public AgreeDialog(Context context, int dialogId) {
        this(null, context, dialogId);
    }

    public AgreeDialog(AgreeListener listener, Context context, int dialogId) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.dialogId = dialogId;
        // For example, ID 1 gives the key is_agree_dialog_show_checked_1.
        this.prefKey = "is_agree_dialog_show_checked_" + dialogId;

        String yesString = context.getString(R.string.sdk_agree_button_label);
        String noString = context.getString(R.string.sdk_disagree_button_label);

        // The positive button reports which 0 and the negative button which 1; DialogFlow branches
        // on these values.
        this.setButton(yesString, new AgreeClickListener(this, 0));
        this.setButton2(noString, new AgreeClickListener(this, 1));
    }

    private View buildContent(Context context, String messageText) {
        // Sizes are in dp scaled by screen density: at density 2.0 the 30 dp margin becomes 60 px
        // and the 10 dp padding becomes 20 px.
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
        // With weight 1 the scroll view takes the leftover height, so the check box added after it
        // stays visible below long text.
        scrollParam.weight = 1.0F;
        scrollView.setLayoutParams(scrollParam);

        LinearLayout subLinearLayout = new LinearLayout(context);
        subLinearLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER;
        int textPadding = (int) (scale * 10.0F);
        textView.setPadding(textPadding, 0, textPadding, 0);
        textView.setText(messageText);

        // The check box is replaced each time content is built; the agree handler reads whichever
        // one was created last.
        checkBox = new CheckBox(context);
        LinearLayout.LayoutParams checkBoxParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(checkBoxParam);
        checkBox.setText(this.context.getString(R.string.sdk_nextshow_checkbbox_label));

        subLinearLayout.addView(textView);
        scrollView.addView(subLinearLayout);
        linearLayout.addView(scrollView);
        linearLayout.addView(checkBox);
        return linearLayout;
    }

    public void setTitleById(int resId) {
        this.setTitle(context.getString(resId));
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    public boolean isDialogSuppressed() {
        // True only after an earlier agree click with the box ticked for the same dialog ID.
        return Prefs.getBoolean(context, prefKey);
    }

    public void setMessageById(int resId) {
        String agreeDialogMessage = FileStore.readRawText(context, resId);
        setView(buildContent(context, agreeDialogMessage));
    }
}
