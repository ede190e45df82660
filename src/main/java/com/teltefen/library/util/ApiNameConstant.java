/*
 * Holds the names of remote service calls as public static final String constants, each literal
 * joining a dotted service name and a version tag with a comma. Constants whose names begin with
 * KINGDOM_ hold strings starting kingdom.kifp., and those beginning APPSERVER_ hold strings
 * starting kifp. with no kingdom segment. The class has no methods or state; callers read the
 * constants directly. Because these are compile-time constants, Java inlines their values into the
 * classes that use them, so an edit here reaches those classes only when they are recompiled.
 */
package com.teltefen.library.util;

/**
 * Api常量
 */

public class ApiNameConstant {


    /**
     * Splitting this literal at its comma gives the service name kingdom.kifp.get_cust_login and
     * the version v1.0. APPSERVER_GET_CUST_LOGIN further down holds kifp.get_cust_login, which
     * lacks only the kingdom. segment, so the two are separate strings.
     */
    public static final String KINGDOM_GET_CUST_LOGIN ="kingdom.kifp.get_cust_login,v1.0";  //登录
    public static final String KINGDOM_GET_CAPITAL_INFO="kingdom.kifp.get_capitalinfo,v1.0";  //交易账号
    public static final String KINGDOM_GET_ACCOUNT_INFO="kingdom.kifp.get_accountinfo,v1.0"; //我的
    public static final String KINGDOM_GET_CAP_GOLDEN_INFO="kingdom.kifp.get_cap_golden_info,v1.0";  //投资金
    public static final String KINGDOM_GET_KIFP_CIF_CROWFUNDING="kingdom.kifp.get_kifp_cif_crowfunding,v1.0";  //循环金
    public static final String KINGDOM_GET_BANK_PHONE_CODE="kingdom.kifp.get_bank_phone_code,v1.0";//绑定银行卡验证码
    public static final String KINGDOM_GET_ALL_BONDLIST="kingdom.kifp.get_all_bondlist,v1.0";    //热门活动、即将到期、已抢完+分页显示
    public static final String KINGDOM_GET_MAA_INVESTOR="kingdom.kifp.get_maa_investor,v1.0";    //广告图
    public static final String KINGDOM_GET_ALL_KIND_TOTAL="kingdom.kifp.get_all_kind_total,v1.0";    //待选购、待付款、钱袋子、兑付
    public static final String KINGDOM_GET_NEWS_INFO="kingdom.kifp.get_news_info,v1.0";    //最新动态
    public static final String KINGDOM_GET_CUST_INTEREST="kingdom.kifp.get_cust_interest,v1.0";    //客户可赚取收益总额
    public static final String KINGDOM_GET_DICT="kingdom.kifp.get_dict,v1.0";// 字典
    public static final String KINGDOM_ADD_NEW_GOLDEN_TICKET="kingdom.kifp.add_new_golden_ticket,v1.0"; //抵价卷
    /**
     * Carries the same note as the line above, yet its string selects get_kifp_cap_golden_dict
     * rather than add_new_golden_ticket, so the two constants cannot stand in for each other.
     */
    public static final String KINGDOM_GET_KIFP_CAP_GOLDEN_DICT="kingdom.kifp.get_kifp_cap_golden_dict,v1.0"; //抵价卷
    public static final String KINGDOM_ADD_GOLDEN_TICKET_MKT="kingdom.kifp.add_golden_ticket_mkt,v1.0";   //绑定用户
    public static final String KINGDOM_ADD_CASH_RECHARGE="kingdom.kifp.add_cash_recharge,v1.0";   //充值中心-充值
    public static final String KINGDOM_ADD_COM_ACCT_OPEN_APPLY_FACEAUTH="kingdom.kifp.add_com_acct_open_apply_faceauth,v1.0";   //人脸识别认证
    /**
     * The constant name ends at ADD_BOND_DEAL, but its string continues with _goldandfee, so code
     * using this name reaches add_bond_deal_goldandfee.
     */
    public static final String KINGDOM_ADD_BOND_DEAL="kingdom.kifp.add_bond_deal_goldandfee,v1.0";   //申请购买债权
    public static final String KINGDOM_ADD_ZLR_DEAL="kingdom.kifp.add_zlr_deal,v1.0";
    /**
     * APPSERVER_ constants start here. Each one in the class holds a string beginning kifp. with
     * no kingdom. segment, just as each KINGDOM_ constant begins with kingdom.kifp., and a new
     * entry should keep that pairing of name prefix and string prefix.
     */
    public static final String APPSERVER_ADD_WECHAT_BIND_APP="kifp.add_wechat_bind_app,v1.0";
    public static final String APPSERVER_AUTO_LOGIN_REGISTER="kifp.auto_login_register,v1.0";   //APP微信登录时自动登录/注册
    public static final String KINGDOM_DEL_CASH_WITHDRAW="kingdom.kifp.del_cash_withdraw,v1.0";   //提现
    public static final String KINGDOM_UPDATE_CUST_HEADICON="kingdom.kifp.update_cust_headicon,v1.0";   //   修改用户头像
    public static final String KINGDOM_DELETE_MSG="kingdom.kifp.delete_msg,v1.0";   //删除消息
    public static final String KINGDOM_UPDATE_VIEW_COUNT="kingdom.kifp.update_view_count,v1.0";   //修改留言通知状态
    /**
     * This and the next two constants share the get_com_ prefix. get_com_send_login_smsCode keeps
     * a capital C, so that literal must be copied with its casing intact.
     */
    public static final String KINGDOM_GET_COM_LOGIN_SMS_TIMES="kingdom.kifp.get_com_login_sms_times,v1.0";   //移动接口--获取企业用户登录验证码次数
    public static final String KINGDOM_GET_COM_SEND_LOGIN_SMSCODE="kingdom.kifp.get_com_send_login_smsCode,v1.0";
    public static final String KINGDOM_GET_COM_LOGINPWD_VAILD="kingdom.kifp.get_com_loginpwd_vaild,v1.0";
    public static final String KINGDOM_GET_COM_MSG_LIST_BY_CUSTID="kingdom.kifp.get_com_msg_list_by_custid,v1.0";   //展示消息信息列表并分页
    public static final String KINGDOM_GET_COM_MSG_DETAIL="kingdom.kifp.get_com_msgdetail,v1.0";  //查看消息详情并分页
    public static final String KINGDOM_GET_COM_DEPOSITLASTCLOSEDATE="kingdom.kifp.get_com_depositlastclosedate,v1.0";  //获取活期交易内容
    public static final String KINGDOM_GET_COUNT_NEWMSG="kingdom.kifp.get_count_newmsg_by_custid,v1.0";
    /**
     * Holds exactly the same string as KINGDOM_GET_COUNT_NEWMSG above, so either name selects
     * get_count_newmsg_by_custid. A value comparison cannot tell which constant was used, and
     * editing one literal leaves the other unchanged.
     */
    public static final String KINGDOM_GET_COUNT_NEWSMSG_BY_CUSTID="kingdom.kifp.get_count_newmsg_by_custid,v1.0";
    public static final String KINGDOM_GET_CUST_USERNAME="kingdom.kifp.get_cust_username,v1.0";
    public static final String KINGDOM_GET_CUST_USER_STATUS="kingdom.kifp.get_cust_user_status,v1.0";
    public static final String KINGDOM_GET_CUST_BASE_INFO="kingdom.kifp.get_cust_base_info,v1.0";
    public static final String KINGDOM_GET_CUST_BRANCHCODE="kingdom.kifp.get_cust_branchcode,v1.0";
    public static final String KINGDOM_GET_CUST_BRANCH_INFO="kingdom.kifp.get_cust_branch_info,v1.0";
    /**
     * The string has no cust segment: this name selects kingdom.kifp.get_deal_bond_count.
     */
    public static final String KINGDOM_GET_CUST_DEAL_BOND_COUNT="kingdom.kifp.get_deal_bond_count,v1.0";
    public static final String KINGDOM_GET_CLIENT_TAG="kingdom.kifp.get_client_tag,v1.0";
    public static final String KINGDOM_GET_SAFE_STATUS="kingdom.kifp.get_safe_status,v1.0";
    public static final String KINGDOM_GET_ACCURATE_PUSH_INFO="kingdom.kifp.get_accurate_push_info,v1.0";
    public static final String KINGDOM_GET_ALL_INVEST="kingdom.kifp.get_all_invest,v1.0";
    public static final String KINGDOM_APPLY_TRANSACTION_RIGHT="kingdom.kifp.apply_transaction_right,v1.0";
    public static final String KINGDOM_GET_CHECK_CARD="kingdom.kifp.get_check_card,v1.0";//验证身份证号和真实姓名
    public static final String APPSERVER_VERIFY_PHONE_CODE="kifp.verify_phone_code,v1.0";   //验证手机验证码
    public static final String KINGDOM_GET_RISK_ESTIMATE="kingdom.kifp.get_risk_estimate,v1.0";   //风险测评
    public static final String KINGDOM_SET_TRADE_PASSWORD="kingdom.kifp.set_trade_password,v1.0";   //设置交易密码
    public static final String KINGDOM_GET_CMBC_CREATE_ACCOUNT="kingdom.kifp.get_cmbc_create_account,v1.0";   //开户

