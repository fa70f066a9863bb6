/*
 * Callbacks that a PIN-code screen implements for navigating to the real, sham or settings screen
 * and for reporting PIN errors and successes.
 */
package com.dradavan.newlynx.user.view;

public interface IPinCodeView {

    void navigateToReal();

    void navigateToSham();

    void navigateToSetting();

    void setOnPinCodeError();

    void setOnPinCodeEmptyError();

    void setOnPinCodeLengthError();

    void setOnPinCodeDifferentError();

    void setRealPinCodeSuccess(String pinCode);

    void setShamPinCodeSuccess();

}
