/*
 * Holds one list entry's fields as plain strings, with no parsing, validation or defaults, so any
 * number, date or flag goes in and comes out in whatever text form the caller supplied. An object
 * is built either with the no-argument constructor and setters, or with one of two long positional
 * constructors that each fill a fixed subset of fields. Fields that the chosen constructor does
 * not assign stay null until their setters run. Getters and setters only read and write their own
 * field, so the class shares no state beyond the instance and needs no call order.
 */
package com.teltefen.library.model;

public class BondlistObject {

	/**
	 * The 23 fields from here through investortypename are the ones the positional constructors
	 * can fill, except that chidrenproducttype is assigned only by the 24-argument form.
	 */
	private String bondlistId;
	private String bondlistName;
	/**
	 * Any numeric meaning in annualrate, deadline, leftamount, leftdays, mintenderedsum and
	 * borrowamount is left to callers to parse. Compared as Strings, "10" sorts before "9", so
	 * ordering or arithmetic on them needs an explicit conversion first.
	 */
	private String annualrate;
	private String deadline;
	private String leftamount;
	private String leftdays;
	private String mintenderedsum;
	private String borrowamount;
	private String djs;// 倒计时
	private String imageUrl;
	private String allowTime;
	private String status;
	private String israise;
	/**
	 * The trailing underscore is part of the name in the field and in getRownum_/setRownum_, so
	 * any code that matches properties by name must use it exactly as written.
	 */
	private String rownum_;
	private String rowscount;
	private String buyagreement;
	private String deadlineunit;
	private String screenraiseterm;
	private String isbackapply;
	private String backstartdate_date;
	private String capitalreadystartdate_date;
	private String investortype;
	private String investortypename;
	/**
	 * Only the 24-argument constructor or setChidrenproducttype assigns this field; the
	 * 23-argument constructor leaves it null.
	 */
	private String chidrenproducttype;
	/**
	 * No constructor assigns this field or the ones below it through deadlinescreenraiseterm, nor
	 * goldable further down, so they stay null until their setters are called.
	 */
	private String paymentmode;// 还款方式
	private String audittime;// 放款时间
	private String raiseterm;// 融资期限
	private String smallestflowunit;// 最小流转单位
	private String stagetermAll;// 现汇宝期限范围
	private String backtype;
	private String rateAll;// 现汇宝利率范围
	private String choice_num;//"选择数量",
	private String specificrepaydate;//"具体到期还款日期",
	private String deadlinescreenraiseterm;//"最低期限，筛选融资期限用",

	public String getDeadlinescreenraiseterm() {
		return deadlinescreenraiseterm;
	}

	public void setDeadlinescreenraiseterm(String deadlinescreenraiseterm) {
		this.deadlinescreenraiseterm = deadlinescreenraiseterm;
	}

	public String getSpecificrepaydate() {
		return specificrepaydate;
	}

	public void setSpecificrepaydate(String specificrepaydate) {
		this.specificrepaydate = specificrepaydate;
	}

	/**
	 * Declared among the accessors rather than with the other fields; source position has no
	 * effect on a Java field, and like the fields above it, no constructor sets it.
	 */
	private String goldable;//"是否可以使用该产品加息",

	public String getGoldable() {
		return goldable;
	}

	public void setGoldable(String goldable) {
		this.goldable = goldable;
	}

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


	public String getChidrenproducttype() {
		return chidrenproducttype;
	}

	public void setChidrenproducttype(String chidrenproducttype) {
		this.chidrenproducttype = chidrenproducttype;
	}


	public String getBackstartdate_date() {
		return backstartdate_date;
	}

	public void setBackstartdate_date(String backstartdate_date) {
		this.backstartdate_date = backstartdate_date;
	}

	public String getCapitalreadystartdate_date() {
		return capitalreadystartdate_date;
	}

	public void setCapitalreadystartdate_date(String capitalreadystartdate_date) {
		this.capitalreadystartdate_date = capitalreadystartdate_date;
	}


	public String getScreenraiseterm() {
		return screenraiseterm;
	}

	public void setScreenraiseterm(String screenraiseterm) {
		this.screenraiseterm = screenraiseterm;
	}

	public String getIsbackapply() {
		return isbackapply;
	}

	public void setIsbackapply(String isbackapply) {
		this.isbackapply = isbackapply;
	}

	public String getRaiseterm() {
		return raiseterm;
	}

	public void setRaiseterm(String raiseterm) {
		this.raiseterm = raiseterm;
	}

