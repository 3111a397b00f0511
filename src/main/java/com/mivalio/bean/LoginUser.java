/*
 * A mutable holder for a registered user's name, identity number, password, security question and
 * answer, and area code. Every field is a plain string with no checks. Unlike the other beans here
 * it does not implement Serializable, so it cannot be passed as a Serializable Intent extra.
 */
package com.mivalio.bean;

/**
 * 注册的用户信息
 */
public class LoginUser {

    private String loginUserName;//用户名
    private String indentityCard;//身份证号
    private String loginPassword;//密码
    private String passwordQuestion;//密保问题
    private String passwordAnswer;//密保答案
    private String loginAreaCode;//所在地区

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getIndentityCard() {
        return indentityCard;
    }

    public void setIndentityCard(String indentityCard) {
        this.indentityCard = indentityCard;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getPasswordQuestion() {
        return passwordQuestion;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public String getPasswordAnswer() {
        return passwordAnswer;
    }

    public void setPasswordAnswer(String passwordAnswer) {
        this.passwordAnswer = passwordAnswer;
    }

    public String getLoginAreaCode() {
        return loginAreaCode;
    }

    public void setLoginAreaCode(String loginAreaCode) {
        this.loginAreaCode = loginAreaCode;
    }
}
