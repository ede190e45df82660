/*
 * 后台服务替身（stand-in for the app's backend）：登录、注册、密码、锁屏、扫码登录、注销的接口与页面。
 */
package com.zhelitou.backend;

final class AuthApi {
	private AuthApi() {
	}

	static void register(Api a) {
	}
}