    public static final String KINGDOM_SIGN_MSG_YD="kingdom.kifp.sign_msg_yd,v1.0";   //设置消息通知
    public static final String KINGDOM_SET_LOGIN_PASSWORD="kingdom.kifp.set_login_password,v1.0";   //设置登录密码
    public static final String APPSERVER_GET_RISK_INFO="kifp.get_risk_info,v1.0";
    /**
     * This and the next constant share the kifp.get_transfer_start_ prefix and differ only in the
     * final info or check segment.
     */
    public static final String APPSERVER_GET_TRANSFER_START_INFO="kifp.get_transfer_start_info,v1.0";
    public static final String APPSERVER_GET_TRANSFER_START_CHECK="kifp.get_transfer_start_check,v1.0";
    public static final String KINGDOM_API_SELECT_NAME_EMAIL_PHONE="kingdom.kifp.api_select_name_email_phone,v1.0";    //客户的姓名,电话,邮箱
    public static final String APPSERVER_GET_PROJECT_IDS="kifp.get_project_ids,v1.0";    //查询同行业项目
    public static final String APPSERVER_CHECK_VALICODE="kifp.check_valicode,v1.0";    //验证码
    public static final String KINGDOM_GET_KIFP_NEW_TRANSFER_LIST="kingdom.kifp.get_kifp_newtransferlist,v1.0";    //获取转让信息
    public static final String APPSERVER_GET_VOUCHER_INFO="kifp.get_voucher_info,v1.0";    //红包信息
    public static final String KINGDOM_GET_QANDA="kingdom.kifp.get_qanda,v1.0";
    public static final String APPSERVER_GET_IDENTY_APPLY="kifp.get_identy_apply,v1.0";    //根据密码获取信息
    /**
     * This kifp. entry holds upd_com_trade_password_reset. KINGDOM_UPD_COM_TRADE_PASSWORD further
     * down holds upd_com_trade_password under kingdom.kifp., which is a different string.
     */
    public static final String APPSERVER_UPD_COM_TRADE_PASSWORD_RESET="kifp.upd_com_trade_password_reset,v1.0";    //传身份证号和交易密码 重置交易密码
    public static final String KINGDOM_GET_TOKEN_PASSWORD_APP="kingdom.kifp.get_token_password_app,v1.0";
    public static final String KINGDOM_INSERT_QANDA="kingdom.kifp.insert_qanda,v1.0";

