/*
 * A coupon entry made of its code, face value, validity text and state, all kept as strings. It
 * can also hold a list of further RedPackage entries in mDatas, so one instance can act as a
 * container for a returned list.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的优惠券返回 红包信息 以及状态
 */
public class RedPackage implements Serializable {
    /**
     * Fixed serialization id so instances keep deserializing while this id stays the same.
     */
    private static final long serialVersionUID = 6780846719992083967L;

    private String state;


    //接收 接口返回 list  暂不明确什么字段接收
    private List<RedPackage> mDatas;

    /**
     * 优惠券面额
     */
    private String money ;

    /**
     * 优惠券编码
     */
    private String packetCode;

    public String getPacketCode() {
        return packetCode;
    }

    public void setPacketCode(String packetCode) {
        this.packetCode = packetCode;
    }

    /**
     * A list of the same type; it stays null until setmDatas is called, so callers must check for
     * null before iterating.
     */
    public List<RedPackage> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<RedPackage> mDatas) {
        this.mDatas = mDatas;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * valid_time is declared further down, after its accessors, and holds the validity period as
     * raw text.
     */
    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    /* 有效期 */
    private String valid_time;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
