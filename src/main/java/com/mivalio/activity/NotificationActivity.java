/*
 * Shows the notifications passed in through the launching intent, newest first. getData reads the
 * list from the "mNotifications" extra and sorts a copy with SortByCreateDate. It then hands that
 * copy to a NotificationAdapter on the bound ListView. initView must run before initTitleBar and
 * getData, because it sets the layout and binds titleText and mylistview, which both later methods
 * dereference.
 */
package com.mivalio.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mivalio.R;
import com.mivalio.adapter.NotificationAdapter;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.NotificationBean;
import com.mivalio.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 全部通知
 *
 */
public class NotificationActivity extends BaseActivity {


    @Bind(R.id.title_name_text)
    TextView titleText;
    @Bind(R.id.all_notification_listview)
    ListView mylistview;

    private Context mContext;
    private NotificationAdapter mNotificationAdapter;
    private ArrayList<NotificationBean> mNotifications;
    /**
     * Position the list scrolls to after loading; nothing changes it from 0, so the list opens at
     * the newest entry.
     */
    private int mSelectPosi = 0;

    @Override
    protected void initView() {
        mContext = this;
        setContentView(R.layout.activity_notification_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        titleText.setText(getString(R.string.notify_title_list));
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {
        mNotifications = (ArrayList<NotificationBean>) getIntent().getSerializableExtra("mNotifications");
        // Sorting a copy leaves mNotifications in the order it arrived, while the adapter shows
        // the sorted order.
        ArrayList<NotificationBean> arrangeList = new ArrayList<>();
        arrangeList.addAll(mNotifications);
        Collections.sort(arrangeList, new SortByCreateDate());
        mNotificationAdapter = new NotificationAdapter(mContext, R.layout.activity_notification_list_item, arrangeList);
        mylistview.setAdapter(mNotificationAdapter);
        mylistview.setSelection(mSelectPosi);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 按通知生成时间排序，最新的在最前头
     *
     */
    class SortByCreateDate implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // A positive result puts o1 after o2, a negative one puts it before, and 0 keeps the
            // order they came in.
            int compVal = 1;
            NotificationBean s1 = (NotificationBean) o1;
            NotificationBean s2 = (NotificationBean) o2;
            // Notifications without a created time go after those with one.
            if (!StringHelper.isEmpty(s1.getCreatedTime()) && !StringHelper.isEmpty(s2.getCreatedTime())) {
                // Both strings are parsed with this one pattern, so two notifications created in
                // the same second compare as equal.
                String formatNoTimeStr = "yyyy-MM-dd HH:mm:ss";
                Date date1 = StringHelper.parseServerTime(s1.getCreatedTime(), formatNoTimeStr);
                Date date2 = StringHelper.parseServerTime(s2.getCreatedTime(), formatNoTimeStr);
                // A later date sorts first: if o1 was created after o2 the result is -1, equal
                // times give 0, and an earlier o1 gives 1.
                if (date1.getTime() > date2.getTime()) {
                    return -compVal;
                }
                return date1.getTime() == date2.getTime() ? 0 : compVal;
            }
            // Reached when at least one time is empty: both empty returns 0 and keeps their order,
            // only o1 empty returns 1 so it goes after, and only o2 empty returns -1.
            return StringHelper.isEmpty(s1.getCreatedTime()) == StringHelper.isEmpty(s2.getCreatedTime()) ? 0
                    : StringHelper.isEmpty(s1.getCreatedTime()) ? compVal : -compVal;
        }
    }
}
