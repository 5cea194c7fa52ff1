/*
 * Stores the signed-in user's profile as separate key/value entries through AbSharedUtil and
 * rebuilds a User from them. A stored id of 0 means there is no user. saveUser writes all eight
 * keys but always writes an empty password. deleteUser resets all eight keys to 0 or empty, so a
 * later getUser returns null.
 */
package com.brirenia.chinaselfstorage.db.dao;

import ab.util.AbSharedUtil;

import android.content.Context;

import com.brirenia.chinaselfstorage.bean.User;

public class UserDao {

	public static final String USER_PORTRAIT 			= "USER_HEADPHOTO"; //用户头像
	public static final String USER_ID        			= "user_id";        //ID
	public static final String USER_MOBILE    			= "user_mobile";    //用户手机
	public static final String USER_NAME      			= "user_name";      //用户用户名
	public static final String LOGIN_TYPE     			= "login_type";     //登录的类型
	public static final String USER_INTEGRAL    	    = "user_integral"; //积分
	public static final String USER_IDCARD     	    = "user_idcard"; //身份证
	public static final String USER_PASSWORD     	    = "user_password"; //密码
	/**
	 * These three are values for the LOGIN_TYPE entry, not storage keys, and none of them is read
	 * in this class.
	 */
	public static final String TYPE_APP                 = "type_app" ;
	public static final String TYPE_QQ 				    = "type_qq" ;
	public static final String TYPE_WECHAT 				= "type_wechat" ;

	/**
	 * Returns null when the stored id is 0, which is the state deleteUser leaves behind; otherwise
	 * each stored field is copied into a new User.
	 */
	public static User getUser(Context ctx){
		User user = null;
		long id = AbSharedUtil.getLong(ctx, USER_ID);
		if(id != 0){
			user = new User();
			user.setId(id);
			user.setHeadPhoto(AbSharedUtil.getString(ctx, USER_PORTRAIT)); // 头像
			user.setMobile(AbSharedUtil.getString(ctx, USER_MOBILE)); // 电话
			user.setUserName(AbSharedUtil.getString(ctx, USER_NAME)); // 用户名
			user.setLogin_type(AbSharedUtil.getString(ctx, LOGIN_TYPE)); // 登录类型
			user.setIntegral(AbSharedUtil.getInt(ctx, USER_INTEGRAL)); // 积分
			user.setIdCard(AbSharedUtil.getString(ctx, USER_IDCARD)); // idCard
			// Unless other code writes this key, the value read back is the empty string that
			// saveUser and deleteUser store.
			user.setPassword(AbSharedUtil.getString(ctx, USER_PASSWORD)); // password
		}
		return user;
	}

	/**
	 * user must not be null, because getId is called on it at once. Saving a user whose id is 0
	 * makes getUser report no user.
	 */
	public static void saveUser(Context ctx , User user){
		AbSharedUtil.putLong(ctx, USER_ID, user.getId());
		AbSharedUtil.putString(ctx, USER_PORTRAIT, user.getHeadPhoto());
		AbSharedUtil.putString(ctx, USER_MOBILE, user.getMobile());
		AbSharedUtil.putString(ctx, USER_NAME, user.getUserName());
		AbSharedUtil.putString(ctx, LOGIN_TYPE, user.getLogin_type());
		AbSharedUtil.putInt(ctx, USER_INTEGRAL, user.getIntegral());
		AbSharedUtil.putString(ctx, USER_IDCARD, user.getIdCard());
		AbSharedUtil.putString(ctx, USER_PASSWORD, ""); // 密码不保存在本地
	}


	/**
	 * Overwrites the keys instead of removing them; the id of 0 is what makes getUser return null.
	 */
	public static void deleteUser(Context ctx){
		AbSharedUtil.putLong(ctx, USER_ID, 0);
		AbSharedUtil.putString(ctx, USER_PORTRAIT, "");
		AbSharedUtil.putString(ctx, USER_MOBILE, "");
		AbSharedUtil.putString(ctx, USER_NAME, "");
		AbSharedUtil.putString(ctx, LOGIN_TYPE, "");
		AbSharedUtil.putInt(ctx, USER_INTEGRAL, 0);
		AbSharedUtil.putString(ctx, USER_IDCARD, "");
		AbSharedUtil.putString(ctx, USER_PASSWORD, "");
	}
	
	

}
