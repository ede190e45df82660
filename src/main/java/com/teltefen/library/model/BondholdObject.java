/*
 * Holds one bond holding record as a flat bag of text values, for passing between layers and for
 * writing out with Java serialization. Every field is a String that starts as null, and each has
 * its own plain getter and setter with no parsing, trimming or checks, so amounts, rates, dates
 * and flags keep whatever text the caller stored. Several fields look alike but are fully
 * separate, such as onlyId and onlyid, isbackapply with its b_ and t_ variants, and the status
 * fields. No method derives one field from another, so the caller must set each value it later
 * reads.
 */
package com.teltefen.library.model;

import java.io.Serializable;

/**
 * Declares no constructor, so Java supplies the no-argument one and the object is filled only
 * through setters. No field is transient, so default serialization writes every field; adding,
 * removing or retyping a field changes the serialized form.
 */
public class BondholdObject implements Serializable {
    /**
     * One of several separate status values, alongside statusb, realStatus, repaystatus and
     * statusname. Setting one never updates another, and this class has no rule for which takes
     * priority.
     */
    private String status;
    /**
     * The bh-prefixed amounts and rates are kept as text exactly as given. For example, "8.50" and
     * "8.5" stay different strings, so any sum or comparison needs parsing by the caller first.
     */
    private String bhTitle;
    private String bhId;
    private String bhAnnualrate;
    private String bhInvestamount;
    private String bhRaiseterm;
    private String bhPaymentmode;
    private String bhRealamount;
    private String bhHasinterest;
    private String bhRecievedinterest;
    private String bhTransferamount;
    private String bhNewcha;
    private String bhRepaydate;
    private String bhasdeadline;
    private String btransferlimit;
    /**
     * Separate from onlyid: getOnlyId and setOnlyId touch only this field. After setOnlyId("7"),
     * getOnlyid still returns null.
     */
    private String onlyId;
    private String buyback;//卖出按钮显示
    private String appsheetserialno;
    private String cantransferdate;
    private String deadlineunit;
    private String deadline;
    private String isdebt;
    private String israise;
    private String transferdate;
    private String monthrate;
    private String next_repaydate;
    private String isautobid;
    private String bondtotal;//投资累计
    private String managefee;//管理费
    /**
     * Independent of b_isbackapply and t_isbackapply. Each of the three has its own accessors and
     * may hold a different value at the same time.
     */
    private String isbackapply;//取消投标按钮
    private String flag;
    /**
     * Second id field, reached through getOnlyid and setOnlyid. Only the letter case differs from
     * onlyId, so a rename that merges the two would change which value each accessor returns.
     */
    private String onlyid;
    private String investor;
    /**
     * Not computed from bhAnnualrate, monthrate, yqannualrate, rateAll or t_rateAll. Each rate
     * field is stored on its own.
     */
    private String rates;//利率（包含加息）
    private String yqannualrate;//年化收益率
    private String reward;//奖励
    private String recivedprincipal;//已收本金
    private String recivedfi;//已收利息
    private String hasfi;//未还利息
    private String hasprincipal;//未还本金
    private String checktag;
    private String rateAll;//累计收益率
    /**
     * Has a t_choice_num counterpart that is stored separately. Copying one to the other is left
     * to the caller.
     */
    private String choice_num;//自动投标类别
    private String paymentmode1;//添加HashMap用
    private String adjust_principal;


    private String rownum;//当期期数
    private String repaystatus;
    private String newcheck;
    private String newview;
    /**
     * Independent of t_backtype. The two are read and written through different accessors.
     */
    private String backtype;//察看投资人的单位
    private String islocktime;//锁定期是否存在
    private String creditstatus;//债权可否批量转让
    private String statusb;//标状和还款
    private String locktime;//还款锁定期
    private String oriinvestor;
    private String max_invest_id;
    private String min_invest_id;
    private String investtime;
    private String reason;

    private String auctionbaseprice;
    private String b_isbackapply;
    private String dealAppsheetserialno;

    private String capitalreadystartdate_date;
    private String backstartdate_date;
    private String isProtocol;
    private String checkdes;
    private String childrenproducttype;

    private String t_rateAll;
    private String t_isbackapply;
    private String t_backtype;
    private String t_choice_num;

