/*
 * 后台服务替身（stand-in for the app's backend）：产品、认购、持有、转让、交易记录的接口与页面。
 */
package com.zhelitou.backend;

final class InvestApi {
	private InvestApi() {
	}

	static void register(Api a) {
	}
}
