/*
 * Holds one list entry as eighteen String fields, set together by a single positional constructor
 * and then read or changed through plain getters and setters. It implements Serializable with a
 * fixed serialVersionUID, so written instances can be read back. Because every field is a String,
 * all of them are serializable.
 */
package com.teltefen.library.model;

import java.io.Serializable;

public class TransferListObject implements Serializable{
	
	/**
	 * With a fixed value, the stream check still passes after changes Java treats as compatible,
	 * such as adding a field. Without it, the JVM derives an ID from the class shape, and almost
	 * any edit makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String transferId;
	private String debtstatus;
	private String borrowtitle;
	private String yqannualrate;
	private String debtlimit;
	private String debtsum;
	private String auctionendtime;
	private String publishtime;
	private String auctionbaseprice;
	private String paymentmode;
	private String repaydate;
	private String djs;
	/**
	 * id is a separate field from transferId and appsheetserialno; the constructor fills them from
	 * positions 13, 1 and 14 respectively.
	 */
	private String id;
	private String appsheetserialno;
	private String rownum_;
	private String rowscount;
	private String investortype;
	private String investortypename;

	public String getInvestortypename() {
		return investortypename;
	}

	public void setInvestortypename(String investortypename) {
		this.investortypename = investortypename;
	}

	public String getInvestortype() {
		return investortype;
	}

	public void setInvestortype(String investortype) {
		this.investortype = investortype;
	}


	/**
	 * The only constructor, taking all 18 fields by position in declaration order. Because every
	 * parameter is a String, a swapped pair still compiles; passing id and appsheetserialno in
	 * reverse, for example, stores each in the other's field. Java deserialization does not run
	 * this constructor and restores the fields directly.
	 */
	public TransferListObject(String transferId, String debtstatus,
			String borrowtitle, String yqannualrate, String debtlimit,
			String debtsum, String auctionendtime, String publishtime,
			String auctionbaseprice, String paymentmode, String repaydate,
							  String djs, String id, String appsheetserialno, String rownum_, String rowscount, String investortype, String investortypename) {
		super();
		this.transferId = transferId;
		this.debtstatus = debtstatus;
		this.borrowtitle = borrowtitle;
		this.yqannualrate = yqannualrate;
		this.debtlimit = debtlimit;
		this.debtsum = debtsum;
		this.auctionendtime = auctionendtime;
		this.publishtime = publishtime;
		this.auctionbaseprice = auctionbaseprice;
		this.paymentmode = paymentmode;
		this.repaydate = repaydate;
		this.djs = djs;
		this.id = id;
		this.appsheetserialno = appsheetserialno;
		this.rownum_ = rownum_;
		this.rowscount = rowscount;
		this.investortype = investortype;
		this.investortypename = investortypename;
	}

	public String getRepaydate() {
		return repaydate;
	}

	public void setRepaydate(String repaydate) {
		this.repaydate = repaydate;
	}

	public String getTransferId() {
		return transferId;
	}

	public void setTransferId(String transferId) {
		this.transferId = transferId;
	}

	public String getDebtstatus() {
		return debtstatus;
	}

	public void setDebtstatus(String debtstatus) {
		this.debtstatus = debtstatus;
	}

	public String getBorrowtitle() {
		return borrowtitle;
	}

	public void setBorrowtitle(String borrowtitle) {
		this.borrowtitle = borrowtitle;
	}

	public String getYqannualrate() {
		return yqannualrate;
	}

	public void setYqannualrate(String yqannualrate) {
		this.yqannualrate = yqannualrate;
	}

	public String getDebtlimit() {
		return debtlimit;
	}

	public void setDebtlimit(String debtlimit) {
		this.debtlimit = debtlimit;
	}

	public String getDebtsum() {
		return debtsum;
	}

	public void setDebtsum(String debtsum) {
		this.debtsum = debtsum;
	}

	public String getAuctionendtime() {
		return auctionendtime;
	}

	public void setAuctionendtime(String auctionendtime) {
		this.auctionendtime = auctionendtime;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getAuctionbaseprice() {
		return auctionbaseprice;
	}

	public void setAuctionbaseprice(String auctionbaseprice) {
		this.auctionbaseprice = auctionbaseprice;
	}

	public String getPaymentmode() {
		return paymentmode;
	}

	public void setPaymentmode(String paymentmode) {
		this.paymentmode = paymentmode;
	}

	public String getDjs() {
		return djs;
	}

	public void setDjs(String djs) {
		this.djs = djs;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppsheetserialno() {
		return appsheetserialno;
	}

	public void setAppsheetserialno(String appsheetserialno) {
		this.appsheetserialno = appsheetserialno;
	}

	public String getRownum_() {
		return rownum_;
	}

	public void setRownum_(String rownum_) {
		this.rownum_ = rownum_;
	}

	public String getRowscount() {
		return rowscount;
	}

	public void setRowscount(String rowscount) {
		this.rowscount = rowscount;
	}

}
