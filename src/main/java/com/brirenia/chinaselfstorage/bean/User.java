/*
 * Mutable holder for a user's profile and login data: id, name, mobile, ID card, head photo path,
 * password, login type and points. Unlike most beans here it does not implement Serializable.
 */
package com.brirenia.chinaselfstorage.bean;

/**
 * 用户
 */
public class User {

	private long id;
	private String userName;
	private String mobile;
	private String idCard;
	private String headPhoto;
	private String password;
	/**
	 * Gson maps by field name, so this field is read from the key login_type as written.
	 */
	private String login_type;
	/**
	 * Points as an int, 0 until set.
	 */
	private int integral;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
