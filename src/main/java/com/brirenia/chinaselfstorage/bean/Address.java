/*
 * Holds one delivery address as a Serializable object, which it must be to sit inside the
 * Serializable JABoxOrder. Contact, mobile and detail address can only be read here, while the
 * region fields and the default flag can also be set after Gson fills them.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

/**
 * 收货地址. Gson fills it from the server's address objects, so the field names are the JSON keys.
 */
public class Address implements Serializable {

    /**
     * Explicit version id for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 4166412437150622519L;

    private long id;

    /* 联系人 */
    private String contact;

    /* 联系电话 */
    private String mobile;

    /* 详细地址 */
    private String detailAddress;

    private String province;

    private String city;

    private String district;

    /* 是否默认地址 */
    private boolean idDefault;

    public long getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Province, city and district can be overwritten after loading; no check ties them to each
     * other.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Accessor names follow the field idDefault, and Gson reads that same key.
     */
    public boolean isIdDefault() {
        return idDefault;
    }

    public void setIdDefault(boolean idDefault) {
        this.idDefault = idDefault;
    }
}
