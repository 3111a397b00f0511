/*
 * Supplies the answer-card grid with one numbered cell per subject, styled by whether that subject
 * has a selected option. The constructor sets itself as the grid's adapter and item-click
 * listener, so creating the object is enough to fill the grid. A click does something only in
 * REAL_TEST mode, where it asks the host exam activity to jump to that subject.
 */
package com.mivalio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mivalio.R;
import com.mivalio.bean.SubjectBean;
import com.mivalio.testactivity.AllTestSubjectActivity;
import com.mivalio.utils.Constants;
import com.mivalio.utils.StringHelper;

import java.util.ArrayList;

/**
 * 答题卡适配器：按题号显示全部题目，已答与未答样式不同
 */
public class AllSubjectAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SubjectBean> mSubjectList;
    /**
     * Compared with Constants.REAL_TEST; any other value makes cell taps do nothing.
     */
    private String mMode;

    public AllSubjectAdapter(Context context, GridView gridView, ArrayList<SubjectBean> subjectList, String mode) {
        this.mContext = context;
        this.mSubjectList = subjectList;
        this.mMode = mode;
        gridView.setAdapter(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // In REAL_TEST mode the context given to the constructor must be an
            // AllTestSubjectActivity, because it is cast for this callback; the grid position is
            // passed on unchanged as a 0-based index.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 真实考试：回到考试界面并跳到所点的题
                if (Constants.REAL_TEST.equals(mMode)) {
                    ((AllTestSubjectActivity) mContext).setSelectPositionCurrent(position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mSubjectList == null ? 0 : mSubjectList.size();
    }

    @Override
    public SubjectBean getItem(int position) {
        // getView only asks for positions below getCount, and getCount is 0 when the list is null.
        return mSubjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_all_subject, parent, false);
        }
        TextView numberText = (TextView) view.findViewById(R.id.all_subject_number_text);
        // Cells are numbered by position, so position 0 shows "1", whatever the subject's own
        // testNo is.
        numberText.setText(String.valueOf(position + 1));
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // style of the subject it showed before.
        if (StringHelper.isEmpty(getItem(position).getSelectedOption())) {
            numberText.setBackgroundResource(R.drawable.exam_cell_unanswered);
            numberText.setTextColor(ContextCompat.getColor(mContext, R.color.text_dark));
        } else {
            numberText.setBackgroundResource(R.drawable.exam_cell_answered);
            numberText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return view;
    }
}
