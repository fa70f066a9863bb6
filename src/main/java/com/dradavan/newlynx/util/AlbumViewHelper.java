/*
 * Holds a thumbnail file bean together with image and video counts.
 */
package com.dradavan.newlynx.util;

import com.dradavan.newlynx.model.bean.HideFileBean;

public class AlbumViewHelper {
    HideFileBean thumbBean;
    int imageCount;
    int videoCount;
}