    /**
     * Separate from status and statusb, which keep their own values when this one changes.
     */
    private String realStatus;
    /**
     * Not tied to locktime or islocktime. The lock-related values are three independent strings.
     */
    private String t_locked;


    /**
     * Accessors from here on are plain field reads and writes. Null is accepted and returned
     * unchanged, and the getter hands back the same String reference the setter received.
     */
    public String getChildrenproducttype() {
        return childrenproducttype;
    }

    public void setChildrenproducttype(String childrenproducttype) {
        this.childrenproducttype = childrenproducttype;
    }

    public String getT_locked() {
        return t_locked;
    }

    public void setT_locked(String t_locked) {
        this.t_locked = t_locked;
    }

    public String getCheckdes() {
        return checkdes;
    }

    public void setCheckdes(String checkdes) {
        this.checkdes = checkdes;
    }

    public String getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(String realStatus) {
        this.realStatus = realStatus;
    }

    public String getAuctionbaseprice() {
        return auctionbaseprice;
    }

    public void setAuctionbaseprice(String auctionbaseprice) {
        this.auctionbaseprice = auctionbaseprice;
    }

    public String getB_isbackapply() {
        return b_isbackapply;
    }

    public void setB_isbackapply(String b_isbackapply) {
        this.b_isbackapply = b_isbackapply;
    }

    public String getDealAppsheetserialno() {
        return dealAppsheetserialno;
    }

    public void setDealAppsheetserialno(String dealAppsheetserialno) {
        this.dealAppsheetserialno = dealAppsheetserialno;
    }

    public String getIsProtocol() {
        return isProtocol;
    }

    public void setIsProtocol(String isProtocol) {
        this.isProtocol = isProtocol;
    }

    public String getT_rateAll() {
        return t_rateAll;
    }

    public void setT_rateAll(String t_rateAll) {
        this.t_rateAll = t_rateAll;
    }

    public String getT_isbackapply() {
        return t_isbackapply;
    }

    public void setT_isbackapply(String t_isbackapply) {
        this.t_isbackapply = t_isbackapply;
    }

    public String getT_backtype() {
        return t_backtype;
    }

    public void setT_backtype(String t_backtype) {
        this.t_backtype = t_backtype;
    }

    public String getT_choice_num() {
        return t_choice_num;
    }

    public void setT_choice_num(String t_choice_num) {
        this.t_choice_num = t_choice_num;
    }

    public String getChoice_num() {
        return choice_num;
    }

    public void setChoice_num(String choice_num) {
        this.choice_num = choice_num;
    }

    public String getIsbackapply() {
        return isbackapply;
    }

    public void setIsbackapply(String isbackapply) {
        this.isbackapply = isbackapply;
    }

    public String getBacktype() {
        return backtype;
    }

    public void setBacktype(String backtype) {
        this.backtype = backtype;
    }

    public String getTransferdate() {
        return transferdate;
    }

    public void setTransferdate(String transferdate) {
        this.transferdate = transferdate;
    }

    public String getAdjust_principal() {
        return adjust_principal;
    }

    public void setAdjust_principal(String adjust_principal) {
        this.adjust_principal = adjust_principal;
    }

    public String getBondtotal() {
        return bondtotal;
    }

    public void setBondtotal(String bondtotal) {
        this.bondtotal = bondtotal;
    }

    public String getBuyback() {
        return buyback;
    }

    public void setBuyback(String buyback) {
        this.buyback = buyback;
    }

    public String getCantransferdate() {
        return cantransferdate;
    }

    public void setCantransferdate(String cantransferdate) {
        this.cantransferdate = cantransferdate;
    }

    /**
     * Reads check_interest, which is declared near the end of the class. Java allows an instance
     * member to be used before its declaration inside a method body.
     */
    public String getCheck_interest() {
        return check_interest;
    }

    public void setCheck_interest(String check_interest) {
        this.check_interest = check_interest;
    }

    /**
     * Like getCheck_interest, it reads a field declared lower in the class, with no link to the
     * other principal fields.
     */
    public String getCheck_principal() {
        return check_principal;
    }

    public void setCheck_principal(String check_principal) {
        this.check_principal = check_principal;
    }

    public String getChecktag() {
        return checktag;
    }

