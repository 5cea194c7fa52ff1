/*
 * Serializable record for one box that Gson fills from several replies. It mixes server fields
 * (ids, names, price, sizes, rent dates, address, fees) with client state (chosen count, selected
 * flag, take type, delivery date, extension months and cost). equals and hashCode identify a box
 * by its id together with its order detail id and ignore every other field, so lists and hash sets
 * treat updated copies of the same box as one.
 */
package com.brirenia.chinaselfstorage.bean;

import ab.util.model.ChoiceDate;

import java.io.Serializable;

/**
 * 金安箱. Gson fills it from "jinanBoxs", "jinanBoxOrderVo" and the pick/relet info replies.
 */
public class JaCaseBean implements Serializable {

    /**
     * Explicit version id for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = -7104652382936502146L;

    /* 箱子id */
    private long id;

    /* 订单id */
    private long jinanBoxOrderId;

    /* 订单明细id */
    private long jinanBoxOrderdetailId;

    /* 箱子名称 */
    private String name;

    /* 用户给箱子起的名字 */
    private String jinanBoxName;

    private String picture;

    /* 月租单价 */
    private double price;

    /**
     * Dimensions are whole numbers; this class fixes no unit for them.
     */
    private int length;

    private int width;

    private int height;

    /**
     * Rent dates stay strings as sent; no parsing or order check happens here.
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

    /* 选择的数量 */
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

    public long getId() {
        return id;
    }

    /**
     * id is a key of equals and hashCode; changing it while the bean sits in a hash set or map
     * hides it from lookups there.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getJinanBoxOrderId() {
        return jinanBoxOrderId;
    }

    public void setJinanBoxOrderId(long jinanBoxOrderId) {
        this.jinanBoxOrderId = jinanBoxOrderId;
    }

    public long getJinanBoxOrderdetailId() {
        return jinanBoxOrderdetailId;
    }

    /**
     * The second key of equals and hashCode, with the same rule as setId.
     */
    public void setJinanBoxOrderdetailId(long jinanBoxOrderdetailId) {
        this.jinanBoxOrderdetailId = jinanBoxOrderdetailId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJinanBoxName() {
        return jinanBoxName;
    }

    public void setJinanBoxName(String jinanBoxName) {
        this.jinanBoxName = jinanBoxName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Monthly unit price; multiplying by months or count is not done here.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public String getRentEndDate() {
        return rentEndDate;
    }

    public void setRentEndDate(String rentEndDate) {
        this.rentEndDate = rentEndDate;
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
     * count is outside equals and hashCode, so changing it leaves the bean findable with
     * List.contains or in a hash set.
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
     * A ChoiceDate object, unlike the string dates above, so it needs its own type when the bean
     * is serialized.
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
     * Stored as given; not computed from postMonth and price here.
     */
    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    /**
     * Two beans are the same box when id and order detail id match; the count is not compared, so
     * List.contains finds a box whose count was changed.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof also rejects null, and it lets a subclass instance compare equal.
        if (!(o instanceof JaCaseBean))
            return false;
        JaCaseBean other = (JaCaseBean) o;
        // Example: beans with id 5 and detail id 9 are equal even if their counts are 2 and 3; id
        // 5 with detail ids 9 and 10 are not equal.
        return id == other.id && jinanBoxOrderdetailId == other.jinanBoxOrderdetailId;
    }

    @Override
    public int hashCode() {
        // Folds each long to an int the way Long.hashCode does and joins the two with 31, using
        // only the fields equals compares, so equal beans hash alike; example: id 1 and detail id
        // 2 give 1*31+2 = 33.
        return (int) (id ^ (id >>> 32)) * 31 + (int) (jinanBoxOrderdetailId ^ (jinanBoxOrderdetailId >>> 32));
    }
}