	public String getAudittime() {
		return audittime;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public String getPaymentmode() {
		return paymentmode;
	}

	public void setPaymentmode(String paymentmode) {
		this.paymentmode = paymentmode;
	}

	public String getSmallestflowunit() {
		return smallestflowunit;
	}

	public void setSmallestflowunit(String smallestflowunit) {
		this.smallestflowunit = smallestflowunit;
	}

	/**
	 * Leaves every field null, for code that fills the object entirely through setters; the
	 * super() call only runs Object's constructor, which would run anyway.
	 */
	public BondlistObject() {
		super();
	}

	/**
	 * Takes 23 Strings by position, in field declaration order from bondlistId to
	 * investortypename, skipping chidrenproducttype. Because every parameter is a String, two
	 * swapped arguments still compile and land in each other's fields, so callers must keep this
	 * exact order. For example, the 18th argument goes to screenraiseterm and the 22nd to
	 * investortype.
	 */
	public BondlistObject(String bondlistId, String bondlistName,
						  String annualrate, String deadline, String leftamount,
						  String leftdays, String mintenderedsum, String borrowamount,
						  String djs, String imageUrl, String allowTime, String status,
						  String israise, String rownum_, String rowscount, String buyagreement, String deadlineunit,
						  String screenraiseterm,String isbackapply,String backstartdate_date,String capitalreadystartdate_date, String investortype, String investortypename) {
		super();
		this.bondlistId = bondlistId;
		this.bondlistName = bondlistName;
		this.annualrate = annualrate;
		this.deadline = deadline;
		this.leftamount = leftamount;
		this.leftdays = leftdays;
		this.mintenderedsum = mintenderedsum;
		this.borrowamount = borrowamount;
		this.djs = djs;
		this.imageUrl = imageUrl;
		this.allowTime = allowTime;
		this.status = status;
		this.israise = israise;
		this.rownum_ = rownum_;
		this.rowscount = rowscount;
		this.buyagreement = buyagreement;
		this.deadlineunit = deadlineunit;
		this.screenraiseterm = screenraiseterm;
		this.isbackapply = isbackapply;
		this.backstartdate_date = backstartdate_date;
		this.capitalreadystartdate_date = capitalreadystartdate_date;
		this.investortype = investortype;
		this.investortypename = investortypename;
	}


	/**
	 * Matches the 23-argument form except that chidrenproducttype is inserted at position 22,
	 * which moves investortype to 23 and investortypename to 24. The overloads differ only in
	 * arity: a call with 23 Strings binds to the other constructor and leaves chidrenproducttype
	 * null. Adding one String to such a call switches it to this overload and shifts the meaning
	 * of its last positions.
	 */
	public BondlistObject(String bondlistId, String bondlistName,
						  String annualrate, String deadline, String leftamount,
						  String leftdays, String mintenderedsum, String borrowamount,
						  String djs, String imageUrl, String allowTime, String status,
						  String israise, String rownum_, String rowscount, String buyagreement, String deadlineunit,
						  String screenraiseterm,String isbackapply,String backstartdate_date,String capitalreadystartdate_date,String
								  chidrenproducttype,String investortype, String investortypename) {
		super();
		this.bondlistId = bondlistId;
		this.bondlistName = bondlistName;
		this.annualrate = annualrate;
		this.deadline = deadline;
		this.leftamount = leftamount;
		this.leftdays = leftdays;
		this.mintenderedsum = mintenderedsum;
		this.borrowamount = borrowamount;
		this.djs = djs;
		this.imageUrl = imageUrl;
		this.allowTime = allowTime;
		this.status = status;
		this.israise = israise;
		this.rownum_ = rownum_;
		this.rowscount = rowscount;
		this.buyagreement = buyagreement;
		this.deadlineunit = deadlineunit;
		this.screenraiseterm = screenraiseterm;
		this.isbackapply = isbackapply;
		this.backstartdate_date = backstartdate_date;
		this.capitalreadystartdate_date = capitalreadystartdate_date;
		this.chidrenproducttype = chidrenproducttype;
		this.investortype = investortype;
		this.investortypename = investortypename;
	}

	public String getBondlistId() {
		return bondlistId;
	}

	public void setBondlistId(String bondlistId) {
		this.bondlistId = bondlistId;
	}

	public String getBondlistName() {
		return bondlistName;
	}

	public void setBondlistName(String bondlistName) {
		this.bondlistName = bondlistName;
	}

	public String getAnnualrate() {
		return annualrate;
	}

	public void setAnnualrate(String annualrate) {
		this.annualrate = annualrate;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getLeftamount() {
		return leftamount;
	}

	public void setLeftamount(String leftamount) {
		this.leftamount = leftamount;
	}

	public String getLeftdays() {
		return leftdays;
	}

	public void setLeftdays(String leftdays) {
		this.leftdays = leftdays;
	}

	public String getMintenderedsum() {
		return mintenderedsum;
	}

	public void setMintenderedsum(String mintenderedsum) {
		this.mintenderedsum = mintenderedsum;
	}

	public String getBorrowamount() {
		return borrowamount;
	}

	public void setBorrowamount(String borrowamount) {
		this.borrowamount = borrowamount;
	}

	public String getDjs() {
		return djs;
	}

	public void setDjs(String djs) {
		this.djs = djs;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAllowTime() {
		return allowTime;
	}

	public void setAllowTime(String allowTime) {
		this.allowTime = allowTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsraise() {
		return israise;
	}

	public void setIsraise(String israise) {
		this.israise = israise;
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

	public String getBuyagreement() {
		return buyagreement;
	}

	public void setBuyagreement(String buyagreement) {
		this.buyagreement = buyagreement;
	}

	public String getDeadlineunit() {
		return deadlineunit;
	}

	public void setDeadlineunit(String deadlineunit) {
		this.deadlineunit = deadlineunit;
	}

	public String getChoice_num() {
		return choice_num;
	}

	public void setChoice_num(String choice_num) {
		this.choice_num = choice_num;
	}

	public String getRateAll() {
		return rateAll;
	}

	public void setRateAll(String rateAll) {
		this.rateAll = rateAll;
	}

	public String getStagetermAll() {
		return stagetermAll;
	}

	public void setStagetermAll(String stagetermAll) {
		this.stagetermAll = stagetermAll;
	}

	public String getBacktype() {
		return backtype;
	}

	public void setBacktype(String backtype) {
		this.backtype = backtype;
	}
}
