/*
 * Process-wide store for the logged-in user's data, backed by six SharedPreferences files opened
 * once in the constructor. getInstance creates the single instance on its first call using that
 * call's context. Each setter writes one key with commit(), and each getter returns a fixed
 * default when the key is absent, such as "-1" for ids and the token, or "" or "0" for text and
 * flags. Gesture, fingerprint and eye-status entries are keyed per user, by user name or customer
 * id. They live outside the user info file, so they survive clearUserInfo.
 */
package com.teltefen.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltefen.library.task.LoginTask;
import com.teltefen.zhelitou.reader.GestureLockEditActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;

public class UserInfoMgr {

	/**
	 * The single shared instance; it is set once by getInstance and never reset in this class.
	 */
	private static UserInfoMgr mUserInfoMgr;
	private Context mContext;
	/**
	 * Preferences file for remembered login names and phone numbers; changing any of these key
	 * strings would make previously saved values unreadable.
	 */
	private final String REMBER_USER = "rember_user";
	/**
	 * Preferences file holding per-user fingerprint switches keyed by user name.
	 */
	private final String FINGERPRINT_PWD = "fingerprint_pwd";
	private final String USER_NAME = "user_name";
	private final String USER_NAME_REMBER = "user_num_rember";
	private final String PHONE_NUM = "phone_num";
	private final String PHONE_NUM_REMBER = "phone_num_rember";

	/**
	 * Main user info file, named by LoginTask.USER_INFO_KEY; it is the only file that
	 * clearUserInfo empties.
	 */
	private SharedPreferences userinfo;
	/**
	 * Gesture data: per-user encoded patterns keyed by user name, plus one order value shared by
	 * all users.
	 */
	private SharedPreferences gesturePwd;

	private SharedPreferences fingerprintPwd;
	private SharedPreferences remberUser;
	/**
	 * Holds the unread message count and the time it was cached.
	 */
	private SharedPreferences newsCountCache;
	/**
	 * Holds the device id, the consent flag and per-customer eye status, none of which
	 * clearUserInfo touches.
	 */
	private SharedPreferences defaultSP;

	/**
	 * Private so that callers go through getInstance; every file is opened once, in private mode.
	 */
	private UserInfoMgr(Context context) {
		mContext = context;
		userinfo = context.getSharedPreferences(LoginTask.USER_INFO_KEY,
				Context.MODE_PRIVATE);

		gesturePwd = context.getSharedPreferences(
				GestureLockEditActivity.USER_PWD_KEY, Context.MODE_PRIVATE);

		fingerprintPwd = context.getSharedPreferences(FINGERPRINT_PWD,
				Context.MODE_PRIVATE);
		//用户记住信息
		remberUser = context.getSharedPreferences(REMBER_USER,
				Context.MODE_PRIVATE);
		//消息数量缓存
		newsCountCache = context.getSharedPreferences(Constant.cacheTempKey,
				Context.MODE_PRIVATE);
		defaultSP=context.getSharedPreferences("defaultSP",
				Context.MODE_PRIVATE);
	}
	/**
	 *   @param deviceUniqueId
	 *   存储设备唯一标识
	 */
	public void setDeviceUniqueId(String deviceUniqueId) {
		// commit() writes synchronously, so the caller blocks until the value is saved.
		defaultSP.edit().putString("device_unique_id",deviceUniqueId).commit();
	}
	/**
	 *   @return 是否同意协议
	 */
	public boolean getAgreeSecret() {
		return defaultSP.getBoolean("agree_secret",false);
	}
	/**
	 *   @param agreeSecret
	 *   是否同意协议
	 */
	public void setAgreeSecret(boolean agreeSecret) {
		defaultSP.edit().putBoolean("agree_secret",agreeSecret).commit();
	}
	/**
	 *   @return 设备唯一标识
	 */
	public String getDeviceUniqueId() {
		// An empty string means no id has been stored yet.
		return defaultSP.getString("device_unique_id", "");
	}