    /**
     * This entry and the next carry v2.0 rather than v1.0 after the comma, and both name
     * _dynamic_param services. The version tag is part of the literal, so changing it changes the
     * whole value.
     */
    public static final String KINGDOM_GET_ZLT_BONDLIST = "kingdom.kifp.get_zlt_bondslist_dynamic_param,v2.0"; //转转堂列表接口
    public static final String APPSERVER_GET_ZLT_TRANSFERLIST = "kifp.get_zlt_transferlist_dynamic_param,v2.0"; //理财客理财列表接口
    /**
     * Despite the ZLT and LOTTERY words in the name, the string selects add_com_mkt_cust_times,
     * which contains neither zlt nor lottery.
     */
    public static final String KINGDOM_GET_ZLT_ADD_LOTTERY_TIMES="kingdom.kifp.add_com_mkt_cust_times,v1.0";  // 添加抽奖次数
    public static final String KINGDOM_GET_ZLT_INVESTAMOUNT_COUNT="kingdom.kifp.get_zlt_investamount_count,v1.0";  // 查询购买金额总数
    public static final String KINGDOM_GET_ZLT_BONDS_DETAIL="kingdom.kifp.get_zlt_bondsdetail,v1.0";  // 查询债权详情
    /**
     * The service name keeps the mixed-case bondTransfer segment. Java string comparison is
     * case-sensitive, so bondtransfer would be a different value.
     */
    public static final String KINGDOM_GET_ZLT_BONDTRANSFER_REPRICE = "kingdom.kifp.get_zlt_bondTransfer_reprice,v1.0"; // 判断当前前端选的转让价格是否超过了可转让范围
    public static final String KINGDOM_GET_ZLT_PROTOCOL_TRANSFERLIST="kingdom.kifp.get_zlt_protocol_transferlist,v1.0"; // 理财客债权转让
    public static final String KINGDOM_GET_ZLT_CUSTOMERNO_TRANSFER_APPLY="kingdom.kifp.get_zlt_customerno_transfer_apply,v1.0";  // 转让债权申请
    public static final String KINGDOM_GET_ZLT_TRANSFERTOTAL="kingdom.kifp.get_zlt_transfertotal,v1.0";   // 转让次数
    public static final String  KINGDOM_GET_ZLT_BONDTRANSFER_REPRICE_ANGE_INIT="kingdom.kifp.get_zlt_bondTransfer_repricerangeinit,v1.0"; // 可转让范围
    public static final String KINGDOM_GET_ZLT_CHECK_MOBILE_NAME="kingdom.kifp.get_zlt_check_mobile_name,v1.0";
    public static final String APPSERVER_ADD_FACE_IDENTIFY_LOG = "kifp.add_face_identify_log,v1.0"; //人脸识别记录
    public static final String APPSERVER_GET_FACE_IDENTIFY_SUCCESS = "kifp.get_face_identify_success,v1.0"; //查看用户是否有过人脸识别认证成功的记录
    public static final String APPSERVER_GET_USER_ACCOUNT_INFO = "kifp.get_user_account_info,v1.0"; //获取用户信息
    public static final String APPSERVER_ADD_CUST_ACCT_ZJ = "kifp.add_cust_acct_zj,v1.0"; //特殊企业开户
    public static final String KINGDOM_API_ADD_ZLR_CUST_ADDRESS="kingdom.kifp.api_add_zlr_cust_address,v1.0"; //添加地址
    public static final String KINGDOM_API_UPDATE_ZLR_ADDRESS="kingdom.kifp.api_update_zlr_address,v1.0"; //修改地址
    public static final String KINGDOM_API_BONDTRANSFER_SERVICE="kingdom.kifp.api_bondTransferService,v1.0"; //意向债权转让包
    public static final String KINGDOM_API_BONDTRANSFERCONFIRMPRICE="kingdom.kifp.api_bondTransfer_confirmprice,v1.0"; //确认价钱
    public static final String KINGDOM_GET_ZLT_TRANSFERPROTOCAL_COUNT="kingdom.kifp.get_zlt_transferprotocal_count,v1.0"; //查询转让债权协议数量
    public static final String KINGDOM_GET_BOND_TRDINFO="kingdom.kifp.get_bond_trdinfo,v1.0"; //查询债券协议订单
    public static final String KINGDOM_API_GET_ZLR_ADDRESS="kingdom.kifp.api_get_zlr_address,v1.0"; //红包地址
    public static final String KINGDOM_ADD_ZLT_PIF_CHOICE_TRANSFER_APPLY="kingdom.kifp.add_zlt_pif_choice_transfer_apply,v1.0"; //意向债权转让入口
    public static final String KINGDOM_API_DOT_TRANSFER_DEAL_CONFIRM="kingdom.kifp.api_dotransferdeal_confirm,v1.0"; //意向债权转让入口确认服务
    /**
     * Its service path api_dotransferdeal_confirm is the same as in
     * KINGDOM_API_DOT_TRANSFER_DEAL_CONFIRM above. Only the kifp. prefix, without kingdom., sets
     * the two strings apart.
     */
    public static final String APPSERVER_TRANSFER_DEAL_CONFIRM="kifp.api_dotransferdeal_confirm,v1.0";
    public static final String KINGDOM_API_GET_CUST_INVERSTOR_INFO="kingdom.kifp.api_get_cust_inverstor_info,v1.0"; //转让债权

