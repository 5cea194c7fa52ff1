/*
 * Maps one announcement to a row of the xUtils database table Advice, each field to the column
 * named in its annotation.
 */
package com.brirenia.chinaselfstorage.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 首页公告, cached in the local database.
 */
@Table(name = "Advice")
public class Advice {
    /**
     * 主键
     */
    @Column(column = "id")
    private long id;

    /**
     * Column names are fixed by the annotations, so renaming a field keeps the stored column.
     */
    @Column(column = "title")
    private String title;

    @Column(column = "content")
    private String content;

    /* 图片路径 */
    @Column(column = "picture")
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored path string; no image is loaded here.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