	/**
	 * Lazy creation: the first call's context opens the files, and later calls get the same object
	 * regardless of the context they pass.
	 */
	public static UserInfoMgr getInstance(Context context) {

		if (mUserInfoMgr == null) {
			mUserInfoMgr = new UserInfoMgr(context);
		}
		return mUserInfoMgr;
	}
	
	private final String USER_HAS_BINDCARD = "hasBindbank";	
	private final String USER_IS_BIND_COMPLETED = "isCompleted";
	private final String USER_HAS_SAFEQUESTION = "hasSafequestion";

	/**
	 * @param hassafeQuestion
	 *            安全问题标识
	 */

	public void saveHasSafeQuestion(String hassafeQuestion) {
		userinfo.edit().putString(USER_HAS_SAFEQUESTION, hassafeQuestion)
				.commit();
	}

	/**
	 * @return 安全问题标识，默认 0
	 */
	public String hasSafeQuestion() {
		// Returns 0 when the value was never saved.
		return userinfo.getString(USER_HAS_SAFEQUESTION, "0");
	}
	/**
	 * @param hasBindCard
	 *            是否有绑卡
	 */

	public void saveHasBindCard(String hasBindCard) {
		userinfo.edit().putString(USER_HAS_BINDCARD, hasBindCard).commit();
	}

	/**
	 * @param isBindCardComplete
	 *            绑卡是否完成
	 */

	public void saveIsBindComplete(String isBindCardComplete) {
		userinfo.edit().putString(USER_IS_BIND_COMPLETED, isBindCardComplete)
				.commit();
	}
	
	/**
	 * @param mobileNum
	 *            手机号码
	 */
	public void saveMobileNum(String mobileNum) {
		userinfo.edit().putString(UserinfoActivity.USER_INFO_MOBILETEL, mobileNum).commit();
	}
	/**
	 * @return 用户手机号码
	 * */
	public String getMobileNum() {
		return userinfo.getString(UserinfoActivity.USER_INFO_MOBILETEL, "");
	}
	/**
	 * @param capitalAccount 资金账号
	 */
	public void saveCapitalAccount(String capitalAccount) {
		userinfo.edit().putString(UserinfoActivity.USER_INFO_CAPITALACCOUNT, capitalAccount)
				.commit();
	}
	
	/**
	 * 缓存未读消息数量
	 * */
	public void saveUnReadNewsCount(int count,long lastcatchTime){
		// Count and time are written in one commit, so they stay paired.
		newsCountCache.edit().putInt("count", count).putLong("time", lastcatchTime).commit();
	}
	/**
	 * 获取未读消息数量
	 * */
	public int getUnReadNewsCount(){
		return newsCountCache.getInt("count", 0);
	}
	/**
	 * 获取未读消息数量上次缓存时间
	 * */
	public long getUnReadNewsCacheTime(){
		return newsCountCache.getLong("time",0);
	}

	/**  
	 * @return 用户姓名  */

	public String getUserName() {
		return userinfo.getString(LoginTask.USER_INFO_NAME, "");
	}
	/**
	 * @param userName
	 *            用户姓名
	 */
	public void saveUserName(String userName) {
		userinfo.edit().putString(LoginTask.USER_INFO_NAME, userName).commit();
	}

	/**
	 * @return CustID
	 */
	public String getCustID() {
		// Returns -1 when no customer id is stored; the eye-status methods and WebViewUtil treat
		// -1 as having no user.
		return userinfo.getString(LoginTask.USER_INFO_CUSTID, "-1");
	}

	/**  
	 * @param token Token  
	 * */
	public void saveToken(String token) {
		userinfo.edit().putString(LoginTask.USER_INFO_TOKEN, token).commit();
	}

	/**
	 * @return Token
	 */
	public String getToken() {
		// Returns -1 when no token is stored; WebViewUtil skips setting the cookie for this value.
		return userinfo.getString(LoginTask.USER_INFO_TOKEN, "-1");
	}

