/*
 * Declares what a PIN screen calls on its presenter: the model's PIN and quota operations without
 * the listener argument, plus onDestroy to detach the view.
 */
package com.dradavan.newlynx.user.presenter;

import com.dradavan.newlynx.util.PinCodeEncryptionUtil;

public interface IPinCodePresenter {

    void setRealPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil);

    void enterRealPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil);

    void setShamPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil);

    void enterShamPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil);

    void changePinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil);

    void getStorageQuota();

    void resetAllPinCode();

    void onDestroy();
}
