/*
 * Carries a set of fee amounts as plain double fields with getters and setters, and computes
 * nothing itself. Every field starts at 0.0 until a setter fills it.
 */
package com.brirenia.chinaselfstorage.bean;

import java.io.Serializable;

public class JABoxCountBean implements Serializable {

	/**
	 * Fixed id for Java serialization; changing it makes stored or passed instances written with
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 6616175678008246683L;

	private double deposit;
	private double manageFee;
	private double payAccount;
	private double totalPrice;
	private double twiceLogisticsFee;
	/**
	 * Set only through setCouponFee; nothing in this class subtracts it from the other amounts.
	 */
	private double couponFee;

	public double getDeposit() {
		return deposit;
	}

	public void setDeposit(double deposit) {
		this.deposit = deposit;
	}

	public double getManageFee() {
		return manageFee;
	}

	public void setManageFee(double manageFee) {
		this.manageFee = manageFee;
	}

	public double getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(double payAccount) {
		this.payAccount = payAccount;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getTwiceLogisticsFee() {
		return twiceLogisticsFee;
	}

	public void setTwiceLogisticsFee(double twiceLogisticsFee) {
		this.twiceLogisticsFee = twiceLogisticsFee;
	}

	public double getCouponFee() {
		return couponFee;
	}

	public void setCouponFee(double couponFee) {
		this.couponFee = couponFee;
	}
}
