/*
 * Keeps a list of observers and sends pre-execute, progress and post-execute events to them in
 * attach order. Every access, notification included, holds the list's lock, so observers are
 * called while it is held.
 */
package com.dradavan.newlynx.net.core;

import java.util.ArrayList;

public abstract class ProtocolObservable<Response> {
	private final ArrayList<ProtocolObserver> mObservers = new ArrayList<ProtocolObserver>();

	/**
	 * 添加观察者
	 */
	protected void attach(ProtocolObserver<Response> observer) {
		synchronized (mObservers) {
			mObservers.add(observer);
		}
	}

	/**
	 * 反注册观察者
	 */
	protected void detach(ProtocolObserver<Response> observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	/**
	 * 反注册所有观察者
	 */
	protected void detachAll() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

	void postExecute(Response response, ResultInfo result) {
		synchronized (mObservers) {
			// Callbacks must not attach or detach observers on this same thread, because the list
			// is being iterated.
			for (ProtocolObserver<Response> observer : mObservers) {
				observer.onPostExecute(this, response, result);
			}
		}
	}

	void preExecute() {
		synchronized (mObservers) {
			for (ProtocolObserver<Response> observer : mObservers) {
				observer.onPreExecute();
			}
		}
	}

	void progressUpdate(long progress, long total) {
		synchronized (mObservers) {
			for (ProtocolObserver<Response> observer : mObservers) {
				observer.onProgressUpdate(progress, total);
			}
		}
	}
}
