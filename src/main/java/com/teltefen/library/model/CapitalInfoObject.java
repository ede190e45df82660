/*
 * Holds one record as six String fields, each read and written unchanged through its getter and
 * setter. Only the implicit no-argument constructor exists, so a new instance has every field null
 * until it is set. confirmedamount and afteramount stay text, so any arithmetic on them requires
 * the caller to parse them first.
 */
package com.teltefen.library.model;

public class CapitalInfoObject {
	private String transactiontime;
	private String specification;
	private String subitemname;
	private String transactiondate;
	private String confirmedamount;
	private String afteramount;

	public String getTransactiontime() {
		return transactiontime;
	}
	public void setTransactiontime(String transactiontime) {
		this.transactiontime = transactiontime;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getSubitemname() {
		return subitemname;
	}
	public void setSubitemname(String subitemname) {
		this.subitemname = subitemname;
	}
	public String getTransactiondate() {
		return transactiondate;
	}
	public void setTransactiondate(String transactiondate) {
		this.transactiondate = transactiondate;
	}
	public String getConfirmedamount() {
		return confirmedamount;
	}
	public void setConfirmedamount(String confirmedamount) {
		this.confirmedamount = confirmedamount;
	}
	public String getAfteramount() {
		return afteramount;
	}
	public void setAfteramount(String afteramount) {
		this.afteramount = afteramount;
	}

}
