/*
 * Builds a full-width sheet anchored to the bottom of the screen. builder() must run first,
 * because it inflates the views and creates the Dialog that every other method uses. addSheetItem
 * only queues entries; show() rebuilds the rows from that list each time, numbering them from 1.
 * Tapping a row or the cancel button dismisses the dialog, and a row then calls its listener with
 * its number.
 */
package com.mivalio.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕底部弹出的选项列表：标题、选项和取消
 */
public class ActionSheetDialog {

    // 超过这个数目的选项在半屏高的区域内滚动
    private static final int MAX_UNSCROLLED_ITEMS = 7;

    private Context mContext;
    private Dialog mDialog;
    private TextView mTitleText;
    private ScrollView mScrollView;
    private LinearLayout mItemsLayout;
    /**
     * Filled by addSheetItem; items stay in insertion order, which fixes their which numbers.
     */
    private List<SheetItem> mSheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
        // Minimum width set to the screen width, together with MATCH_PARENT below, makes the sheet
        // span the whole screen.
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mTitleText = (TextView) view.findViewById(R.id.actionsheet_title);
        mScrollView = (ScrollView) view.findViewById(R.id.actionsheet_scroll);
        mItemsLayout = (LinearLayout) view.findViewById(R.id.actionsheet_items);
        view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // A transparent window background lets only the inflated layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitleText.setText(title);
        // A hidden title also suppresses the divider show() would otherwise put above the first
        // item.
        mTitleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加一个选项，点击时回调的 which 从 1 开始
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        mSheetItems.add(new SheetItem(name, color, listener));
        return this;
    }

    public void show() {
        // Clearing first lets show() run again without duplicating rows.
        mItemsLayout.removeAllViews();
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mSheetItems.size(); i++) {
            final int which = i + 1;
            final SheetItem item = mSheetItems.get(i);
            // A divider goes before each item except the first, which gets one only when the title
            // is visible. Its height is at least 1 px: density 1.5 gives 1 px, density 3 gives 3
            // px.
            if (i > 0 || mTitleText.getVisibility() == View.VISIBLE) {
                View divider = new View(mContext);
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.widget_sheet_divider));
                mItemsLayout.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
            }
            TextView textView = new TextView(mContext);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            // A null color falls back to Blue.
            SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
            textView.setTextColor(mContext.getResources().getColor(color.colorRes));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback, so a listener that opens another
                    // dialog is not covered by this one.
                    mDialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            // Each row is 48 dp tall, for example 96 px at density 2.
            mItemsLayout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
        // With eight or more items, the scroll area is fixed at half the screen height, for
        // example 960 px on a 1920 px tall screen.
        if (mSheetItems.size() > MAX_UNSCROLLED_ITEMS) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScrollView.getLayoutParams();
            params.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            mScrollView.setLayoutParams(params);
        }
        mDialog.show();
    }

    /**
     * Each constant carries the color resource used for its row text.
     */
    public enum SheetItemColor {
        Blue(R.color.button_bg), Red(R.color.widget_sheet_red);

        private final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Immutable record of one queued row; name, color and listener may each be null.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
