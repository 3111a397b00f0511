/*
 * Static helpers that build and show dialogs without keeping any instance. The loading dialog is
 * the only state: onCreateDialog closes any earlier one, then stores the new dialog and its
 * context in two static fields. onfinishDialog takes both out before dismissing, so a second call
 * does nothing. The other helpers fill an AlertDialog.Builder and pass it to show(), which applies
 * the back-key and outside-touch flags. Each button callback checks its listener for null, and
 * AlertDialog itself closes the dialog on any button press.
 */
package com.mivalio.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivalio.R;

/**
 * 公共对话框：加载框、提示框、确认框、类型选择和原密码输入
 */
public class MyDialog {

    // 同一时刻只有一个加载框
    private static Dialog mLoadingDialog;
    /**
     * The context the loading dialog was shown with, checked when it is closed.
     */
    private static Context mLoadingContext;

    /**
     * 显示加载框（不可取消），已有的加载框先关闭
     */
    public static void onCreateDialog(Context context, String text) {
        // Runs before the context check, so a previous loading dialog is closed even when no new
        // one can be shown.
        onfinishDialog();
        // A finishing or destroyed Activity cannot host a new window, so nothing is shown and the
        // fields stay null.
        if (isGone(context)) {
            return;
        }
        // 20 dp of padding, for example 40 px at density 2, around the spinner and text.
        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Stored only once the dialog is fully built, just before it is shown.
        mLoadingDialog = dialog;
        mLoadingContext = context;
        dialog.show();
    }

    /**
     * 关闭加载框；没有加载框或其界面已销毁时什么也不做
     */
    public static void onfinishDialog() {
        // Both fields are cleared before any early return, so no path leaves a stale dialog or
        // context behind.
        Dialog dialog = mLoadingDialog;
        Context context = mLoadingContext;
        mLoadingDialog = null;
        mLoadingContext = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A destroyed Activity's window is already gone, so dismiss is skipped.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已不在界面上
        }
    }

    /**
     * 单按钮提示框
     *
     * @param cancelable             返回键可关闭
     * @param showTitle              显示标题
     * @param canceledOnTouchOutside 点击外部可关闭
     */
    public static void confirmOnebtnCommonDialog(Context context, String title, String msg, boolean cancelable,
                                                 boolean showTitle, boolean canceledOnTouchOutside,
                                                 final CommitConfiListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(R.string.widget_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClik();
                        }
                    }
                });
        // With showTitle false the title argument is ignored.
        if (showTitle) {
            builder.setTitle(title);
        }
        show(builder, cancelable, canceledOnTouchOutside);
    }

    /**
     * 确定/取消对话框，确定时回调
     */
    public static void confirmCommonDialog(Context context, String title, String msg, boolean cancelable,
                                           CommitConfiListener listener) {
        // Reuses the two-button dialog with standard OK/Cancel labels and no negative callback;
        // the cancelable flag also controls outside touches.
        confirmAndCancleSetText(context, title, msg, context.getString(R.string.widget_ok),
                context.getString(R.string.widget_cancel), cancelable, listener, null);
    }

    /**
     * 按钮文字可设置的确认对话框，两个按钮各自回调
     */
    public static void confirmAndCancleSetText(Context context, String title, String msg, String positiveText,
                                               String negativeText, boolean cancelable,
                                               final CommitConfiListener positive,
                                               final CommitNegativeConfiListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positive != null) {
                            positive.onClik();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negative != null) {
                            negative.onClik();
                        }
                    }
                });
        // One flag covers both the back key and outside touches.
        show(builder, cancelable, cancelable);
    }

    /**
     * 选择模拟考试类型：0 为A类，1 为B类
     */
    public static void selectTestType(Context context, boolean cancelable, final SelectTypeListener listener) {
        // The array order fixes the index passed to the listener: 0 for the first entry, 1 for the
        // second.
        String[] types = {context.getString(R.string.widget_test_type_a),
                context.getString(R.string.widget_test_type_b)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.widget_select_test_type)
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClik(which);
                        }
                    }
                })
                .setNegativeButton(R.string.widget_cancel, null);
        show(builder, cancelable, cancelable);
    }

    /**
     * 输入原密码，确定时回调输入内容
     */
    public static void showOriginPasswordDialog(Context context, boolean cancelable,
                                                final OriginPasswordInputListener listener) {
        final EditText editText = new EditText(context);
        // The fixed id lets callers such as AccountTest find the field inside the dialog.
        editText.setId(R.id.widget_origin_password_edit);
        editText.setHint(R.string.widget_origin_password_hint);
        editText.setSingleLine(true);
        // Combining the text class with the password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(context);
        int padding = dp(context, 20);
        layout.setPadding(padding, padding / 2, padding, 0);
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.widget_origin_password_title)
                .setView(layout)
                .setPositiveButton(R.string.widget_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Surrounding spaces are trimmed, so an input of only spaces arrives
                            // as "".
                            listener.onClik(editText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.widget_cancel, null);
        show(builder, cancelable, cancelable);
    }

    /**
     * Cancelable is set on the builder; outside-touch is set on the created dialog, since
     * AlertDialog.Builder has no setter for it.
     */
    private static void show(AlertDialog.Builder builder, boolean cancelable, boolean canceledOnTouchOutside) {
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private static boolean isGone(Context context) {
        // Contexts that are not an Activity are never treated as gone.
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    private static int dp(Context context, int value) {
        // Adding 0.5 rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, which becomes
        // 53.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface CommitConfiListener {
        void onClik();
    }

    public interface CommitNegativeConfiListener {
        void onClik();
    }

    public interface SelectTypeListener {
        void onClik(int posi);
    }

    public interface OriginPasswordInputListener {
        void onClik(String originPassword);
    }
}