    public void setChecktag(String checktag) {
        this.checktag = checktag;
    }

    /**
     * Uses circulationforpaystatus, declared further down with the other late fields. It stays
     * null until this setter is called.
     */
    public String getCirculationforpaystatus() {
        return circulationforpaystatus;
    }

    public void setCirculationforpaystatus(String circulationforpaystatus) {
        this.circulationforpaystatus = circulationforpaystatus;
    }

    public String getCirculationinterest() {
        return circulationinterest;
    }

    public void setCirculationinterest(String circulationinterest) {
        this.circulationinterest = circulationinterest;
    }

    public String getCreditstatus() {
        return creditstatus;
    }

    public void setCreditstatus(String creditstatus) {
        this.creditstatus = creditstatus;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDeadlineunit() {
        return deadlineunit;
    }

    public void setDeadlineunit(String deadlineunit) {
        this.deadlineunit = deadlineunit;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHasfi() {
        return hasfi;
    }

    public void setHasfi(String hasfi) {
        this.hasfi = hasfi;
    }

    public String getHasprincipal() {
        return hasprincipal;
    }

    public void setHasprincipal(String hasprincipal) {
        this.hasprincipal = hasprincipal;
    }

    public String getInvestor() {
        return investor;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public String getInvesttime() {
        return investtime;
    }

    public void setInvesttime(String investtime) {
        this.investtime = investtime;
    }

    public String getIsautobid() {
        return isautobid;
    }

    public void setIsautobid(String isautobid) {
        this.isautobid = isautobid;
    }

    public String getIsdebt() {
        return isdebt;
    }

    /**
     * Flags are stored as text and never turned into a boolean. Whatever token the source sends,
     * such as "1" or "true", is kept and must be compared as a string.
     */
    public void setIsdebt(String isdebt) {
        this.isdebt = isdebt;
    }

    public String getPaymentmode1() {
        return paymentmode1;
    }

    public void setPaymentmode1(String paymentmode1) {
        this.paymentmode1 = paymentmode1;
    }

    public String getIslocktime() {
        return islocktime;
    }

    public void setIslocktime(String islocktime) {
        this.islocktime = islocktime;
    }

    public String getIsraise() {
        return israise;
    }

    public void setIsraise(String israise) {
        this.israise = israise;
    }

    public String getLocktime() {
        return locktime;
    }

    public void setLocktime(String locktime) {
        this.locktime = locktime;
    }

    public String getManagefee() {
        return managefee;
    }

    public void setManagefee(String managefee) {
        this.managefee = managefee;
    }

    public String getMax_invest_id() {
        return max_invest_id;
    }

    public void setMax_invest_id(String max_invest_id) {
        this.max_invest_id = max_invest_id;
    }

    public String getMin_invest_id() {
        return min_invest_id;
    }

    public void setMin_invest_id(String min_invest_id) {
        this.min_invest_id = min_invest_id;
    }

    public String getMonthrate() {
        return monthrate;
    }

    public void setMonthrate(String monthrate) {
        this.monthrate = monthrate;
    }

    public String getNewcheck() {
        return newcheck;
    }

    public void setNewcheck(String newcheck) {
        this.newcheck = newcheck;
    }

    public String getNewview() {
        return newview;
    }

    public void setNewview(String newview) {
        this.newview = newview;
    }

    /**
     * Returns onlyid, not onlyId. The name differs from getOnlyId only in letter case, so pick the
     * right one when mapping data into this object.
     */
    public String getOnlyid() {
        return onlyid;
    }

    public void setOnlyid(String onlyid) {
        this.onlyid = onlyid;
    }

    public String getOriinvestor() {
        return oriinvestor;
    }

    public void setOriinvestor(String oriinvestor) {
        this.oriinvestor = oriinvestor;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRecivedfi() {
        return recivedfi;
    }

    public void setRecivedfi(String recivedfi) {
        this.recivedfi = recivedfi;
    }

    public String getRecivedprincipal() {
        return recivedprincipal;
    }

    public void setRecivedprincipal(String recivedprincipal) {
        this.recivedprincipal = recivedprincipal;
    }

    public String getRepaystatus() {
        return repaystatus;
    }

    public void setRepaystatus(String repaystatus) {
        this.repaystatus = repaystatus;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    public String getStatusb() {
        return statusb;
    }

    public void setStatusb(String statusb) {
        this.statusb = statusb;
    }

    /**
     * Backed by statusname, one of the late-declared fields. It does not fall back to status when
     * unset.
     */
    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public String getYqannualrate() {
        return yqannualrate;
    }

    public void setYqannualrate(String yqannualrate) {
        this.yqannualrate = yqannualrate;
    }

    public String getNext_repaydate() {
        return next_repaydate;
    }

    public void setNext_repaydate(String next_repaydate) {
        this.next_repaydate = next_repaydate;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns onlyId, a different field from the one returned by getOnlyid.
     */
    public String getOnlyId() {
        return onlyId;
    }

    public void setOnlyId(String onlyId) {
        this.onlyId = onlyId;
    }

    public String getBhasdeadline() {
        return bhasdeadline;
    }

    public void setBhasdeadline(String bhasdeadline) {
        this.bhasdeadline = bhasdeadline;
    }

    public String getBtransferlimit() {
        return btransferlimit;
    }

    public void setBtransferlimit(String btransferlimit) {
        this.btransferlimit = btransferlimit;
    }

    public String getAppsheetserialno() {
        return appsheetserialno;
    }

    public void setAppsheetserialno(String appsheetserialno) {
        this.appsheetserialno = appsheetserialno;
    }

    /**
     * Returns rateAll only. t_rateAll is read through getT_rateAll and is never merged with it.
     */
    public String getRateAll() {
        return rateAll;
    }

    public void setRateAll(String rateAll) {
        this.rateAll = rateAll;
    }

    public String getBhRepaydate() {
        return bhRepaydate;
    }

    public void setBhRepaydate(String bhRepaydate) {
        this.bhRepaydate = bhRepaydate;
    }

    public String getBhTitle() {
        return bhTitle;
    }

    public void setBhTitle(String bhTitle) {
        this.bhTitle = bhTitle;
    }

    public String getBhId() {
        return bhId;
    }

    public void setBhId(String bhId) {
        this.bhId = bhId;
    }

    public String getBhAnnualrate() {
        return bhAnnualrate;
    }

    public void setBhAnnualrate(String bhAnnualrate) {
        this.bhAnnualrate = bhAnnualrate;
    }

    public String getBhInvestamount() {
        return bhInvestamount;
    }

    public void setBhInvestamount(String bhInvestamount) {
        this.bhInvestamount = bhInvestamount;
    }

    public String getBhRaiseterm() {
        return bhRaiseterm;
    }

    public void setBhRaiseterm(String bhRaiseterm) {
        this.bhRaiseterm = bhRaiseterm;
    }

    public String getBhPaymentmode() {
        return bhPaymentmode;
    }

    public void setBhPaymentmode(String bhPaymentmode) {
        this.bhPaymentmode = bhPaymentmode;
    }

    public String getBhRealamount() {
        return bhRealamount;
    }

    public void setBhRealamount(String bhRealamount) {
        this.bhRealamount = bhRealamount;
    }

    public String getBhHasinterest() {
        return bhHasinterest;
    }

    public void setBhHasinterest(String bhHasinterest) {
        this.bhHasinterest = bhHasinterest;
    }

    public String getBhRecievedinterest() {
        return bhRecievedinterest;
    }

    public void setBhRecievedinterest(String bhRecievedinterest) {
        this.bhRecievedinterest = bhRecievedinterest;
    }

    public String getBhTransferamount() {
        return bhTransferamount;
    }

    public void setBhTransferamount(String bhTransferamount) {
        this.bhTransferamount = bhTransferamount;
    }

    public String getBhNewcha() {
        return bhNewcha;
    }

    public void setBhNewcha(String bhNewcha) {
        this.bhNewcha = bhNewcha;
    }

    /**
     * These fields sit after most accessors but are ordinary instance fields. They start as null
     * and are serialized the same way as those declared at the top.
     */
    private String circulationforpaystatus;
    private String circulationinterest;
    private String check_interest;
    private String check_principal;
    private String statusname;

    /**
     * Returns the stored rates text as is. Nothing here combines it with another rate.
     */
    public String getRates() {
        return rates;
    }

    public void setRates(String rates) {
        this.rates = rates;
    }
}