	/**
	 * @param custID
	 */
	public void saveCustID(String custID) {
		userinfo.edit().putString(LoginTask.USER_INFO_CUSTID, custID).commit();
	}

	/**   
	 * @return customerNo 用户ID
	 */

	public String getCustNo() {
		return userinfo.getString(LoginTask.USER_INFO_CUSTOMERNO, "-1");
	}

	/**
	 * @param custNo
	 *            用户ID
	 */

	public void saveCustNo(String custNo) {
		userinfo.edit().putString(LoginTask.USER_INFO_CUSTOMERNO, custNo)
				.commit();
	}

	/**
	 * @return 用户头像
	 */
	public String getHeadIcon() {
		return userinfo.getString(LoginTask.USER_HEAD_ICON, "");
	}
	/**
	 * @param headIcon 存储头像
	 */

	public void saveHeadIcon(String headIcon) {
		userinfo.edit().putString(LoginTask.USER_HEAD_ICON, headIcon).commit();
	}

	/**  
	 * @return 用户类型
	 * */
	public String getUserType() {
		return userinfo.getString(LoginTask.USER_TYPE, "-1");
	}
	/**
	 *  保存用户类型
	 *  @param userType
	 *  用户类型
	 * */
	public void saveUserType(String userType) {
		userinfo.edit().putString(LoginTask.USER_TYPE, userType).commit();
	}
	/**
	 * 清除用户信息
	 */
	public void clearUserInfo(){
		// Removes every key in the user info file, so its getters fall back to their defaults,
		// e.g. getToken then returns -1; the gesture, fingerprint, remembered-account and default
		// files are left untouched.
		userinfo.edit().clear().commit();
	}
	/**
	 * @category 获取当前登录用户手势密码
	 */
	public String getFlingerPwd() {
		// The pattern is looked up under the current user name. For the name -1, the gesture file
		// is not read, and StringUtil.decode is applied to an empty string instead.
		if("-1".equals(getUserName())){
			return StringUtil.decode("");
		}else{
		return StringUtil.decode(gesturePwd.getString(getUserName(), ""));
		}
	}

	/**
	 * 保存手势密码
	 * @param flingerPwd
	 *            手势密码
	 */
	public void saveFlingerPwd(String flingerPwd) {
		// Nothing is saved for the name -1; otherwise the pattern passes through StringUtil.encode
		// and is stored under the user name, where getFlingerPwd decodes it.
		if("-1".equals(getUserName())){
			return;
		}else{
		gesturePwd.edit()
				.putString(getUserName(), StringUtil.encode(flingerPwd))
				.commit();
		}
	}

	/**
	 * @return 手势顺序
	 */

	public int getFlingerOrder() {
		// The order is a single key shared by all users, with a default of -1.
		return gesturePwd.getInt(GestureLockEditActivity.USER_GV_ORDER,  -1);
	}

	/**
	 * 保存手势顺序
	 * @param flingerOrder
	 *            手势顺序
	 */
	public void saveFlingerOrder(int flingerOrder) {
		gesturePwd.edit().putInt(GestureLockEditActivity.USER_GV_ORDER, flingerOrder)
				.commit();
	}

	/**
	 * @category 清除手势
	 */
	public void clearFlingerPwd() {
		// Removes the entry under the current user name, so it must run while the user info still
		// holds that name.
		gesturePwd.edit().remove(getUserName()).commit();
	}

	/**  
	 * @param fingerprint 指纹设置   
	 */
	public void saveFingerprint(boolean fingerprint) {
		// Same -1 guard as the gesture pattern; stores one true/false switch per user name.
		if("-1".equals(getUserName())){
			return;
		}else{
		fingerprintPwd.edit().putBoolean(getUserName(), fingerprint).commit();
		}
	}

	/**
	 * @category 获取指纹设置
	 */
	public boolean getFingerprint() {
		// The name -1 always reads as off, and names with no stored value also default to off.
		if("-1".equals(getUserName())){
			return false;
		}else{
		return fingerprintPwd.getBoolean(getUserName(), false);
		}
	}

