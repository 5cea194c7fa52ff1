/*
 * Serializable holder for one order awaiting payment: id, order number, amount, description and
 * payment method, all settable and unchecked.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

/**
 * 待支付订单, handed to the payment screen.
 */
public class PayOrder implements Serializable {

    /**
     * Explicit version id for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = -1489357254412708735L;

    /* 订单id */
    private long id;

    /* 订单编号 */
    private String orderNo;

    /* 订单金额 */
    private double fee;

    /* 订单描述 */
    private String orderBody;

    /* 支付方式 */
    private String payType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getFee() {
        return fee;
    }

    /**
     * fee is a double; no rounding or conversion into another unit happens here.
     */
    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * payType is a free string; no set of allowed values is enforced here.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }
}