    public static final String KINGDOM_GET_ZLT_BONDSLIST_CUSTOM = "kingdom.kifp.get_zlt_bondslist_custom,v1.0"; //根据条件拼装的个性化列表
    /**
     * Of this string and the next, api_transferorderWidget keeps a capital W while
     * api_transferconfirmwidget is all lower case, so each must be copied exactly.
     */
    public static final String KINGDOM_API_TRANSFER_ORDER_WIDGET = "kingdom.kifp.api_transferorderWidget,v1.0"; //转让债权
    public static final String KINGDOM_API_TRANSFER_CONFIRM_WIDGET = "kingdom.kifp.api_transferconfirmwidget,v1.0"; //转让债权
    public static final String KINGDOM_GET_AUS_AUTHONE = "kingdom.kifp.get_aus_authone,v1.0";
    public static final String KINGDOM_GET_BRANCHCODE = "kingdom.kifp.get_branchcode,v1.0";
    public static final String KINGDOM_GET_COM_ACCT_BANKBINKINGCHECK = "kingdom.kifp.get_com_acct_bankbinding_check,v1.0";

    public static final String KINGDOM_GET_BONDTRANSFER_YRATE = "kingdom.kifp.get_bondTransfer_yrate,v1.0";
    public static final String KINGDOM_GET_STOCK_TRDINFO = "kingdom.kifp.get_stock_trdinfo,v1.0"; //查询股权协议订单
    public static final String KINGDOM_GET_SERVICE_API_TYPE_COUNT = "kingdom.kifp.get_service_api_type_count,v1.0";

