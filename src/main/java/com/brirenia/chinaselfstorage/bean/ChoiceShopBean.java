/*
 * Serializable shop choice that joins server fields (id, name, city) with state the screens set on
 * it: store time, pick-up time and a selected flag. id and name have no setters, so only Gson or
 * deserialization sets them.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

/**
 * 选择的门店. Gson fills id, name and city; the rest is set by the screens.
 */
public class ChoiceShopBean implements Serializable {

    private static final long serialVersionUID = 6004207421877406113L;

    private long id;

    private String name;

    private String city;

    /* 存入时间 */
    private String startTime;

    /* 取出时间 */
    private String endTime;

    /* 是否选中 */
    private boolean isChoice;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    /**
     * city can be replaced after loading, unlike id and name.
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Times are plain strings; no format or order is checked, so endTime may precede startTime.
     */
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

    public boolean isChoice() {
        return isChoice;
    }

    /**
     * The flag starts false for every shop Gson creates unless the JSON carries isChoice.
     */
    public void setChoice(boolean choice) {
        isChoice = choice;
    }
}
