/*
 * Holds one message row: its heading, its text and a flag for whether the row is shown expanded.
 */
package com.brirenia.chinaselfstorage.bean;

/**
 * 我的消息
 */
public class MyMsg {

    /* 消息类型, shown as the heading */
    private String title;

    /* 消息内容 */
    private String desc;

    /* 是否展开 */
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * expand starts false, so each message begins collapsed until the flag is set.
     */
    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
