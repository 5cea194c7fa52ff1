/*
 * Maps one carousel image to a row of the xUtils table Banner. Title, url, redirectUrl and type
 * are stored columns. An ImageView can be attached at runtime to the same object, which keeps the
 * picture and its view together.
 */
package com.brirenia.chinaselfstorage.bean;

import android.widget.ImageView;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 轮播图, cached in the local database. type separates "type_home" from "type_gohome".
 */
@Table(name = "Banner")
public class Banner {
    /**
     * 主键
     */
    @Column(column = "id")
    private long id;

    @Column(column = "title")
    private String title;

    /* 图片路径 */
    @Column(column = "url")
    private String url;

    /* 点击跳转的链接 */
    @Column(column = "redirectUrl")
    private String redirectUrl;

    /**
     * type can be set but this class offers no getter for it.
     */
    @Column(column = "type")
    private String type;

    /* 显示用的图片控件, not stored */
    @Transient
    private transient ImageView imageView;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
