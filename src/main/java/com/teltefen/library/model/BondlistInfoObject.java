/*
 * Holds one entry of a bond listing as text fields filled in through a constructor and read back
 * with getters. The 19-argument constructor sets every field except name, investortype and
 * investortypename. The 22-argument constructor first delegates to it, then sets those three.
 * Setters let a caller change any value later, and nothing is parsed or checked, so numbers and
 * flags stay in whatever string form was passed in.
 */
package com.teltefen.library.model;

/**
 * Because it declares explicit constructors, Java gives it no no-argument constructor, so every
 * instance must be built through one of the two below. It does not implement Serializable.
 */
public class BondlistInfoObject {
    private String theId;
    /**
     * Set only by the longer constructor or by setName. An object built with the 19-argument
     * constructor returns null here until setName is called.
     */
    private String name;
    private String annualrate;//产品年利率
    private String detail;//顶部标题
    private String borrowamount;//借款总额
    private String isdebt;//债权转让
    private String mintenderedsum;//起投金额
    private String raiseterm;//期限
    private String audittime;//短标剩余时间
    private String leftamount;//可投金额 的值
    private String paymentmode;//还款方式
    private String deadline;//时间值
    private String allowtime;//周期
    private String status;//标名后的选项
    private String israise;//自动投标
    private String deadlineunit;//单位
    private String screenraiseterm;//剩余时间和满标
    private String isbackapply;//取消投标
    private String backstartdate_date;
    private String capitalreadystartdate_date;
    /**
     * Like name, this and investortypename are left null by the shorter constructor and filled
     * only by the longer one or by their setters.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTheId() {
        return theId;
    }

    public void setTheId(String theId) {
        this.theId = theId;
    }

    public String getAnnualrate() {
        return annualrate;
    }

    public void setAnnualrate(String annualrate) {
        this.annualrate = annualrate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBorrowamount() {
        return borrowamount;
    }

    public void setBorrowamount(String borrowamount) {
        this.borrowamount = borrowamount;
    }

    public String getIsdebt() {
        return isdebt;
    }

    public void setIsdebt(String isdebt) {
        this.isdebt = isdebt;
    }

    public String getMintenderedsum() {
        return mintenderedsum;
    }

    public void setMintenderedsum(String mintenderedsum) {
        this.mintenderedsum = mintenderedsum;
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

    public String getLeftamount() {
        return leftamount;
    }

    public void setLeftamount(String leftamount) {
        this.leftamount = leftamount;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getAllowtime() {
        return allowtime;
    }

    public void setAllowtime(String allowtime) {
        this.allowtime = allowtime;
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

    public String getDeadlineunit() {
        return deadlineunit;
    }

    public void setDeadlineunit(String deadlineunit) {
        this.deadlineunit = deadlineunit;
    }

    /**
     * Copies each argument into the field of the same name, in parameter order. All parameters are
     * Strings, so passing two values in swapped positions still compiles and silently stores them
     * in the wrong fields. For example, putting leftamount where borrowamount belongs makes
     * getBorrowamount return the left amount.
     */
    public BondlistInfoObject(String theId, String annualrate, String detail, String borrowamount, String isdebt, String mintenderedsum, String raiseterm, String audittime, String leftamount, String paymentmode, String deadline, String allowtime, String status, String israise, String deadlineunit, String screenraiseterm, String isbackapply, String backstartdate_date, String capitalreadystartdate_date) {
        this.theId = theId;
        this.annualrate = annualrate;
        this.detail = detail;
        this.borrowamount = borrowamount;
        this.isdebt = isdebt;
        this.mintenderedsum = mintenderedsum;
        this.raiseterm = raiseterm;
        this.audittime = audittime;
        this.leftamount = leftamount;
        this.paymentmode = paymentmode;
        this.deadline = deadline;
        this.allowtime = allowtime;
        this.status = status;
        this.israise = israise;
        this.deadlineunit = deadlineunit;
        this.screenraiseterm = screenraiseterm;
        this.isbackapply = isbackapply;
        this.backstartdate_date = backstartdate_date;
        this.capitalreadystartdate_date = capitalreadystartdate_date;
    }

    /**
     * Takes name as the second argument and investortype and investortypename as the last two. The
     * other nineteen arguments keep the same order as the shorter constructor.
     */
    public BondlistInfoObject(String theId, String name, String annualrate, String detail, String borrowamount, String isdebt, String mintenderedsum, String raiseterm, String audittime, String leftamount, String paymentmode, String deadline, String allowtime, String status, String israise, String deadlineunit, String screenraiseterm, String isbackapply, String backstartdate_date, String capitalreadystartdate_date,String investortype,String investortypename) {
        // Delegating through this(...) must be the first statement, so the shared fields are
        // assigned before the three extra ones below. The argument list leaves out name and the
        // investor-type values to match the shorter signature exactly.
        this(theId, annualrate, detail, borrowamount, isdebt, mintenderedsum, raiseterm, audittime, leftamount, paymentmode, deadline, allowtime, status, israise, deadlineunit, screenraiseterm, isbackapply, backstartdate_date, capitalreadystartdate_date);
        // Assigned after delegation because the shorter constructor has no parameter for it.
        // Removing this line would leave name null even when a value was passed in.
        this.name=name;
        this.investortype=investortype;
        this.investortypename=investortypename;
    }
}
