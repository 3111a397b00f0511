/*
 * Holds one notice as received: id, title, creation time, type code, expiry, body text, a read
 * flag and a system flag. Accessors are plain getters and setters; the boolean flags use is/set
 * names instead of get/set.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;

/**
 * 通知
 */
public class NotificationBean extends BaseCallModel implements Serializable {

    private static final long serialVersionUID = 9L;

    private String notifyId; // 通知guid
    private String notifyName; // 通知名称
    private String createdTime;  // 通知发表时间
    /**
     * Defaults to "0"; NotificationAdapter checks for exactly "1" to label a row as a personal
     * notice and treats every other value, including this default, as an announcement.
     */
    private String notifyType = "0"; // 通知类型  0 公告  1 通知（针对个人）
    private String expiryDate;  // 有效期
    private String notifyContent; // 通知内容
    /**
     * Starts false, so a notice is unread until setRead(true); the adapter marks unread rows with
     * an asterisk.
     */
    private boolean isRead = false; // 是否已读
    private boolean isNotifySystem = false; // 是否为系统通知

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getNotifyName() {
        return notifyName;
    }

    public void setNotifyName(String notifyName) {
        this.notifyName = notifyName;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isNotifySystem() {
        return isNotifySystem;
    }

    public void setNotifySystem(boolean notifySystem) {
        isNotifySystem = notifySystem;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
