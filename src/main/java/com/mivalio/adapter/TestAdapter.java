/*
 * Shows exam subjects in a ViewPager, one page per subject with four radio options. setView binds
 * the pager and reports page changes, including one report for the starting page. onClickView and
 * setPositionCurrent move the pager only within bounds. Each page's radio group writes the chosen
 * letter straight into its SubjectBean, and a recreated page restores that letter, so the beans in
 * the list are where the answers are stored.
 */
package com.mivalio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivalio.R;
import com.mivalio.bean.SubjectBean;

import java.util.ArrayList;

/**
 * 考试题目翻页适配器：每页一道题，四个选项单选
 */
public class TestAdapter extends PagerAdapter {

    /**
     * OPTION_IDS and OPTION_LETTERS are parallel arrays: index i pairs a radio button id with the
     * letter stored for it, so index 2 is option_c and "C".
     */
    private static final int[] OPTION_IDS = {R.id.option_a, R.id.option_b, R.id.option_c, R.id.option_d};
    private static final String[] OPTION_LETTERS = {"A", "B", "C", "D"};

    private Context mContext;
    private ArrayList<SubjectBean> mSubjectList;
    private ViewPager mViewPager;
    /**
     * The page-change callback reads this field at each event instead of capturing it, so it
     * always uses the listener that setView stored last.
     */
    private OnPageSwitchListener mPageSwitchListener;

    public TestAdapter(Context context, ArrayList<SubjectBean> subjectList) {
        this.mContext = context;
        this.mSubjectList = subjectList;
    }

    /**
     * 绑定ViewPager，并监听翻页
     *
     * @param viewPager 显示题目的ViewPager
     * @param listener  翻页回调，位置从0开始
     */
    public void setView(ViewPager viewPager, OnPageSwitchListener listener) {
        this.mViewPager = viewPager;
        this.mPageSwitchListener = listener;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mPageSwitchListener != null) {
                    mPageSwitchListener.onSelect(position);
                }
            }
        });
        // 初始页不会触发onPageSelected，手动通知一次
        if (listener != null) {
            listener.onSelect(viewPager.getCurrentItem());
        }
    }

    /**
     * 上一题/下一题按钮
     */
    public void onClickView(View view) {
        // The buttons do nothing until setView has bound a pager.
        if (mViewPager == null) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        if (view.getId() == R.id.test_last_subject_text) {
            if (current > 0) {
                mViewPager.setCurrentItem(current - 1);
            }
        } else if (view.getId() == R.id.test_next_subject_text) {
            // On the first or last subject the matching button is ignored, so the index stays
            // within 0..getCount()-1.
            if (current < getCount() - 1) {
                mViewPager.setCurrentItem(current + 1);
            }
        }
    }

    /**
     * 跳转到指定题目
     *
     * @param position 从0开始的位置
     */
    public void setPositionCurrent(int position) {
        // Out-of-range positions are ignored; passing false turns off the scroll animation, so a
        // jump from the answer card happens at once.
        if (mViewPager != null && position >= 0 && position < getCount()) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public int getCount() {
        return mSubjectList == null ? 0 : mSubjectList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SubjectBean subject = mSubjectList.get(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_test_subject, container, false);

        TextView questionText = (TextView) page.findViewById(R.id.test_subject_question_text);
        // A testNo of 0 or less falls back to the 1-based position; for example, position 4 is
        // labelled "5.".
        int number = subject.getTestNo() > 0 ? subject.getTestNo() : position + 1;
        questionText.setText(number + ". " + subject.getQuestion());

        String[] options = {subject.getOptionA(), subject.getOptionB(), subject.getOptionC(), subject.getOptionD()};
        RadioGroup group = (RadioGroup) page.findViewById(R.id.test_subject_option_group);
        for (int i = 0; i < OPTION_IDS.length; i++) {
            RadioButton button = (RadioButton) page.findViewById(OPTION_IDS[i]);
            button.setText(OPTION_LETTERS[i] + ". " + options[i]);
            // 重新创建页面时显示已选答案
            if (OPTION_LETTERS[i].equals(subject.getSelectedOption())) {
                // The group is checked before its listener is attached, so restoring a saved
                // answer does not trigger the listener.
                group.check(OPTION_IDS[i]);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id back to its letter; an id that is not in OPTION_IDS
                // leaves the saved option unchanged.
                for (int i = 0; i < OPTION_IDS.length; i++) {
                    if (OPTION_IDS[i] == checkedId) {
                        subject.setSelectedOption(OPTION_LETTERS[i]);
                    }
                }
            }
        });

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page discards its views, but the answer stays in the bean for the next
        // instantiateItem.
        container.removeView((View) object);
    }

    public interface OnPageSwitchListener {
        void onSelect(int position);
    }
}