	/**
	 * @category 清除指纹
	 */
	public void clearFingerprint() {
		fingerprintPwd.edit().remove(getUserName()).commit();
	}
	
	/**
	 * 保存记住的帐号
	 * @param userName
	 */
	public void saveRemberUserName(String userName,boolean isRember) {
		// The name and its remember flag are written together in one commit.
		remberUser.edit().putString(USER_NAME, userName).putBoolean(USER_NAME_REMBER,isRember).commit();
	}

	/**
	 * @return 用户记住的帐号
	 */
	public String getRemberUserName() {
		return remberUser.getString(USER_NAME, "");
	}
	/**
	 * @return 是否记住帐号
	 */
	public boolean getIsRemberUserName() {
		return remberUser.getBoolean(USER_NAME_REMBER, false);
	}
	/**
	 * 保存记住的手机号码
	 */
	public void saveRemberPhoneNum(String phoneNum,boolean isRember) {
		remberUser.edit().putString(PHONE_NUM, phoneNum).putBoolean(PHONE_NUM_REMBER,isRember).commit();
	}

	/**
	 * @return 用户记住的手机号码
	 */
	public String getRemberPhoneNum() {
		return remberUser.getString(PHONE_NUM, "");
	}
	/**
	 * @return 是否记住手机号码
	 */
	public boolean getIsRemberPhoneNum() {
		return remberUser.getBoolean(PHONE_NUM_REMBER, false);
	}
	private final String USER_RISKTEST = "risktest";
	private final String USER_TRADFLAG = "tradflag";
	/**  
	 * @param risktest 风险测试  
	 */
	public void saveRisktest(String risktest) {
		userinfo.edit().putString(USER_RISKTEST, risktest).commit();
	}

	/**  
	 * @category 判断用户是否已经进行风险评测 1 是 0 否
	 * @return  
	 */
	public String risktest() {
		// Stored as a string, with a default of 0.
		return userinfo.getString(USER_RISKTEST,"0");
	}

	/**  
	 * @param tradflag 交易标识
	 */
	public void saveTradflag(String tradflag) {
		userinfo.edit().putString(USER_TRADFLAG, tradflag).commit();
	}

	/**  
	 * @return  交易标识，默认 0
	 */
	public String tradflag() {
		return userinfo.getString(USER_TRADFLAG,"0");
	}
	
	/**
	 * @category 是否需要重置密码
	 * @param flag true需要  false不需要
	 */
	public void saveNeedResetpwd(boolean flag) {
		// The boolean form and the string form use separate keys and are not kept in step with
		// each other.
		userinfo.edit().putBoolean("needResetpwd",flag).commit();
	}
	public boolean getNeedResetpwd() {
		return userinfo.getBoolean("needResetpwd",false);
	}
	public void saveNeedResetpwdValue(String value) {
		userinfo.edit().putString("needResetpwdValue",value).commit();
	}
	public String getNeedResetpwdValue() {
		return userinfo.getString("needResetpwdValue","");
	}
	
	/**
	 * @category 保存用户眼睛
	 * @param eyeStatus true打开  false关闭
	 */
	public void saveMoneyEyeStatus(boolean eyeStatus){
		// Eye status is keyed by customer id, e.g. id 123 is stored as moneyEyeStatus_123; with no
		// id (-1, null or empty) nothing is written.
		String userID = getCustID();
		if("-1".equals(userID)||com.jalvavio.util.StringUtil.isNullOrEmpty(userID)){
			return;
		}
		defaultSP.edit().putBoolean("moneyEyeStatus_"+userID,eyeStatus).commit();
	}
	/**
	 * @category 获取用户眼睛状态 --默认打开
	 */
	public boolean isMoneyEyeOpen(){
		// Without a customer id, or with no stored value, the eye counts as open.
		String userID = getCustID();
		if("-1".equals(userID)||com.jalvavio.util.StringUtil.isNullOrEmpty(userID)){
			return true;
		}
		return defaultSP.getBoolean("moneyEyeStatus_"+userID,true);
	}
}
