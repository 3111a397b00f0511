/*
 * Describes one exam or registration project: its identity, status codes, exam and sign-up time
 * windows, certificate data, location details, a list of sign-up points, and confirmation and test
 * result fields. Each field is reached through a getter and setter with no logic, and toString is
 * the only method that derives anything. Times are kept as strings, so any ordering or parsing is
 * left to the caller.
 */
package com.mivalio.bean;

import com.mivalio.task.BaseCallModel;

import java.io.Serializable;
import java.util.List;

/**
 * 报名的考试项目信息
 */
public class ExamationProject extends BaseCallModel implements Serializable {

    private static final long serialVersionUID = 8L;

    private String projId;// 考试/报名项目ID

    private String projName;// 考试/报名项目名称

    /**
     * Defaults to 0, so an instance never given a status reports the normal state instead of null.
     */
    private Integer projStatus = 0; // 当前状态 0 正常 1 停止报名

    private String startTime; // 考试开始时间

    private String endTime; // 考试结束时间

    /**
     * Initialised to "A", so getCurType returns "A" rather than null when nothing has set it.
     */
    private String curType = "A";//证别类型

    private String curCertificate;//证别

    private String remark;//备注

    private String examCity;//考试城市

    private String signUpRemark;//考生注意

    /**
     * The list reference is stored and returned as given, so changes a caller makes through it are
     * seen by every holder of this object.
     */
    private List<Address> addressList;//报名点

    private String signupEndTime; // 报名结束时间

    private String signupStartTime; // 报名开始时间

    /**
     * Defaults to 0 like projStatus, so unset instances report the first listed state.
     */
    private Integer curStatus = 0; // 证别信息 0 码 1 无码

    private String location;//考试地点

    /**
     * Confirmation is a one-letter string rather than a boolean; the setter does no checking, so
     * null or any other value can be stored.
     */
    private String confirmFlag;// 是否确认  Y确认 N待确认
    private String confirmTime; //确认时间
    private String testResult;//测试结果
    private String testStatus;//考试状态

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public String getProjId() {
        return projId;
    }

    /**
     * Named setProId, not setProjId, while the getter is getProjId; callers must use this
     * spelling.
     */
    public void setProId(String projId) {
        this.projId = projId;
    }

    public String getProjName() {
        return projName;
    }

    /**
     * Named setName, though it writes projName and the matching getter is getProjName.
     */
    public void setName(String projName) {
        this.projName = projName;
    }

    public Integer getProjStatus() {
        return projStatus;
    }

    public void setProjStatus(Integer projStatus) {
        this.projStatus = projStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignupEndTime() {
        return signupEndTime;
    }

    public void setSignupEndTime(String signupEndTime) {
        this.signupEndTime = signupEndTime;
    }

    public String getSignupStartTime() {
        return signupStartTime;
    }

    public void setSignupStartTime(String signupStartTime) {
        this.signupStartTime = signupStartTime;
    }

    public Integer getCurStatus() {
        return curStatus;
    }

    public void setCurStatus(Integer curStatus) {
        this.curStatus = curStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCurType() {
        return curType;
    }

    public void setCurType(String curType) {
        this.curType = curType;
    }

    public String getCurCertificate() {
        return curCertificate;
    }

    public void setCurCertificate(String curCertificate) {
        this.curCertificate = curCertificate;
    }

    public String getExamCity() {
        return examCity;
    }

    public void setExamCity(String examCity) {
        this.examCity = examCity;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    @Override
    public String toString() {
        // Returns the project name, so code that renders the object as text, such as a default
        // ArrayAdapter in a list or spinner, shows the name; an unset name yields null.
        return this.projName;
    }

    public String getSignUpRemark() {
        return signUpRemark;
    }

    public void setSignUpRemark(String signUpRemark) {
        this.signUpRemark = signUpRemark;
    }
}
