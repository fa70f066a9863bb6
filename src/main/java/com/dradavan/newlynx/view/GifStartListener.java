/*
 * Callback that GifView runs once, just before it installs a loaded GIF.
 */
package com.dradavan.newlynx.view;

public interface GifStartListener {

	public void onStart();

}
