/*
 * Groups a list of SubjectBean entries with a sign-up id and a test type string, on top of the
 * fields inherited from BaseCallModel.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AllSubjectBean extends BaseCallModel implements Serializable {
    private static final long serialVersionUID = 4L;
    /**
     * Public, so callers may read or replace the list directly as well as through the accessors;
     * it stays null until set.
     */
    public ArrayList<SubjectBean> datas;
    public String signUpId;
    public String testType;

    public ArrayList<SubjectBean> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<SubjectBean> datas) {
        this.datas = datas;
    }

    public String getSignUpId() {
        return signUpId;
    }

    public void setSignUpId(String signUpId) {
        this.signUpId = signUpId;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }
}
