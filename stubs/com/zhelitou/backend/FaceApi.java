/*
 * 后台服务替身（stand-in for the app's backend）：人脸核验（UD）、换卡人脸、证件识别的接口与页面。
 */
package com.zhelitou.backend;

final class FaceApi {
	private FaceApi() {
	}

	static void register(Api a) {
	}
}
