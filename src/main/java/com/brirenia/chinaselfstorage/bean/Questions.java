/*
 * Plays two roles: as a group it carries questionType and mDatas, the questions in that group, and
 * as an item it carries question and answer. Nothing keeps the roles apart, so the fields a role
 * does not use stay null.
 */
package com.brirenia.chinaselfstorage.bean;

import java.util.List;

/**
 * 常见问题. A group holder (questionType + mDatas) as well as an item.
 */
public class Questions {

    /**
     * An Integer, so it stays null until setqId is called.
     */
    private Integer qId;

    /* 问题分类 */
    private String questionType;

    private String question;

    private String answer;

    /* 分类下的问题 */
    private List<Questions> mDatas;

    public void setqId(Integer qId) {
        this.qId = qId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<Questions> getmDatas() {
        return mDatas;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setmDatas(List<Questions> mDatas) {
        this.mDatas = mDatas;
    }
}
