/*
 * Adapts a list of NotificationBean items into list rows, filling a title, a creation time and the
 * content text for each row from the layout resource passed to the constructor.
 */
package com.mivalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivalio.R;
import com.mivalio.bean.NotificationBean;

import java.util.List;

/**
 * 通知数据适配器
 *
 */
public class NotificationAdapter extends ArrayAdapter<NotificationBean> {

    /**
     * Layout resource inflated for every row; the parent class keeps its own copy privately, so it
     * is stored again here for getView.
     */
    private int resourceID;

    public NotificationAdapter(Context context, int textViewResourceId,
                               List<NotificationBean> objects) {
        super(context, textViewResourceId, objects);
        resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationBean nb = getItem(position);
        // A fresh view is inflated on every call and convertView is not reused, so each row is
        // built from scratch.
        View view = LayoutInflater.from(getContext()).inflate(resourceID,
                parent, false);
        TextView title = (TextView) view.findViewById(R.id.notification_list_item_title_text);
        TextView ctime = (TextView) view.findViewById(R.id.notification_create_time_text);
        TextView content = (TextView) view.findViewById(R.id.notification_list_item_content_text);
        // Prefix rule: a type of exactly "1" gives [通知] and any other value gives [公告]; an unread
        // item then gets "* " appended, a read one a single space. For example, type "1", unread,
        // name "Exam" yields "[通知]* Exam".
        String typestr = "[公告]";
        String text = "";
        if (nb.getNotifyType().equals("1"))
            typestr = "[通知]";
        if (!nb.isRead())
            typestr += "* ";
        else
            typestr += " ";
        text += typestr + nb.getNotifyName();
        title.setText(text);
        ctime.setText(nb.getCreatedTime());
        content.setText(nb.getNotifyContent());
        return view;
    }

}
