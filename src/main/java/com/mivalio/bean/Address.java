/*
 * A Serializable description of one exam location: the place text, the A and B exam durations
 * stored as strings, and its list of exam times. There are only getters, and nothing in the class
 * sets the fields.
 */
package com.mivalio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报名点（考试地点）信息
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 812L;

    private String address;//考试地点
    private String examTimeLengthA;//A类考试时长（分钟）
    private String examTimeLengthB;//B类考试时长（分钟）
    private List<ExamTime> listExamTime;//考试时间

    public String getAddress() {
        return address;
    }

    public String getExamTimeLengthA() {
        return examTimeLengthA;
    }

    public String getExamTimeLengthB() {
        return examTimeLengthB;
    }

    public List<ExamTime> getListExamTime() {
        return listExamTime;
    }
}
