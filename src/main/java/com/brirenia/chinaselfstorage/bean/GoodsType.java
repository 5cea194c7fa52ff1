package com.brirenia.chinaselfstorage.bean;

import java.util.List;

/**
 * 空间估算 -> 物品. Gson fills the item fields from "spaceEstimations"; a group holder keeps
 * goodsType and datas; the item itself is posted on EventBus when its count changes.
 */
public class GoodsType {

    /** 加 / 减 */
    public enum OptType {
        ADD, DECREASE
    }

    /* 分类 */
    private String goodsType;

    private String name;

    /* 描述 */
    private String describe;

    private String picture;

    /* 体积 */
    private double volumn;

    /* 数量 */
    private int count;

    /* 分类下的物品 */
    private List<GoodsType> datas;

    /* 最近一次的操作 */
    private OptType optType;

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPicture() {
        return picture;
    }

    public double getVolumn() {
        return volumn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GoodsType> getDatas() {
        return datas;
    }

    public void setDatas(List<GoodsType> datas) {
        this.datas = datas;
    }

    public OptType getOptType() {
        return optType;
    }

    public void setOptType(OptType optType) {
        this.optType = optType;
    }
}
