package com.dradavan.newlynx.view.gallery.photo;

/**
 * An empty abstract base class in the photo package, with no members.
 */
public abstract class AbstractPhotoComponent {
}
