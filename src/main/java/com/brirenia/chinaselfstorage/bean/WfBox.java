/*
 * Serializable record for one box that Gson fills from several replies. It holds ids, name,
 * pictures, price, sizes, rent dates and fees, plus client state for selection, take type,
 * delivery date and extension. id, orderId, the detail id, the pictures, the sizes and the rent
 * dates have getters only, so only deserialization sets them. Unlike JaCaseBean it defines no
 * equals or hashCode, so two objects for the same box count as different in lists and sets.
 */
package com.brirenia.chinaselfstorage.bean;

import ab.util.model.ChoiceDate;

import java.io.Serializable;

/**
 * 万福盒子. Gson fills it from "wanfuBox" and the pick/relet info replies.
 */
public class WfBox implements Serializable {

    /**
     * Explicit version id for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 5310874215660983127L;

    /* 盒子id */
    private long id;

    /* 订单id */
    private long orderId;

    /* 订单明细id */
    private long wanfuBoxOrderDetailId;

    private String name;

    private String picture;

    /**
     * A second image path beside picture; both are plain strings.
     */
    private String headurl;

    /* 月租单价 */
    private double price;

    /**
     * Gson maps by field name, so this is read from the JSON key lenght as written.
     */
    private int lenght;

    private int width;

    private int height;

    /**
     * Rent dates stay strings; no parsing or order check happens here.
     */
    private String rentStartDate;

    private String rentEndDate;

    /* 地址 */
    private String address;

    /* 订单编号 */
    private String orderNo;

    /* 存入时间 */
    private String startTime;

    /* 存放月数 */
    private int month;

    /* 归还状态 */
    private int backStatus;

    /**
     * Amount tied to the return status, kept as a double like the other amounts.
     */
    private double backStatusMoney;

    /* 押金 */
    private double deposit;

    /* 物流费 */
    private double logisticsFee;

    /* 数量 */
    private int count;

    /* 是否选中 */
    private boolean choice;

    /* 1 自取 2 上门 */
    private int takeType;

    /* 送达时间 */
    private ChoiceDate sendTimeDate;

    /* 延期月数 */
    private int postMonth;

    /* 延期费用 */
    private double totalCost;

    /**
     * There are no setters for id, orderId or wanfuBoxOrderDetailId, so they come only from Gson
     * or deserialization.
     */
    public long getId() {
        return id;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getWanfuBoxOrderDetailId() {
        return wanfuBoxOrderDetailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public String getHeadurl() {
        return headurl;
    }

    public double getPrice() {
        return price;
    }

    /**
     * price can be changed after loading, unlike the sizes.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getLenght() {
        return lenght;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getMonth() {
        return month;
    }

    /**
     * The original storage length in months, kept apart from postMonth.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public int getBackStatus() {
        return backStatus;
    }

    public void setBackStatus(int backStatus) {
        this.backStatus = backStatus;
    }

    public double getBackStatusMoney() {
        return backStatusMoney;
    }

    public void setBackStatusMoney(double backStatusMoney) {
        this.backStatusMoney = backStatusMoney;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getLogisticsFee() {
        return logisticsFee;
    }

    public void setLogisticsFee(double logisticsFee) {
        this.logisticsFee = logisticsFee;
    }

    public int getCount() {
        return count;
    }

    /**
     * count is client state; no bound is checked, so zero or negative values are stored.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    /**
     * Raw code, 1 self pick-up or 2 door delivery per the field note; other values are not
     * rejected.
     */
    public int getTakeType() {
        return takeType;
    }

    public void setTakeType(int takeType) {
        this.takeType = takeType;
    }

    /**
     * A ChoiceDate object, unlike the string dates, so serializing this box also serializes it.
     */
    public ChoiceDate getSendTimeDate() {
        return sendTimeDate;
    }

    public void setSendTimeDate(ChoiceDate sendTimeDate) {
        this.sendTimeDate = sendTimeDate;
    }

    public int getPostMonth() {
        return postMonth;
    }

    public void setPostMonth(int postMonth) {
        this.postMonth = postMonth;
    }

    public double getTotalCost() {
        return totalCost;
    }

    /**
     * Stored as given; not derived from postMonth and price here.
     */
    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }
}
