/*
 * Chains three startup dialogs (terms agreement, update message and review prompt), where each
 * step's outcome decides whether the next one is built and shown. This object is both the driver
 * and the listener of every dialog: showStartDialogs starts the chain, and the button callbacks
 * continue it. A dialog that its own check skips passes straight on to the next check. The chain
 * ends with one onFlowComplete, except when the user declines the terms, which finishes the
 * activity instead.
 */
package jp.co.fensarex.ads;

import android.app.Activity;

import jp.co.fensarex.ads.dialog.AgreeDialog;
import jp.co.fensarex.ads.dialog.AgreeListener;
import jp.co.fensarex.ads.dialog.MessageDialog;
import jp.co.fensarex.ads.dialog.MessageListener;
import jp.co.fensarex.ads.dialog.ReviewDialog;
import jp.co.fensarex.ads.dialog.ReviewListener;

/**
 * 起動時に表示するダイアログ類をまとめたクラスです。現在は
 * 利用規約ダイアログ
 * メッセージダイアログ
 * レビューダイアログ
 * があります。それぞれ表示するルールが異なり、一つのダイアログの結果により
 * 次のダイアログを表示するかしないかを決めるクラスです。
 * 使い方としては、以下のように呼び出してください。
 * (new DialogFlow(listener, activity)).showStartDialogs();
 *
 * すべてのダイアログの表示/非表示処理が終わった場合、
 * onFlowCompleteに処理が移ります。
 */
public class DialogFlow implements AgreeListener, ReviewListener, MessageListener {
    private FlowListener flowListener;
    /**
     * Parent of every dialog in the chain and the context for their stored preferences; it is
     * finished when the terms are declined.
     */
    private Activity activity;

    /**
     * ダイアログフローの初期化を行います。
     * @param flowListener ダイアログ終了時のイベントを受け取るリスナー
     * @param activity ダイアログの親であるActivity
     */
    public DialogFlow(FlowListener flowListener, Activity activity) {
        this.flowListener = flowListener;
        this.activity = activity;
    }

    /**
     * ダイアログのフローを開始します。
     */
    public void showStartDialogs() {
        // 利用規約ダイアログから表示
        AgreeDialog agreeDialog = new AgreeDialog(activity, 1);
        agreeDialog.setTitleById(R.string.privacy_title);
        agreeDialog.setListener(this);
        agreeDialog.setCancelable(false);
        agreeDialog.setMessageById(R.raw.sdk_agree_dialog);

        // The flag is stored only by pressing agree with the box ticked, so a user who agreed
        // without ticking it sees the terms on every launch.
        if (agreeDialog.isDialogSuppressed()) {  // 「今後表示しない」がチェック済み
            // Constructing a MessageDialog already compares and saves the update HTML, so it is
            // built once on this path, before isMessageChanged is read.
            MessageDialog messageDialog = new MessageDialog(activity);
            // ダイアログの表示/非表示の条件は内部で処理、メッセージのリスナーだけ設定
            messageDialog.setListener(this);
            messageDialog.setCancelable(false);
            if (messageDialog.isMessageChanged()) {  // HTMLファイルに変更があり、表示する
                messageDialog.show();
            } else {
                // Constructing a ReviewDialog advances the stored launch counter; the argument 10
                // is the number of launches between prompts.
                ReviewDialog reviewDialog = new ReviewDialog(activity, 10);
                // ダイアログの表示/非表示の条件は内部で処理、レビューのリスナーだけ設定
                reviewDialog.setListener(this);
                reviewDialog.setCancelable(false);
                if (reviewDialog.shouldShowReview()) {  // 条件に合っているので表示する
                    reviewDialog.show();
                } else {  // すべての表示/非表示処理が終わったことを通知
                    flowListener.onFlowComplete();
                }
            }
        } else {
            agreeDialog.show();  // ここでユーザがチェックボックスをオンにすると内部で設定を保存
        }
    }

    /**
     * Any of the three review buttons ends the chain; ReviewClickListener has already saved the
     * review state before this runs.
     */
    @Override
    public void onReviewChoice(int which) {
        // レビューの結果はいずれの場合も、すべての表示/非表示処理が終わったことを通知
        flowListener.onFlowComplete();
    }

    @Override
    public void onAgreeChoice(int agreeDialogId, int which) {
        // Only agreement dialog ID 1 is handled; button 0 (agree) continues to the message check
        // and button 1 (disagree) ends the app screen.
        switch(agreeDialogId) {
        case 1:
            switch(which) {
            case 0:
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setListener(this);
                messageDialog.setCancelable(false);
                if (messageDialog.isMessageChanged()) {
                    messageDialog.show();
                } else {
                    ReviewDialog reviewDialog = new ReviewDialog(activity, 10);
                    reviewDialog.setListener(this);
                    reviewDialog.setCancelable(false);
                    if (reviewDialog.shouldShowReview()) {
                        reviewDialog.show();
                    } else {
                        flowListener.onFlowComplete();
                    }
                }
                break;
            case 1:
                activity.finish();  // 同意しない場合はActivityを終了
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reached only after the message dialog was shown and closed, so the review check runs next,
     * just as it does when no message was shown.
     */
    @Override
    public void onMessageAccepted() {
        // メッセージ確認後、レビューダイアログの表示判定
        ReviewDialog reviewDialog = new ReviewDialog(activity, 10);
        reviewDialog.setListener(this);
        reviewDialog.setCancelable(false);
        if (reviewDialog.shouldShowReview()) {
            reviewDialog.show();
        } else {
            flowListener.onFlowComplete();
        }
    }
}
