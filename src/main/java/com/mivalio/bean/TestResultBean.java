/*
 * The reply to a submitted exam: the correct count as an int and a description, plus the reply
 * fields inherited from BaseCallModel; it has getters only.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;

/**
 * 交卷后服务器返回的成绩
 */
public class TestResultBean extends BaseCallModel implements Serializable {

    private static final long serialVersionUID = 6L;

    private int grade;//答对的题数
    private String gradeDesc;//成绩说明

    public int getGrade() {
        return grade;
    }

    public String getGradeDesc() {
        return gradeDesc;
    }
}
