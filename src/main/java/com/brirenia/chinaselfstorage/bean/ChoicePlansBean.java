package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

/**
 * 存物 -> 方案选择 (a storage unit of the chosen shop). Built from the "storages" reply.
 */
public class ChoicePlansBean implements Serializable {

    private static final long serialVersionUID = -3216710940566214786L;

    /* 仓位id, sent later as storageId */
    private long id;

    /* 月租 */
    private double price;

    /* 押金 */
    private double deposit;

    /* 管理费 */
    private double manageFee;

    /* 面积 */
    private double size;

    private String picture;

    /* 门店名称 */
    private String shopName;

    /* 是否选中 */
    private boolean isChoice;

    public long getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getDeposit() {
        return deposit;
    }

    public double getManageFee() {
        return manageFee;
    }

    public double getSize() {
        return size;
    }

    public String getPicture() {
        return picture;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setChoice(boolean choice) {
        isChoice = choice;
    }
}
