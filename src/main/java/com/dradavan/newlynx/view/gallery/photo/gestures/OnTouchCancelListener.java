/*
 * Callback for a touch cancel, in two overloads: one plain, one taking a boolean flag.
 */
package com.dradavan.newlynx.view.gallery.photo.gestures;

public interface OnTouchCancelListener {
	void onTouchCancel();
	void onTouchCancel(boolean canceledOnTouchOutside);
}
