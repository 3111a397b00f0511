/*
 * One exam question with its four options, the correct letter and the letter the candidate picked.
 * It is Serializable, so a list of these can travel in an Intent, which is how TestResultActivity
 * receives its wrong list. selectedOption is the shared answer state: TestAdapter writes it,
 * AllSubjectAdapter styles cells by whether it is empty, and TestResultActivity shows it beside
 * the correct answer.
 */
package com.mivalio.bean;

import java.io.Serializable;

/**
 * 考试题目
 */
public class SubjectBean implements Serializable {

    private static final long serialVersionUID = 5L;

    private int examId;//题目在试卷中的编号
    private int questionId;//题库中的题目ID
    private String question;//题目内容
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String answer;//正确答案 A-D
    /**
     * Stays null until the candidate picks an option, and both adapters treat that as unanswered.
     */
    private String selectedOption;//考生选择的答案 A-D
    /**
     * Stays 0 when never set, and TestAdapter then numbers the page by its position instead.
     */
    private int testNo;//题号

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getTestNo() {
        return testNo;
    }

    public void setTestNo(int testNo) {
        this.testNo = testNo;
    }
}