    public static final String KINGDOM_GET_CHECK_AUTHENTICATION = "kingdom.kifp.get_check_authentication,v1.0";


    public static final String KINGDOM_GET_COM_CHECK_CARDNO_CUSTID = "kingdom.kifp.get_com_check_cardno_custid,v1.0";

    public static final String KINGDOM_GET_CANCEL_BANK_MSGCODE = "kingdom.kifp.get_cancel_bank_msgcode,v1.0";
    public static final String KINGDOM_SET_CLOSE_BANK_ACCT_SINGER = "kingdom.kifp.set_close_bank_acct_singer,v1.0";
    public static final String KINGDOM_SET_JX_AND_WITHDRAW = "kingdom.kifp.set_jx_and_withdraw,v1.0";

    public static final String KINGDOM_GET_AUTHSTATUS_BY_MOBILETELNO="kingdom.kifp.get_authstatus_by_mobiletelno,v1.0";//根据手机号查询实名制认证
    public static final String KINGDOM_GET_CUST_INFO_BY_NAME="kingdom.kifp.get_cust_info_by_name,v1.0";//查询是否绑定银行卡

    public static final String KINGDOM_GET_UA_ACCT_DEPOSIT="kingdom.kifp.get_ua_acct_deposit,v1.0";//登记活期新客
    public static final String KINGDOM_GET_NEWS_INFORMATION="kingdom.kifp.get_newsInformation,v1.0";//活期公告
    /**
     * Despite the UPLOAD_FILE name, the string selects add_com_bankbinding_check. The kifp.file
     * service is held by APPSERVER_UPLOAD_FILE below.
     */
    public static final String KINGDOM_UPLOAD_FILE="kingdom.kifp.add_com_bankbinding_check,v1.0";//上传图片

    public static final String APPSERVER_UPLOAD_FILE="kifp.file,1.0"; //上传文件
    public static final String APPSERVER_RESET_LOGIN_PASSWORD = "kifp.reset_login_password,v1.0"; //根据手机号和验证码，动态密码设置登录密码


