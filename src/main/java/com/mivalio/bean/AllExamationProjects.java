/*
 * Holds a list of ExamationProject entries, plus the fields inherited from BaseCallModel, behind a
 * plain getter and setter, and is serializable.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AllExamationProjects extends BaseCallModel implements Serializable {

    private static final long serialVersionUID = 18L;

    public ArrayList<ExamationProject> datas;

    public ArrayList<ExamationProject> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ExamationProject> datas) {
        this.datas = datas;
    }

}
