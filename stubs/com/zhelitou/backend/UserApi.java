/*
 * 后台服务替身（stand-in for the app's backend）：账户设置、头像、证件照、问卷、交易权限、地址、机构开户的接口与页面。
 */
package com.zhelitou.backend;

final class UserApi {
	private UserApi() {
	}

	static void register(Api a) {
	}
}