    /**
     * This string and the next two all begin upd_com_. The third keeps the mixed casing
     * loginAndTrdPpwd exactly as written.
     */
    public static final String KINGDOM_UPD_COM_LOGIN_PASSWORD="kingdom.kifp.upd_com_login_password,v1.0";// 通过验证码，密码修改登录密码
    public static final String KINGDOM_UPD_COM_TRADE_PASSWORD="kingdom.kifp.upd_com_trade_password,v1.0";
    public static final String KINGDOM_UPD_COM_LOGINANDTRDPPWD_RESET="kingdom.kifp.upd_com_loginAndTrdPpwd_reset,v1.0"; // 传身份证件号和验证号 重置登陆密码和交易密码
    public static final String KINGDOM_GET_PROJECT_PUBLIC_INFO="kingdom.kifp.get_project_public_info,v1.0"; // 项目第一页
    /**
     * The project constants from here down share kingdom.kifp.get_ and differ in their project
     * segment. get_front_project_infoDisclosure and get_project_businessplan mix naming styles, so
     * copy each literal as it stands.
     */
    public static final String KINGDOM_GET_PROJECT_LIST_INFO="kingdom.kifp.get_project_list_info,v1.0"; // 项目路演信息
    public static final String KINGDOM_GET_PROJECT_TEAM_MEMBER_BY_ID="kingdom.kifp.get_project_team_member_by_id,v1.0";
    public static final String KINGDOM_GET_FRONT_PROJECT_INFO_DISCLOSURE="kingdom.kifp.get_front_project_infoDisclosure,v1.0";
    public static final String KINGDOM_GET_DETAIL_BORROW="kingdom.kifp.get_detail_borrow,v1.0"; // 查询项目概要信息
    public static final String KINGDOM_GET_DETAIL_BORROW_FILELIST="kingdom.kifp.get_detail_borrow_filelist,v1.0"; // 查询文件列表
    public static final String KINGDOM_GET_PROJECT_BUSINESS_PLAN="kingdom.kifp.get_project_businessplan,v1.0"; // 查询商业计划书
    public static final String KINGDOM_GET_PROJECT_COMMENT_NEW="kingdom.kifp.get_project_comment_new,v1.0"; // 论坛相关

    public static final String KINGDOM_GET_MYFOCUS_PROJECT="kingdom.kifp.get_myfocus_project,v1.0"; // 关注列表
    /**
     * The get, add and delete entries starting here all act on zlr_focuslist and differ only in
     * the verb segment of the string.
     */
    public static final String KINGDOM_GET_ZLR_FOCUSLIST="kingdom.kifp.get_zlr_focuslist,v1.0";
    public static final String KINGDOM_ADD_ZLR_FOCUSLIST="kingdom.kifp.add_zlr_focuslist,v1.0";
    public static final String KINGDOM_DELETE_ZLR_FOCUSLIST="kingdom.kifp.delete_zlr_focuslist,v1.0";
    public static final String KINGDOM_GET_ZLR_ACCOUNTINFO="kingdom.kifp.get_zlr_accountinfo,v1.0";
    public static final String KINGDOM_GET_ZLR_RDS_PROJECT="kingdom.kifp.get_zlr_rds_project,v1.0";
    public static final String KINGDOM_GET_ZLR_STARTHOLD="kingdom.kifp.get_zlr_starthold,v1.0";


    public static final String KINGDOM_GET_PHONE_CODE="kingdom.kifp.get_phone_code,v1.0"; //验证手机验证码  登录
    public static final String APPSERVER_GET_PHONE_CODE_FINDPWD="kifp.get_phone_code_findPwd,v1.0"; //验证手机验证码  找回密码
    /**
     * Shares the get_phone_code path with KINGDOM_GET_PHONE_CODE above. Only the kingdom. prefix
     * differs, so the two constants are distinct strings even though their service parts match.
     */
    public static final String APPSERVER_GET_PHONE_CODE="kifp.get_phone_code,v1.0"; //验证手机验证码  注册
    public static final String APPSERVER_CUST_REGISTER="kifp.cust_register,v1.0"; //注册
    public static final String APPSERVER_GET_CUST_LOGIN ="kifp.get_cust_login,v1.0";  //登录

    /**
     * The string selects present_mobile_data_by_invest_sum; MOBILE_DATA in the name covers only
     * part of it.
     */
    public static final String APPSERVER_MOBILE_DATA ="kifp.present_mobile_data_by_invest_sum,v1.0";  //流量

