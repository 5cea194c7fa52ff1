/*
 * Read-only Serializable shop record filled by Gson: name, city, district, street, phone, picture
 * and coordinates. There are no setters, so values come only from JSON or deserialization.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

/**
 * 门店. Gson fills it from the "shops" reply of getShopDetail.
 */
public class Stores implements Serializable {

    /**
     * Explicit version id for Java serialization; changing it makes earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 1573468927465520184L;

    private String name;

    private String city;

    private String district;

    /* 街道 */
    private String street;

    /* 电话 */
    private String tel;

    private String picture;

    /**
     * Latitude and longitude default to 0.0 when the JSON omits them, which still reads as a real
     * point.
     */
    private double latitude;

    private double longitude;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getTel() {
        return tel;
    }

    public String getPicture() {
        return picture;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
