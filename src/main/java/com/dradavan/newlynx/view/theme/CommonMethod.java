package com.dradavan.newlynx.view.theme;

public class CommonMethod {

    /**
     * True for digits only, as a PIN is typed; also for an empty string.
     */
    public static boolean isNumeric(String str) {
        return str.matches("[0-9]*");
    }
}
