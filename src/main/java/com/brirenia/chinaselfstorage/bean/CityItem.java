package com.brirenia.chinaselfstorage.bean;

/**
 * 省/市/区 one row of the local region database (city.db).
 */
public class CityItem {

    /* 区域编码 */
    private String code;

    /* 区域名称 */
    private String name;

    public CityItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
