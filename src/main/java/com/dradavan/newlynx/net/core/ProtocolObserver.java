/*
 * Receives request events; only the final result callback must be implemented, and the others
 * default to doing nothing.
 */
package com.dradavan.newlynx.net.core;

public abstract class ProtocolObserver<Response> {
	/**
	 * 每次请求结果
	 */
	public abstract void onPostExecute(ProtocolObservable obj, Response response, ResultInfo result);

	/**
	 * 请求前的准备数据
	 */
	public void onPreExecute() {
	}

	/**
	 * 进度更新
	 */
	public void onProgressUpdate(long progress, long total) {

	}
}
