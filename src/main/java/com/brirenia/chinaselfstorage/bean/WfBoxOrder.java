/*
 * A serializable holder for one order being filled in step by step: user, address, coupon, chosen
 * shop, ID document, take type, pick and other take times, the box, the save time and the amounts.
 * The money breakdown lives in a separate WfBoxCountBean, while totalAmount is a separate stored
 * double. Two fields have defaults, idCardType and takeType; every other field starts at zero or
 * null.
 */
package com.brirenia.chinaselfstorage.bean;

import ab.util.model.ChoiceDate;

import java.io.Serializable;

public class WfBoxOrder implements Serializable {


    /**
     * Fixed serialization id for this order object; changing it breaks reading earlier serialized
     * instances.
     */
    private static final long serialVersionUID = -5526071856698621323L;

    private long userId;

    private Address address;

    private RedPackage redPackage;

    private ChoiceShopBean choiceShop;

    private String idCard;

    /**
     * Defaults to the ID-card label, so an order keeps this type unless setIdCardType replaces it.
     */
    private String idCardType = "身份证号";

    /**
     * The take type is a string, not an int, and starts as "0", so compare it with equals rather
     * than ==.
     */
    private String takeType = "0";

    /**
     * pickTime and otherTakeTime are ChoiceDate values from ab.util.model and stay null until set.
     */
    private ChoiceDate pickTime;

    private ChoiceDate otherTakeTime;

    private WfBox wfBox;

    /**
     * An int that starts at 0 and is never checked against a range here.
     */
    private int saveTime;

    /**
     * Set on its own and not read from wfBoxCountBean, so the two can disagree if only one is
     * updated.
     */
    private double totalAmount;

    private WfBoxCountBean wfBoxCountBean;

    /**
     * Returns null until setWfBoxCountBean is called.
     */
    public WfBoxCountBean getWfBoxCountBean() {
        return wfBoxCountBean;
    }

    public void setWfBoxCountBean(WfBoxCountBean wfBoxCountBean) {
        this.wfBoxCountBean = wfBoxCountBean;
    }

    public WfBox getWfBox() {
        return wfBox;
    }

    public void setWfBox(WfBox wfBox) {
        this.wfBox = wfBox;
    }

    public long getUserId() {
        return userId;
    }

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

    public ChoiceShopBean getChoiceShop() {
        return choiceShop;
    }

    public void setChoiceShop(ChoiceShopBean choiceShop) {
        this.choiceShop = choiceShop;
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

    public String getTakeType() {
        return takeType;
    }

    public void setTakeType(String takeType) {
        this.takeType = takeType;
    }

    public ChoiceDate getPickTime() {
        return pickTime;
    }

    public void setPickTime(ChoiceDate pickTime) {
        this.pickTime = pickTime;
    }

    public ChoiceDate getOtherTakeTime() {
        return otherTakeTime;
    }

    public void setOtherTakeTime(ChoiceDate otherTakeTime) {
        this.otherTakeTime = otherTakeTime;
    }

    public int getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

}
