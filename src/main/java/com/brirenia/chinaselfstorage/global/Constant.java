/*
 * Central holder of values shared across the app: the server base URLs, built once at class load
 * from JVM system properties with fallbacks, plus timeouts, Message and request codes, preference
 * keys and storage paths. LocationService uses the location codes, the preference keys, the
 * timeout and the city database name.
 */
package com.brirenia.chinaselfstorage.global;

import android.os.Environment;

/**
 * 常用常量类
 */
public class Constant {

	/**
	 * 服务器通信
	 */
	public static final String SERVICE_SCHEMA = "http://"; // 服务器地址schema
	/**
	 * System.getProperty falls back to the default when "service.host" is unset, and it is read
	 * only once, when the class is first loaded.
	 */
	public static final String SERVICE_HOST = System.getProperty("service.host", "203.0.113.10"); // 服务器地址域名
	/**
	 * Integer.getInteger returns the default 8080 when the property is missing or is not a valid
	 * integer.
	 */
	public static final int SERVICE_PORT = Integer.getInteger("service.port", 8080); // 服务器地址端口
	/**
	 * The trailing slash means appended paths such as "WanFuJinAn/" need no leading slash. With
	 * the default port the URL ends in ":8080/".
	 */
	public static final String SERVICE_URL = SERVICE_SCHEMA + SERVICE_HOST + ":" + SERVICE_PORT + "/";
	public static final String UPDATE_HOST = System.getProperty("update.host", "203.0.113.20"); // 更新下载地址

	/**
	 * BASE_URL_PATH and BASE_IMAGE_PATH are the same string.
	 */
	public static final String BASE_URL_PATH = SERVICE_URL + "WanFuJinAn/";
	public static final String BASE_IMAGE_PATH = SERVICE_URL + "WanFuJinAn/"; // 图片基础URL
	/**
	 * 30000 ms is 30 seconds.
	 */
	public static final int SERVICE_TIMEOUT = 30000; // 服务器连接超时时间(毫秒)
	
	public static final String WECHAT_PAY = "wechat_pay"; // 微信支付
	public static final String ALIPAY = "alipay"; // 支付宝支付
	
	public static final String REDIRECT_URL = "http://www.baidu.com";
	
	/**
	 * 网络错误提示信息
	 */
	public static final String SYS_ERRO = "哎呀!崩溃了,请重试...";
	public static final String NET_ERRO = "请检查网络连接...";
	
	
	/**Fragment Index*/
	public static final int HOME_FRAGMENT_INDEX = 0;
	public static final int WORK_FRAGMENT_INDEX = 1;
	public static final int DOOR2DOOR_FRAGMENT_INDEX = 2;
	public static final int MINE_FRAGMENT_INDEX = 3;
	
	
	/**pay result*/
	public static final int PAY_REQUEST = 100;
	/**
	 * The values 100, 200, 300 and 400 are distinct, so the pay codes and red-packet codes cannot
	 * be mistaken for each other.
	 */
	public static final int PAY_RESULT = 200; 
	/**RedPacket result*/
	public static final int REDPACKET_REQUEST = 300; //选中红包
	public static final int REDPACKET_RESULT = 400; 
	
	/**page_size*/
	public static final int PAGE_SIZE_3 = 3; 
	public static final int PAGE_SIZE_4 = 4; 
	
	
	/*----定位相关----*/
	//经度
	public static final String LONGITUDE = "longitude";
	//纬度
	public static final String LATITUDE = "latitude";
	//省份
	public static final String PROVINCE = "province";
	//城市
	public static final String CITY = "city";
	//街道
	public static final String STREET = "street";
	
	public static final String CID = "cid";

	/*----最近选择城市----*/
	public static final String RECENT_CITY = "recent_city";
	
	/*----设置通知区等待时间----*/
	public static final int ADVICE_CHANGE_TIME = 10000; // 设置通知区等待时间

	/**
	 * 3000 ms is 3 seconds.
	 */
	public static final int PHOTO_CHANGE_TIME = 3000; // 设置照片等待时间

	/*----定位等待时间----*/
	public static final int LOCATION_TIME = 1000 * 60 *2;//定位时间
	
	/**
	 * LOCATION_SUCC and LOCATION_FAIL differ by one and sit far above the small codes here.
	 * LocationService sends them as Message.what.
	 */
	public static final int LOCATION_SUCC = Integer.MAX_VALUE - 10;//定位成功
	public static final int LOCATION_FAIL = Integer.MAX_VALUE - 11;//定位失败
	/**
	 * LocationService fires its failure timer after 30000 ms, which is well before the 120000 ms
	 * LOCATION_TIME scan span ends.
	 */
	public static final int LOCATION_TIME_OUT  = 1000 * 30;//定位超时
	
	/*----路径相关----*/
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * This path is built under the external storage root captured in SD_PATH at class load. The
	 * trailing slash lets folder names be appended directly.
	 */
	public static final String BASE_PATH = Constant.SD_PATH + "/brirenia/china_storage/";
	
	public static final String BASE_IMAGE_CACHE = Constant.BASE_PATH + "cache/images/";
	
	
	/*----数据库相关----*/
	public static final String CITY_DB_NAME = "city.db"; // 数据库名称
	
	/*---- 倒计时时间1分钟 ----*/
	public static final int TIME_COUNT_MILLIS_IN_FUTURE = 60000;
	/**
	 * A 60000 ms total with a 1000 ms interval gives 60 one-second ticks.
	 */
	public static final int TIME_COUNT_COUNT_DOWN_INTERVAL = 1000;

}
