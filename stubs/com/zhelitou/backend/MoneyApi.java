/*
 * 后台服务替身（stand-in for the app's backend）：充值、提现、资金记录、绑卡解绑、换卡的接口与页面。
 */
package com.zhelitou.backend;

final class MoneyApi {
	private MoneyApi() {
	}

	static void register(Api a) {
	}
}
