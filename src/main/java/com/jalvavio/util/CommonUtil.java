/*
 * Static helpers shared across the app's screens: sizing views and lists from display density and
 * measured children, showing simple dialogs, reading network, package and process state, starting
 * login and detail screens, and reading the signed-in user's fields from UserInfoMgr through the
 * application context. Overloads delegate to their fullest form. The user-state checks isLogin,
 * isVisitor and isEmptyCustid all treat "-1" as the no-user marker. The only shared state is the
 * isActive flag, which callers set and read. getDensity, getScreenWidth, getScreenHeight and
 * setViewWidthHeight cast their Context to Activity and throw ClassCastException with any other
 * context.
 */
package com.jalvavio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.fennovik.kingdom.api.sdk.KOAuthToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.net.utils.Base64;
import com.teltefen.event.UmengTagManager;
import com.teltefen.library.util.AppManager;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.ZhelitouApplication;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.teltefen.zhelitou.reader.UserinfoActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

	/**
	 * Only setActive changes this flag and only isActive reads it, so its meaning comes entirely
	 * from the callers.
	 */
	private static boolean isActive; // 应用前台dialog激活状态

	public static boolean isActive() {
		return isActive;
	}

	public static void setActive(boolean isActive) {
		CommonUtil.isActive = isActive;
	}

	/**
	 * 判断某个activity是否存在于运行中的任务栈
	 * 
	 * @param context
	 * @param cls
	 * @return
	 */
	public static boolean isActivityExisted(Context context,
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// resolveActivity returns null when no installed component matches the class, so an
		// undeclared activity gives false without querying tasks.
		ComponentName cmpName = intent.resolveActivity(context
				.getPackageManager());
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the ten most recent tasks are checked, and only their root activity is
			// compared, so an activity stacked above another in a task is not found.
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取最近的10个任务
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				ComponentName baseActivity = taskInfo.baseActivity; // 比较baseActivity的mClass类名即可
				if (baseActivity.equals(cmpName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks for a running process whose name equals the package name and whose importance is
	 * foreground; a process running under any other name is not matched.
	 */
	public static boolean isAppOnForeground(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mContext.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the list's height to every item's measured height plus one divider per item plus a
	 * fixed 300 px, so it can sit fully expanded inside a scrolling parent: three 100 px items
	 * with 2 px dividers give 300 + 6 + 300 = 606.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, View hv) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) { 
            return;  
        } 
  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            // Each row view is built fresh (no convertView) and measured with unspecified specs to
            // get its natural height, so every row is inflated once per call and cost grows with
            // the adapter size.
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度 
        } 
  
        // listView.getDividerHeight()获取子项间分隔符占用的高度，另加300的额外高度
        totalHeight = totalHeight + listView.getDividerHeight() * (listAdapter.getCount()) + 300;
        // params.height最后得到整个ListView完整显示需要的高度 
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight;  
        listView.setLayoutParams(params);  
    }

    /**
     * Same measurement without the fixed padding and with one divider fewer than items, since
     * dividers sit only between rows: three 100 px items with 2 px dividers give 300 + 4 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);  //计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
		}

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Reaches the window manager through an Activity cast, so an application or service context
	 * throws ClassCastException.
	 */
	public static float getDensity(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) (context)).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.density;
	}

	/**
	 * 此方法用于把dp单位的尺寸值转换成像素值。
	 */
	public static int dp2px(Context context, float dpVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dp at
		// density 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dpVal * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dp2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5, stored as
		// 30.
		return (int) (pxVal / scale + 0.5f);
	}

	/**
	 * Width and height are given in dp and multiplied by density without rounding, so 10.5 dp at
	 * density 1.5 becomes 15.75, stored as 15; the view must already have layout params.
	 */
	public static void setViewWidthHeight(Context context, View view,
			float width, float height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		float densityVal = getDensity(context);
		lp.width = (int) (width * densityVal);
		lp.height = (int) (height * densityVal);
		view.setLayoutParams(lp);
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 *            Activity的上下文
	 * @param txt
	 *            提示文本
	 * @param buttonTxt
	 *            按钮文字
	 * @param listener
	 *            按钮事件
	 */
	public static void showDialog(final Context context, final String txt,
			final String buttonTxt, boolean cancelable,
			DialogInterface.OnClickListener listener) {
		// The ContextThemeWrapper gives the dialog the Holo light no-action-bar dialog theme
		// instead of the host activity's theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar)); // 创建AlertDialog对话框
		builder.setMessage(txt); // 对话框显示的内容
		builder.setCancelable(cancelable);
		// A null listener is replaced by one that only dismisses the dialog.
		builder.setPositiveButton(buttonTxt, listener == null ? new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		} : listener);

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes only the search key; every other key falls through, so
				// back closes the dialog only when cancelable is true.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}

		}); // 拦截搜索键，防止弹出框被关闭

		builder.create().show();
	}

	/**
	 * 显示默认对话框
	 * 
	 * @param context
	 *            Activity的上下文
	 * @param txt
	 *            提示文本
	 * @param listener
	 *            按钮事件
	 */
	public static void showDialog(final Context context, final String txt,
			DialogInterface.OnClickListener listener) {
		// Labels the button "确定" and makes the dialog non-cancelable, so back does not close it.
		showDialog(context, txt, "确定", false, listener);
	}

	/**
	 * 显示默认无按钮事件对话框
	 * 
	 * @param context
	 *            Activity的上下文
	 * @param txt
	 *            提示文本
	 */
	public static void showDialog(final Context context, final String txt) {
		showDialog(context, txt, "确定", false, null);
	}

	/**
	 * 获取PackageInfo
	 * 
	 * @param context
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			// pi stays null only when the lookup throws NameNotFoundException.
			pi = pm.getPackageInfo(context.getPackageName(), 0);

			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return pi;
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 */
	public static String getVersionName(Context context) {
		String version = "";

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Falls back to the empty string when the package lookup throws.
			version = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 判断设备是否有网络连接
	 * 
	 * @param context
	 *            android.content.Context
	 * @return 是否连接
	 */
	public static boolean hasNetwork(final Context context) {

		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks mobile and Wi-Fi separately with the type-based lookup; other transports are not
		// counted, and either one being connected gives true.
		final NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mobNetInfo != null && mobNetInfo.isConnected()
				|| wifiNetInfo != null && wifiNetInfo.isConnected()) {

			return true;
		}

		return false;
	}

	/**
	 * 是否WiFi网络连接
	 * 
	 * @return 是否WiFi网络连接
	 */
	public static boolean isWifi() {

		// Uses the application context, so it can be called without a Context argument.
		ConnectivityManager connectivityManager = (ConnectivityManager) ZhelitouApplication
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否通讯网络连接
	 * 
	 * @return 是否通讯网络连接
	 */
	public static boolean isMobileNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) ZhelitouApplication
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobNetInfo != null && mobNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取是否有网络的状态
	 * 
	 * @return true有网络，false无
	 */
	public static boolean hasNetwork() {
		return hasNetwork(ZhelitouApplication.getContext());
	}

	/**
	 * 密码显示
	 * 
	 * @param etEditText
	 * @param ibImage
	 * @param isPwd
	 */
	public static void changeEyes(EditText etEditText, ImageView ibImage,
			boolean isPwd) {
		// isPwd true masks the text and shows the closed-eye icon; false shows the text and the
		// open-eye icon.
		if (isPwd) {
			etEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置输入类型，如果变成文本则显示密码

			ibImage.setBackgroundResource(R.drawable.eye_close);
		} else {
			etEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			ibImage.setBackgroundResource(R.drawable.eye_open);
		}

		Editable etext = etEditText.getText();
		Selection.setSelection(etext, etext.length()); // 设置光标位置到行尾
	}

	/**
	 * 获取屏幕的宽度像素
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * 获取屏幕的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		
		return dm.heightPixels;
	}

	/**
	 * 格式化URL地址,用于添加webview访问android标示
	 * 
	 * @param url
	 * @return
	 */
	public static String appendWebviewUrlClient(String url) {
		// Null or empty URLs and any URL already containing "client=android" are returned
		// unchanged, so repeated calls add the parameters only once. Otherwise "&" is used when a
		// "?" exists: "/page?id=1" becomes "/page?id=1&client=android&clientId=" plus
		// SdkUtil.CLIENTID, while "/page" gets "?" instead.
		if (StringUtil.isNullOrEmpty(url)) {
			return url;
		} else if (url.contains("client=android")) {
			return url;
		}else if (url.contains("?")) {
			url = url + "&client=android&clientId=" + SdkUtil.CLIENTID;
			return url;
		}else {
			url = url + "?client=android&clientId=" + SdkUtil.CLIENTID;
			return url;
		}
	}
	
	/**
	 * The listener replaces any existing click listener on the view and reads the text at click
	 * time, so later text changes show in the toast.
	 */
	public static void toastTextViewText(final Context fcontext, final TextView ftv) {
		
		ftv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(fcontext, ftv.getText().toString(), Toast.LENGTH_LONG).show();			
			}
		});
	}

	/**
	 * 校验手机号码
	 * @param mobilePhone
	 * @return json {success:false,msg:''}
	 */
	public static JSONObject validateMobilePhone(String mobilePhone){
		// Returns a fastjson object with success and msg; msg is empty only when validation
		// passes.
		JSONObject res = new JSONObject();

		if (StringUtil.isNullOrEmpty(mobilePhone)) {
			res.put("success", false);
			res.put("msg", "手机号不能为空");
			return res;
		}

		// Accepts exactly eleven digits starting with 1: "1" followed by ten digits passes, while
		// ten digits, letters or spaces fail.
		String regex = "^(1)[0-9]{10}$";
		if (!mobilePhone.matches(regex)) {
			res.put("success", false);
			res.put("msg", "请输入正确手机号");
			return res;
		}

		res.put("success", true);
		res.put("msg", "");
		return res;
	}

	/**
	 * 推荐人用户名编码
	 * @param username
	 * @return
	 */
	public static String encodeInvestorUsername(String username){
		// Null or empty names give null, while an encoding failure gives the empty string after
		// logging and reporting to the crash service.
		if(StringUtil.isNullOrEmpty(username)){
			return null;
		}

		String result = "";
		try{
			result = Base64.encodeBase64String(username.getBytes("UTF-8"));
			// Line breaks from the Base64 encoder become spaces and are trimmed off the ends. The
			// one-argument URLEncoder.encode then escapes "+", "/" and "=" using the platform
			// default charset, and turns any inner space into "+".
			result = result.replace('\r', ' ').replace('\n', ' ').trim();
			result = URLEncoder.encode(result);
		} catch(Exception e){
			CommonMethod.commonOutput("推荐人用户名转码失败,username="+username);

			Exception ex = new Exception("推荐人用户名转码失败");
			CrashReport.postCatchedException(ex);
		}

		return result;
	}

	/**
	 * 是否已经登录
	 * @return true已登录，false未登录
	 */
	public static boolean isLogin(){
		// A custid of "-1" or an empty one counts as signed out; isEmptyCustid applies the same
		// rule to a given value.
		String custid = UserInfoMgr.getInstance(ZhelitouApplication.getContext()).getCustID();
		if("-1".equals(custid) || StringUtil.isNullOrEmpty(custid)){
			return false;
		}

		return true;
	}

	/**
	 * 转到登录界面
	 * @param context			上下文
	 * @param returnActivity	登录后回到的Activity
	 * @param returnExtra		登录后回到的Activity的extra
	 * @param fromActivity		从哪个页面登录的
	 * @param fromExtra			从哪个页面过来的extra
	 */
	public static void gotoLogin(Context context, String returnActivity, Bundle returnExtra, String fromActivity, Bundle fromExtra){
		// Passes null flags, so the login screen starts with default launch flags.
		gotoLogin(context, returnActivity, returnExtra, fromActivity, fromExtra, null);
	}

	/**
	 * 转到登录界面
	 * @param context			上下文
	 * @param returnActivity	登录后回到的Activity
	 * @param returnExtra		登录后回到的Activity的extra
	 * @param fromActivity		从哪个页面登录的
	 * @param fromExtra			从哪个页面过来的extra
	 * @param flags				启动登录页面的flags
	 */
	public static void gotoLogin(Context context, String returnActivity, Bundle returnExtra, String fromActivity, Bundle fromExtra, Integer flags){
		// A null context is ignored without error.
		if(context == null){
			return;
		}

		Intent intent = new Intent(context, LoginActivity.class);
		// Each extra bundle is attached only together with a non-empty class name and only when it
		// has at least one entry. It is stored as a nested bundle under its own key.
		if(!StringUtil.isNullOrEmpty(returnActivity)){
			intent.putExtra("return_activity_class", returnActivity);
			if(returnExtra != null && returnExtra.size() > 0){
				intent.putExtra("return_activity_extra", returnExtra);
			}
		}
		if(!StringUtil.isNullOrEmpty(fromActivity)){
			intent.putExtra("from_activity_class", fromActivity);
			if(fromExtra != null && fromExtra.size() > 0){
				intent.putExtra("from_activity_extra", fromExtra);
			}
		}
		if(flags != null){
			// setFlags replaces all flags on the intent instead of adding to them.
			intent.setFlags(flags);
		}

		context.startActivity(intent);
	}

	/**
	 * zjex项目打开一个Activity
	 * @param context
	 * @param activityName
	 * @param extra
	 */
	public static void openActivity(Context context, String activityName, Bundle extra){
		if(StringUtil.isNullOrEmpty(activityName)){
			return;
		}

		Class<?> clazz = null;
		try{
			// Resolves the class by fully qualified name at run time; an unknown name is printed
			// and nothing opens.
			clazz = Class.forName(activityName);
		} catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		if(clazz == null){
			return;
		}

		Intent intent = new Intent(context, clazz);
		if(extra != null && extra.size() > 0){
			// putExtras copies the bundle's entries directly into the intent, unlike gotoLogin,
			// which nests them.
			intent.putExtras(extra);
		}
		context.startActivity(intent);
	}

	/**
	 * 退出登录
	 * @param context
	 */
	public static void doLogout(Context context){
		/** 把用户数据清空 **/
		UmengTagManager.removeAllTag();
		// The customer id is read here while the user data still exists, so this call has to stay
		// ahead of clearUserInfo.
		UmengTagManager.removeAlias(UserInfoMgr.getInstance(context).getCustID(), "zhelitou_custid");
		// An empty user id detaches later crash reports from this user.
		CrashReport.setUserId("");
		UserInfoMgr.getInstance(context).clearUserInfo();
	}

	/**
	 * 判断指定Activity是否是当前页面
	 * @param activity
	 * @return true是当前Activity
	 */
	public static boolean isForegroundActivity(Activity activity){
		Activity currentActivity = AppManager.getAppManager().currentActivity();
		if(activity == null || currentActivity == null){
			return false;
		}
		// Compares class names, not instances, so another instance of the same activity class also
		// counts as current.
		return currentActivity.getClass().getName().equals(activity.getClass().getName());
	}

	/**
	 * 获取cache的File
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static File getCacheFile(Context context, String fileName){
		// getExternalCacheDir can return null when external storage is unavailable; the File
		// constructor then uses fileName as a path on its own.
		return new File(context.getExternalCacheDir(), fileName);
	}

	/**
	 * 获取公共的File
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static File getExternalFile(Context context, String fileName){
		// Places the file at the external storage root rather than in an app-specific folder.
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}

	/**
	 * 删除文件
	 * @param file
	 */
	public static void deleteFile(File file){
		if(file==null || !file.exists()){
			return;
		}

		// A failed delete, whether a false return or an exception, is ignored.
		try{
			file.delete();
		} catch(Exception e){}
	}

	/**
	 * 用户id
	 * @return
	 */
	public static String getCustid(){
		return UserInfoMgr.getInstance(ZhelitouApplication.getContext()).getCustID();
	}

	/**
	 * 访问令牌
	 * @return
	 */
	public static String getAccessToken(){
		String tokenStr = UserInfoMgr.getInstance(ZhelitouApplication.getContext()).getToken();
		KOAuthToken token;
		try{
			// A token string that KOAuthToken cannot parse is logged and reported, and the method
			// returns the empty string.
			token = new KOAuthToken(tokenStr);
		} catch(Exception e){
			CommonMethod.commonOutput("解析token失败，token="+tokenStr);
			CrashReport.postCatchedException(new Exception("解析token失败"));
			return "";
		}
		return token.getAccessToken();
	}

	/**
	 * 客户号
	 * @return
	 */
	public static String getCustomerno(){
		return UserInfoMgr.getInstance(ZhelitouApplication.getContext()).getCustNo();
	}

	/**
	 * 登录用户名
	 * @return
	 */
	public static String getUsername(){
		return UserInfoMgr.getInstance(ZhelitouApplication.getContext()).getUserName();
	}

	public static void openScan(Context context){
		// 发出去的是一个普通广播，点击界面的扫一扫按钮启动广播
		try{
			// Sends an implicit broadcast with this action and an event_type extra; whatever
			// receiver is registered for the action decides what happens.
			Intent intent = new Intent("com.zhelitou.recommend");
			intent.putExtra("event_type", "event_type_recommend_open_sacn");
			context.sendBroadcast(intent);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 复制文件
	 * @param targetPath			目标路径
	 * @param originalPath			源文件路径
	 * @return 操作结果, true成功，false失败
	 */
	public static boolean copyFile(String targetPath, String originalPath){
		// Returns false when the source is missing or any exception occurs. FileOutputStream
		// creates or truncates the target, so a failed copy can leave a partial file. Both streams
		// are closed in finally on every path.
		InputStream ins = null;	// 源文件
		FileOutputStream fos = null; 	//复制的文件

		try{
			File file = new File(originalPath);
			if(file.exists()){
				ins = new FileInputStream(originalPath);
				fos = new FileOutputStream(targetPath);
			}else{
				return false;
			}

			byte[] buffer = new byte[1444];
			int count = 0;

			while((count = ins.read(buffer)) != -1)
			{
				// Only count bytes are written, because the last read usually fills just part of
				// the buffer.
				fos.write(buffer, 0, count);
			}
			return true;
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			if(ins!=null) {
				try{
					ins.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
			if(fos!=null) {
				try{
					fos.close();
				} catch(IOException e){
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * 链接编码
	 * @param url
	 * @return
	 */
	public static String encodeUrl(String url){
		// Null or empty input gives null; the charset branch also returns null, but UTF-8 is a
		// required charset in Java.
		if(StringUtil.isNullOrEmpty(url)){
			return null;
		}

		try{
			return URLEncoder.encode(url, "UTF-8");
		} catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 访客用户
	 */
	public static boolean isVisitor(){
		// Visitor status is keyed on the customer number, not on the customer id used by isLogin,
		// so a signed-in user can still be a visitor.
		return "-1".equals(getCustomerno());
	}

	/**
	 * 打开项目详情，第一份详情默认为Bond
	 * @param mContext
	 * @param id										项目ID
	 * @param ids										项目IDS
	 */
	public static void openProjectDetail(final Context mContext, String id, String ids) {
		// Defaults the detail type to "bond".
		openProjectDetail(mContext, id, ids, "bond");
	}

	/**
	 * 打开项目详情
	 * @param mContext
	 * @param id										项目ID
	 * @param ids										项目IDS
	 * @param type                                      详情页面类型
	 */
	public static void openProjectDetail(final Context mContext, String id, String ids, String type) {
		// Visitors get a two-button tips dialog whose positive button opens UserinfoActivity and
		// whose negative button does nothing. Other users go straight to ProductDetailActivity
		// with id, ids, bondType and is_trans set to false.
		if (CommonUtil.isVisitor()) {
			TipsDailogUtil.showTipsDialog(mContext, "提示", "您还不是浙里投合格投资者，为了不影响您的正常使用，请尽快完成认定。",
					new Tips2ButtonDailog.ButtonOnClickListener() {
						@Override
						public void onPositiveButtonClick(View view) {
							Intent userinfoIntent = new Intent(mContext, UserinfoActivity.class);
							mContext.startActivity(userinfoIntent);
						}
						@Override
						public void onNegativeButtonClick(View view) {
						}
					}, "去绑卡", "取消");
		} else {
			Intent intent = new Intent(mContext, ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("ids", ids);
			intent.putExtra("is_trans", false);
			intent.putExtra("bondType", type);
			mContext.startActivity(intent);
		}
	}

	public static boolean isEmptyCustid(String custid){
		return StringUtil.isNullOrEmpty(custid) || "-1".equals(custid);
	}

	/**
	 * 是否流通产品
	 * @param product
	 * @return
	 */
	public static boolean isFlowProduct(JSONObject product){
		if(product == null){
			return false;
		}

		// Only the string "1" counts; fastjson's getString gives null for a missing key, which
		// fails the equals.
		return "1".equals(product.getString("isflowability"));// 是否流通产品，1:流通
	}

	/**
	 * 检测App是否被调试
	 */
	public static boolean checkDynamicDebug() {
		// Whenever a debugger is attached, reports a caught exception to the crash service and
		// returns true.
		if (Debug.isDebuggerConnected()) {
			Exception ex = new Exception("检测到APP动态调试");
			CrashReport.postCatchedException(ex);
			return true;
		}
		return false;
	}

	/**
	 * 判断app当前进程是否在调试状态
	 */
	public static boolean isUnderTraced() {
		// Builds this process's status path, such as /proc/1234/status (Locale.US keeps the digits
		// ASCII), and scans for the TracerPid line. A non-zero value means another process is
		// tracing this one, so it reports and returns true. A read error or non-numeric value
		// falls into the catch and gives false.
		String pid = String.format(Locale.US, "/proc/%d/status",
				android.os.Process.myPid());
		boolean underTraced = false;
		File file = new File(pid);
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(
					file));
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains("TracerPid")) {
					String[] parts = line.split(":");
					// The split on ":" must give exactly two parts; any other shape of line is
					// skipped.
					if (parts.length == 2 && Integer.parseInt(parts[1].trim()) != 0) {
						Exception ex = new Exception("检测到App注入风险");
						CrashReport.postCatchedException(ex);
						return true;
					}
				}
			}
			bufferedReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return underTraced;
	}

	/**
	 * 兼容忽略NullPointException
	 * @param jsonObject
	 * @param key
	 * @return
	 */
	public static String getStringFromJson(JSONObject jsonObject, String key){
		if(jsonObject == null){
			return "";
		}

		// A missing key gives null from getString, which is normalised to "" in the same way as a
		// null object.
		String value = jsonObject.getString(key);
		if(value == null){
			return "";
		}

		return value;
	}
}
