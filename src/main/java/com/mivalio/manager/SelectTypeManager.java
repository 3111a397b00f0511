/*
 * Shows an action sheet under a title with one entry per string in the given array, and reports
 * the picked entry through OnSelectTypeListener. selectType stores its arguments, then opens the
 * dialog at once.
 */
package com.mivalio.manager;

import android.content.Context;

import com.mivalio.widget.ActionSheetDialog;

/**
 * action dialog选择类型工具
 */
public class SelectTypeManager {
    private OnSelectTypeListener mOnSelectTypeListener;
    private Context mContext;
    private String[] typeArray;
    private String mTitle;

    public void selectType(Context context, String tilte, OnSelectTypeListener onSelectListener, String[] mStr) {
        this.mContext = context;
        this.mOnSelectTypeListener = onSelectListener;
        this.typeArray = mStr;
        this.mTitle = tilte;
        showTypeSelectDialog();
    }

    // actionSheetDialog相关组件
    private void showTypeSelectDialog() {
        ActionSheetDialog mActionDialog = new ActionSheetDialog(mContext).builder().setTitle(mTitle).setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < typeArray.length; i++) {
            mActionDialog.addSheetItem(typeArray[i], ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Only positive indices are forwarded, shifted down by one, so a which
                            // of 1 reports position 0, the first array entry; a which of 0 or
                            // below is dropped.
                            if (which > 0) {
                                mOnSelectTypeListener.onSelectPosition(which - 1);
                            }
                        }
                    });
        }
        mActionDialog.show();
    }

    public interface OnSelectTypeListener {
        void onSelectPosition(int type);
    }
}
