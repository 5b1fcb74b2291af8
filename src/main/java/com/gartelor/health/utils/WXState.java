/*
 * Holds, for the whole process, the kind of WeChat request currently under way, in one static
 * field with a setter and a getter.
 */
package com.gartelor.health.utils;

/**
 * 当前微信请求的类型：-1 登录，1 分享给好友，2 分享到朋友圈，初始为 0。
 */
public class WXState {
	private static int state = 0;

	public static void changeWXState(int newState) {
		state = newState;
	}

	public static int getWXState() {
		return state;
	}
}
