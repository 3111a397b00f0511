/*
 * Carries a list of NotificationBean entries alongside the fields inherited from BaseCallModel;
 * the list is a public field and is also reachable through its getter and setter.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取所有通知列表
 */
public class AllNotifications extends BaseCallModel implements Serializable {

    private static final long serialVersionUID = 28L;

    public ArrayList<NotificationBean> datas;

    public ArrayList<NotificationBean> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<NotificationBean> datas) {
        this.datas = datas;
    }

}
