/*
 * Callbacks for a network request; each one carries the type of request it answers.
 */
package com.valrevia.youyouyuer.api;

/**
 * @description 网络请求回调接口，type为请求的类型（XCAPI的方法名）
 */
public interface XCDataListener {

	void onSuccess(String retMsg, String type);

	void onFail(Exception e, String msg, String type);

	void onNotConnected(String type);
}
