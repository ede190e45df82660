/*
 * Holds the requestCode values used with onActivityResult, all in one numbering so no two screens
 * share a code. MAIN_LOGIN_ACCOUNT is fixed at 65000, and every other code is MY_BUSINESS_START
 * plus a running offset from 1 to 28. That places them at 65002 through 65029. A receiver must
 * compare against these same constants, so changing an offset moves the code that every sender and
 * receiver uses.
 */
package com.teltefen.zhelitou.common;

/**
 * Description: 管理本地回调onActivityResult的requestCode
 */
public class RequestcodeConstants {

    /**首页 LoginAccountActivity DashBoardFragment.*/
    public final static int MAIN_LOGIN_ACCOUNT = 65000;
    
    /**我的业务的起始码,手动递增,保证不重复即可*/
    public final static int MY_BUSINESS_START = 65001;
    //个人信息-绑定银行卡
    public final static int USERINFO_BINDBANK = MY_BUSINESS_START + 1;
    //个人信息-权限开通
    public final static int USERINFO_AUTHORITY = MY_BUSINESS_START + 2;
    //《我》中-提现-BindBankActivity
    public final static int BINDTIP_BINDBANK = MY_BUSINESS_START + 3;
    //首页新闻、通知
    public final static int MsgNews_MsgDetail = MY_BUSINESS_START + 4;
    /**
     * 65001 + 5 = 65006, one above MsgNews_MsgDetail, so the two news screens can be told apart in
     * onActivityResult.
     */
    public final static int MsgNews_NewsDetail = MY_BUSINESS_START + 5;
    //手动投资-推荐好友
    public final static int RECOMMEND_USER = MY_BUSINESS_START + 6;
    //产品详情
    public final static int ProductDetail_Login = MY_BUSINESS_START + 7;
    //金额抽奖
    public static final int LOTTERY_LOGIN = MY_BUSINESS_START + 8;
    
    /**
     * Offsets 9 to 17 follow with no gaps; a new code takes the next unused offset instead of
     * reusing one, or two results would be read as the same screen.
     */
    public final static int PASSWORD_MANAGER_BINDBANK = MY_BUSINESS_START + 9;
    public final static int TRANS_PASS_2_TRANS_PASSS_EDIT = MY_BUSINESS_START + 10;
    public final static int TRANS_PASS_2_TRANS_PASSS_RESET = MY_BUSINESS_START + 11;
    public final static int ACCOUNT_USERINFO = MY_BUSINESS_START + 12;
    public final static int ACCOUNT_MSG = MY_BUSINESS_START + 13;
    public final static int ACCOUNT_KIT = MY_BUSINESS_START + 14;
    public final static int ACCOUNT_SUPPLEMENT = MY_BUSINESS_START + 15;
    public final static int RECOMMENDER_MSG = MY_BUSINESS_START + 16;
    public final static int RECOMMENDER_LOGIN = MY_BUSINESS_START + 17;

    /**风险评估*/
    public final static int USERINFO_RISK = MY_BUSINESS_START + 18;
    
    /**自动投资协议*/
    public final static int PROTOCOL_INVEST = MY_BUSINESS_START + 19;

    /**交易列表MyDealListFragment EnterpriseTransListFragment TransListActivity*/
    public final static int TRANSLIST_TRANSINVEST = MY_BUSINESS_START + 20;

    //首页新闻、通知-登录
    public final static int MsgNews_MSG_LOGIN = MY_BUSINESS_START + 21;
    
    /**
     * ProductDetailTransferActivity.
     */
    public final static int ProductDetail_Invest = MY_BUSINESS_START + 22;
    /**TransListExpertFragment.*/
    public final static int TransList_ProductDetail = MY_BUSINESS_START + 23;
    /**BondListFragment.*/
    public final static int BondList_Invest = MY_BUSINESS_START + 24;
    /**
     * 65026; the ImportantListFragment note below belongs to ImportantList_ProductDetail, not to
     * this constant.
     */
    public final static int ImportantList_Invest = MY_BUSINESS_START + 25;
    /**ImportantListFragment*/
    public final static int ImportantList_ProductDetail = MY_BUSINESS_START + 26;
    public final static int BondList_ProductDetail = MY_BUSINESS_START + 27;

    /**
     * Highest code, 65001 + 28 = 65029. It stays below 65536, the 16-bit limit androidx places on
     * request codes started from fragments, so a new code should use offset 29 and keep under that
     * limit.
     */
    public final static int USERINFO_TAG = MY_BUSINESS_START + 28;
}
