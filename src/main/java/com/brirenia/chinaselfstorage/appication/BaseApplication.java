/*
 * Keeps app-wide state in static fields and sets up the libraries when the process starts.
 * onCreate sets up the image loader first, then the Baidu map SDK, then the EaseUI chat layer.
 * Screens share the chosen city, the chosen plans, the packed goods and the cid through the static
 * getters and setters. These values live only as long as the process and are lost when it is
 * recreated.
 */
package com.brirenia.chinaselfstorage.appication;

import android.app.Application;
import android.content.res.Configuration;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.easeui.controller.EaseUI;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.image.ImageLoaderConfig;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    // 当前选择的城市
    private static String choicedCity;
    // 存放当前的  服务套餐
    private static List<JaCaseBean> choicedJacases = new ArrayList<>();
    // 打包储的商品
    private static List<PackageReceivedGoods> choicedGoods = new ArrayList<>();
    /**
     * Only setCid writes this field, so it stays null until setCid is first called.
     */
    private static String cid;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, before any activity starts, so the image loader is ready
        // before any screen asks it for an image.
        ImageLoaderConfig.initImageLoader(this, Constant.BASE_IMAGE_CACHE);
        //百度地图
        SDKInitializer.initialize(this);
        //环信聊天室
        EaseUI.getInstance().init(this);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static String getChoicedCity() {
        return choicedCity;
    }

    public static void setChoicedCity(String choicedCity) {
        BaseApplication.choicedCity = choicedCity;
    }

    /**
     * Returns the shared list itself, so a caller that adds to or removes from it changes what
     * every other caller sees.
     */
    public static List<JaCaseBean> getChoicedJacases() {
        return choicedJacases;
    }

    /**
     * Replaces the shared reference instead of filling the old list, so a null argument makes
     * later getChoicedJacases calls return null.
     */
    public static void setChoicedJacases(List<JaCaseBean> choicedJacases) {
        BaseApplication.choicedJacases = choicedJacases;
    }

    public static List<PackageReceivedGoods> getChoicedGoods() {
        return choicedGoods;
    }

    /**
     * Like setChoicedJacases, this swaps the reference, and earlier callers still holding the old
     * list will not see the new one.
     */
    public static void setChoicedGoods(List<PackageReceivedGoods> choicedGoods) {
        BaseApplication.choicedGoods = choicedGoods;
    }

    public static String getCid() {
        return cid;
    }

    public static void setCid(String cid) {
        BaseApplication.cid = cid;
    }
}
