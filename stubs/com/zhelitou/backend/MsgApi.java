/*
 * 后台服务替身（stand-in for the app's backend）：消息、新闻、金币、积分、商城、抽奖、推送、弹窗、维护的接口与页面。
 */
package com.zhelitou.backend;

final class MsgApi {
	private MsgApi() {
	}

	static void register(Api a) {
	}
}
