/*
 * Collects the client's choices for one box order: user, address, red package, ID card and its
 * type, pick-up time, chosen boxes, months, box count, total and a count bean. It is a plain
 * Serializable holder with no checks, so each value is only as valid as the code that set it.
 * Serializing the order also serializes the nested Address, RedPackage, ChoiceDate, JaCaseBean
 * list and JABoxCountBean, so each of those must be serializable too.
 */
package com.brirenia.chinaselfstorage.bean;

import ab.util.model.ChoiceDate;

import java.io.Serializable;
import java.util.List;

/**
 * 金安箱订单 (client side), the counterpart of WfBoxOrder.
 */
public class JABoxOrder implements Serializable {

    private static final long serialVersionUID = 3871095402264750938L;

    private long userId;

    private Address address;

    private RedPackage redPackage;

    private String idCard;

    /**
     * Starts with the label 身份证号 (ID card number) until a screen sets another ID type.
     */
    private String idCardType = "身份证号";

    private ChoiceDate pickTime;

    private List<JaCaseBean> jaCaseBeans;

    /* 存放时间(月) */
    private int saveTime;

    /* 箱子数量 */
    private int count;

    /**
     * Stored as given; nothing here derives it from count, months or box prices.
     */
    private double totalAmount;

    private JABoxCountBean jaBoxCountBean;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public RedPackage getRedPackage() {
        return redPackage;
    }

    public void setRedPackage(RedPackage redPackage) {
        this.redPackage = redPackage;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public ChoiceDate getPickTime() {
        return pickTime;
    }

    public void setPickTime(ChoiceDate pickTime) {
        this.pickTime = pickTime;
    }

    public List<JaCaseBean> getJaCaseBeans() {
        return jaCaseBeans;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list also change the order.
     */
    public void setJaCaseBeans(List<JaCaseBean> jaCaseBeans) {
        this.jaCaseBeans = jaCaseBeans;
    }

    public int getSaveTime() {
        return saveTime;
    }

    /**
     * Months are stored unchecked, so zero or negative values pass through.
     */
    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public JABoxCountBean getJaBoxCountBean() {
        return jaBoxCountBean;
    }

    public void setJaBoxCountBean(JABoxCountBean jaBoxCountBean) {
        this.jaBoxCountBean = jaBoxCountBean;
    }
}