    /**
     * The string keeps the mixed-case resetTransPWD segment.
     */
    public static final String APPSERVER_GET_PHONE_CODE_RESETTRANSPWD="kifp.get_phone_code_resetTransPWD,v1.0"; //交易密码获取手机验证码
    /**
     * These three page services share get_zlt_holdbond_ and end in _app, differing only in the
     * hold, repay or transfer segment.
     */
    public static final String KINGDOM_GET_ZLT_HOLDBOND_HOLD="kingdom.kifp.get_zlt_holdbond_hold_app,v1.0";    //持有债权页面
    public static final String KINGDOM_GET_ZLT_HOLDBOND_REPAY="kingdom.kifp.get_zlt_holdbond_repay_app,v1.0";    //还款债权页面
    public static final String KINGDOM_GET_ZLT_HOLDBOND_TRANSFER="kingdom.kifp.get_zlt_holdbond_transfer_app,v1.0";    //转让债权页面
    public static final String APPSERVER_ADD_FEEDBACK="kifp.add_feedback,v1.0";
    public static final String APPSERVER_GET_BINDBANK_STATUS="kifp.get_bindbank_status,v1.0";
    /**
     * This extends the path of the entry above with a _by_name suffix; both are kifp. entries.
     */
    public static final String APPSERVER_GET_BINDBANK_STATUS_BY_NAME="kifp.get_bindbank_status_by_name,v1.0";
    public static final String APPSERVER_IDENTY_MODE0X42="kifp.identy_mode0x42,v1.0";
    public static final String APPSERVER_CHECK_API_STATUS = "kifp.check_api_status,v1.0";
    /**
     * The name says RECOMMEND, but the string selects get_app_images.
     */
    public static final String APPSERVER_GET_RECOMMEND = "kifp.get_app_images,v1.0";// 理财推荐好友 广告页
    public static final String APPSERVER_APP_OPEN_TODO = "kifp.app_open_todo,v1.0";// 清除我的通知数量
    public static final String APPSERVER_GET_NEWS_NOTIFY = "kifp.get_news_notify,v1.0";// 我的通知状态 视图
    /**
     * The string adds a _check suffix: it selects get_invest_status_check.
     */
    public static final String APPSERVER_GET_INVEST_STATUS = "kifp.get_invest_status_check,v1.0";// 验证是否有购买权限
    public static final String APPSERVER_GET_SCAN_LOGIN = "kifp.get_scan_login,v1.0";// 扫描登录
    public static final String APPSERVER_GET_FACE_IDENTIFY_PARAMS = "kifp.get_face_identify_params,v1.0";//人脸识别参数
    public static final String APPSERVER_GET_RESET_PHONE_CODE = "kifp.get_reset_phone_code,v1.0";//修该手机号验证码

    public static final String APPSERVER_PROCESS_APP_SCAN_RESULT = "kifp.process_app_scan_result,v1.0";// 发送二维码
    public static final String APPSERVER_SET_LOGIN_TOKEN_INVALID = "kifp.set_login_token_invalid,v1.0";// 取消扫码
    public static final String APPSERVER_SET_LOGIN_TOKEN_SCAN_SUCCESS = "kifp.set_login_token_scan_success,v1.0";// 扫码登录成功
    public static final String APPSERVER_VALIDCODE = "kifp.validcode,v1.0";// 验密方式
    public static final String APPSERVER_API_APPLY_RIGHT_AUDIT = "kifp.api_apply_right_audit,v1.0";// 申请交易权限
    public static final String APPSERVER_INIT_PAGE_QUERY = "kifp.init_page_query,v1.0";// 判断是否签约保险
    /**
     * The string selects get_calculator_result, with a _result suffix that the name leaves out.
     */
    public static final String APPSERVER_GET_CALCULATOR = "kifp.get_calculator_result,v1.0";// 收益计算器
    /**
     * The string selects get_account_general_info, while APPSERVER_GET_USER_ACCOUNT_INFO earlier
     * holds get_user_account_info, so these are separate services.
     */
    public static final String APPSERVER_GET_ACCOUNT_GENERAL_INFO = "kifp.get_account_general_info,v1.0"; // 获取用户账户信息
    public static final String APPSERVER_GET_ACTIVITY_INFO_INVEST = "kifp.get_activity_info_invest,v1.0"; // 不同活动信息
    public static final String APPSERVER_GET_EXTERNAL_URLS = "kifp.get_external_urls,v1.0"; // 获取外链

}
