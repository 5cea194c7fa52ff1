/*
 * A calculated money breakdown for an order: deposit, management fee, two logistics fees, coupon,
 * amount to pay and total price. Each is a separate double with a getter and setter. The class
 * does no arithmetic of its own, so whatever fills it must keep the fields consistent with each
 * other.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

/**
 * 金额计算实体
 */
public class WfBoxCountBean implements Serializable {

    /**
     * Fixed serialization id; keep it unchanged so serialized breakdowns still load.
     */
    private static final long serialVersionUID = 6244420413463503663L;

    private double deposit;
    /**
     * There are two logistics-fee fields, twiceLogisticsFee and mTwiceLogisticsFee; each has its
     * own accessors and neither is derived from the other.
     */
    private double twiceLogisticsFee;
    private double mTwiceLogisticsFee;
    private double manageFee;
    private double couponFee;
    private double payAccount;
    private double totalPrice;

    /**
     * The getter and setter names keep the m prefix lowercase, so they read getmTwiceLogisticsFee
     * and setmTwiceLogisticsFee.
     */
    public double getmTwiceLogisticsFee() {
        return mTwiceLogisticsFee;
    }

    public void setmTwiceLogisticsFee(double mTwiceLogisticsFee) {
        this.mTwiceLogisticsFee = mTwiceLogisticsFee;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getManageFee() {
        return manageFee;
    }

    public void setManageFee(double manageFee) {
        this.manageFee = manageFee;
    }

    /**
     * payAccount is stored as given and is not computed from the fee and coupon fields.
     */
    public double getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(double payAccount) {
        this.payAccount = payAccount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getTwiceLogisticsFee() {
        return twiceLogisticsFee;
    }

    public void setTwiceLogisticsFee(double twiceLogisticsFee) {
        this.twiceLogisticsFee = twiceLogisticsFee;
    }

    public double getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(double couponFee) {
        this.couponFee = couponFee;
    }
}
