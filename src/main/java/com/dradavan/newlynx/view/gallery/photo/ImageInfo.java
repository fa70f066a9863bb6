package com.dradavan.newlynx.view.gallery.photo;

import android.graphics.RectF;

/**
 * Where an image view sits on screen, for AnimatorPhotoView's zoom from and back to it.
 */
public class ImageInfo {
    final RectF mRect = new RectF();
}
