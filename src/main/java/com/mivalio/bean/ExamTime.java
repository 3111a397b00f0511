/*
 * Plain serializable record of one exam time slot: an identifier, a validity flag and the start
 * time kept as text.
 */
package com.mivalio.bean;

import java.io.Serializable;

/**
 * 考试时间信息
 *
 */
public class ExamTime implements Serializable {
    private static final long serialVersionUID = 811L;
    private String timeGuid;


    /**
     * Boxed Integer, so it is null until set; compare with equals, or unbox only after a null
     * check.
     */
    private Integer examFlag;// 考试标志 0 有效 1 被取消
    private String strBeginTime;// 考试开始时间

    public String getTimeGuid() {
        return timeGuid;
    }

    public void setTimeGuid(String timeGuid) {
        this.timeGuid = timeGuid;
    }

    public Integer getExamFlag() {
        return examFlag;
    }

    public void setExamFlag(Integer examFlag) {
        this.examFlag = examFlag;
    }

    public String getStrBeginTime() {
        return strBeginTime;
    }

    public void setStrBeginTime(String strBeginTime) {
        this.strBeginTime = strBeginTime;
    }
}
