package com.dradavan.newlynx.util;

public class FileUtils {

    /**
     * Asked by long copies between blocks; true stops the copy.
     */
    public interface Cancelable {
        boolean isCancel();
    }
}
