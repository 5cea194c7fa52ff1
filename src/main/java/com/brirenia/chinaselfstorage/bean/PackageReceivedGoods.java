/*
 * A goods row in a package, mapped to the "PackageReceivedGoods" table through xUtils @Table and
 * @Column annotations. Most members are plain accessors. getTotal is the exception: it ignores the
 * stored total and always recomputes price times count rounded to two places, so total, goodsPrice
 * and count must be kept in mind together when changing it. The isCheck flag sits beside the
 * mapped columns but has no @Column annotation.
 */
package com.brirenia.chinaselfstorage.bean;

import ab.util.AbMathUtil;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 打包收货中的  打包的商品
 */
@Table(name = "PackageReceivedGoods")
public class PackageReceivedGoods {
    /**
     * 主键
     */
    @Column(column = "id")
    private long id;

    /** 打包的中间表  编号*/
    @Column(column = "packageId")
    private  long packageId;


    /**
     * 商品名称
     */
    @Column(column = "goodsName")
    private String goodsName;

    /**
     * 商品图片片段，,分隔
     */
    @Column(column = "pictureURL")
    private String pictureURL;

    /**
     * 商品数量
     */
    @Column(column = "count")
    private int count;

    /**
     * 商品总价
     */
    @Column(column = "total")
    private double total;
    /**
     * 商品单价
     */
    @Column(column = "goodsPrice")
    private Double goodsPrice;


    /**
     *1 普通商品  2  储物箱
     */
    @Column(column = "productType")
    private String productType;

    /**
     * 商品的 规格   长*宽*高
     */
    @Column(column = "goodsSize")
    private String goodsSize;

    /**
     * 商品的分类名称
     */ @Column(column = "goodsTypeName")
    private String goodsTypeName;

    /**
     * packageId links this row to its package record, while id is the row's own key.
     */
    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    /**
     * The value stored here is written to the total column but is never read back by getTotal.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    private boolean isCheck;

    /**
     * Unboxes goodsPrice, so goodsPrice must be set first or this throws NullPointerException; for
     * example, a price of 9.99 and a count of 3 give 29.970000000000002, which rounds to 29.97.
     */
    public double getTotal() {
        return AbMathUtil.round(goodsPrice * count, 2).doubleValue();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Double getGoodsPrice() {
        return goodsPrice;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * goodsPrice is a boxed Double, so it can hold null, unlike the primitive total and count
     * fields.
     */
    public void setGoodsPrice(Double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }
}
