package com.library.ad.core;

import java.util.List;

/**
 * The loaded ad objects cached for one place.
 */
public class BaseResource<T> {
    private final List<T> mList;

    public BaseResource(List<T> list) {
        mList = list;
    }

    boolean isAvail() {
        return true;
    }

    public List<T> get() {
        return mList;
    }

    public void destroy() {
        mList.clear();
    }
}
