/*
 * Keeps one shared QQWeibo, created lazily under a lock, so token state lasts between calls.
 */
package com.elnotro.weibo.qq.util;

import com.elnotro.weibo.qq.QQWeibo;

/**
 * @Description: 单例模式 QQWeibo，授权页和回调共用同一个实例
 */
public class WeiboContext {
	private static QQWeibo weibo;

	public static synchronized QQWeibo getInstance() {
		if (weibo == null) {
			weibo = new QQWeibo();
		}
		return weibo;
	}
}
