/*
 * An empty abstract base class in the gallery package, with no members.
 */
package com.dradavan.newlynx.view.gallery;

public abstract class AbstractGalleryComponent {
}
