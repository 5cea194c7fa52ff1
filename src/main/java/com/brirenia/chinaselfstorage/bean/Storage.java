/*
 * A storage order item that carries both data for submitting an order and data for showing
 * existing orders. Chosen shop and plan, address, coupon, start and end Calendars, payment cycle
 * and logistics flag are filled in while an order is built. Rent dates, deposits, payment amounts
 * and back status describe an existing unit or order. The class only stores values and computes
 * nothing. Two defaults matter: paymentcycle starts at 1 and isNeedlog starts at true, while every
 * other field starts at zero, false or null.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 通用->存物
 */
public class Storage implements Serializable {

    /**
     * Fixed serialization id so serialized Storage instances stay compatible while it is
     * unchanged.
     */
    private static final long serialVersionUID = 2727838826359124433L;

    /* 临时保存中间表 */
    private long storageOrderDetailId;

    /*是否选择(提交订单使用)*/
    private boolean isChoice;
    /*真实费用(提交订单使用)*/
    private double realCost;

    /*备注(提交订单使用)*/
    private String remark;

    /*付款周期(提交订单使用)*/
    private int paymentcycle = 1;

    /*是否需要物流-车辆调度(参数)*/
    private boolean isNeedlog = true;

    /* 订单 包含的 商品*/
    private List<PackageReceivedGoods> packageGoods;

    /* 总体 仓租double（我的预约订单） */
    private double totalPay;

    /* 总体 押金double（我的预约订单） */
    private double totalCost;

    /* 红包(提交订单使用) */
    private RedPackage redPackage;

    /* 地址bean(提交订单使用) */
    private Address address;

    /* 开始时间(提交订单使用) */
    private Calendar startDate;

    /* 离开时间(提交订单使用) */
    private Calendar endDate;

    /* 选择的仓库(提交订单使用) */
    private ChoiceShopBean choiceShopBean;

    /* 选择的方案(提交订单使用) */
    private ChoicePlansBean choicePlansBean;

    /**
     * id is separate from storageId, storageOrderId, storageOrderDetailId and newStorageId, and
     * each has its own accessors.
     */
    private long id;

    private String name;

    /* 租期开始 */
    private String rentStartDate;

    /* 租期结束 */
    private String rentEndDate;

    /* 面积/注释--规格 */
    private double size;

    /*地址*/
    private String url;

    /**
     * Stored as given, with no range check.
     */
    private int storageNumber;

    /**
     * An integer status with no meaning defined in this class, paired with backStatusMoney.
     */
    private int backStatus;

    private double backStatusMoney;

    /**
     * The totalPrice field is declared just below these accessors and, like totalPay and
     * totalCost, is only stored, never derived.
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    private double totalPrice;

    /**
     * storageId and shopId are int while storageOrderId and newStorageId are long, so conversions
     * between them need care.
     */
    private int storageId;

    private int shopId;

    //订单id
    private long storageOrderId;

    //储存金额
    private double price;

    //押金
    private double oldDeposit;
    //新押金
    private double newDeposit;

    //压金
    private double deposit;

    //支付金额
    private double payAmount;

    //图片
    private String picture;

    /**
     * newStorageId is declared after its accessors and is a separate id, kept apart from
     * storageId.
     */
    public long getNewStorageId() {
        return newStorageId;
    }

    public void setNewStorageId(long newStorageId) {
        this.newStorageId = newStorageId;
    }

    /* 续版订单创建数据采用  抽取的时候*/
    private long newStorageId;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getNewDeposit() {
        return newDeposit;
    }

    public void setNewDeposit(double newDeposit) {
        this.newDeposit = newDeposit;
    }

    public double getOldDeposit() {
        return oldDeposit;
    }

    public void setOldDeposit(double oldDeposit) {
        this.oldDeposit = oldDeposit;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getStorageId() {
        return storageId;
    }

    public void setStorageId(int storageId) {
        this.storageId = storageId;
    }

    public int getBackStatus() {
        return backStatus;
    }

    public void setBackStatus(int backStatus) {
        this.backStatus = backStatus;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getBackStatusMoney() {
        return backStatusMoney;
    }

    public void setBackStatusMoney(double backStatusMoney) {
        this.backStatusMoney = backStatusMoney;
    }

    /**
     * Overload taking an int, which widens into the same long field as the long overload below;
     * which one runs depends on the static type of the argument.
     */
    public void setStorageOrderId(int storageOrderId) {
        this.storageOrderId = storageOrderId;
    }

    public long getStorageOrderId() {
        return storageOrderId;
    }

    /**
     * The long overload; an int argument picks the overload above, but both store the same value.
     */
    public void setStorageOrderId(long storageOrderId) {
        this.storageOrderId = storageOrderId;
    }

    public long getStorageOrderDetailId() {
        return storageOrderDetailId;
    }

    public void setStorageOrderDetailId(long storageOrderDetailId) {
        this.storageOrderDetailId = storageOrderDetailId;
    }

    /**
     * The selection flag is false by default, so items start out unselected.
     */
    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }

    public double getRealCost() {
        return realCost;
    }

    public void setRealCost(double realCost) {
        this.realCost = realCost;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Defaults to 1, so an order built without calling this setter uses a cycle of 1.
     */
    public int getPaymentcycle() {
        return paymentcycle;
    }

    public void setPaymentcycle(int paymentcycle) {
        this.paymentcycle = paymentcycle;
    }

    /**
     * Defaults to true, so logistics is requested unless setNeedlog(false) is called.
     */
    public boolean isNeedlog() {
        return isNeedlog;
    }

    public void setNeedlog(boolean needlog) {
        isNeedlog = needlog;
    }

    /**
     * Has no initializer, unlike the shared lists in the application class, so this returns null
     * until setPackageGoods runs.
     */
    public List<PackageReceivedGoods> getPackageGoods() {
        return packageGoods;
    }

    public void setPackageGoods(List<PackageReceivedGoods> packageGoods) {
        this.packageGoods = packageGoods;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public RedPackage getRedPackage() {
        return redPackage;
    }

    public void setRedPackage(RedPackage redPackage) {
        this.redPackage = redPackage;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Returns the stored Calendar itself, so changing the returned object changes this order's
     * start date.
     */
    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * Keeps the caller's Calendar reference, so later changes to that object also show up here.
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public ChoiceShopBean getChoiceShopBean() {
        return choiceShopBean;
    }

    public void setChoiceShopBean(ChoiceShopBean choiceShopBean) {
        this.choiceShopBean = choiceShopBean;
    }

    public ChoicePlansBean getChoicePlansBean() {
        return choicePlansBean;
    }

    public void setChoicePlansBean(ChoicePlansBean choicePlansBean) {
        this.choicePlansBean = choicePlansBean;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Rent dates are plain strings with no parsing, unlike the Calendar startDate and endDate used
     * when building an order.
     */
    public String getRentEndDate() {
        return rentEndDate;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public void setRentEndDate(String rentEndDate) {
        this.rentEndDate = rentEndDate;
    }

    /**
     * size is a double, so a size can be fractional.
     */
    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getStorageNumber() {
        return storageNumber;
    }

    public void setStorageNumber(int storageNumber) {
        this.storageNumber = storageNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
