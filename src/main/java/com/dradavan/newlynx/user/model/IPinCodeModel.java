/*
 * Declares the PIN code model contract: set, enter and change a real PIN, set and enter a sham
 * PIN, wipe both, and fetch the storage quota. Each operation reports its outcome through a
 * callback interface of its own instead of a return value. The set and change operations take a
 * value and its confirmation, and the enter operations take one value. All PIN operations receive
 * the PinCodeEncryptionUtil that transforms the PIN before it is stored or compared.
 */
package com.dradavan.newlynx.user.model;

import com.dradavan.newlynx.util.PinCodeEncryptionUtil;

public interface IPinCodeModel {
    void setRealPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil, onSetRealPinCodeFinishedListener listener);
    void enterRealPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil, onEnterRealPinCodeFinishedListener listener);
    void setShamPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil, onSetShamPinCodeFinishedListener listener);
    void enterShamPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil, onEnterShamPinCodeFinishedListener listener);
    void changePinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil, onChangePinCodeFinishedListener listener);
    /**
     * Takes no listener, so callers get no signal when the reset is done.
     */
    void resetAllPinCode();
    void getStorageQuota(onGetStorageQuotaFinishedListener listener);

    interface onSetRealPinCodeFinishedListener {
        void onPinCodeEmptyError();

        void onPinCodeLengthError();

        void onPinCodeDifferentError();

        /**
         * PinCodeModelImpl passes the entered value here as typed, not the encrypted form it
         * stores.
         */
        void onSetRealPinCodeSuccess(String pinCode);
    }

    interface onEnterRealPinCodeFinishedListener {
        void onPinCodeEmptyError();

        void onPinCodeError();

        void onEnterRealPinCodeSuccess();
    }

    interface onSetShamPinCodeFinishedListener {
        void onPinCodeEmptyError();

        void onPinCodeLengthError();

        void onPinCodeDifferentError();

        void onSetShamPinCodeSuccess();
    }

    interface onEnterShamPinCodeFinishedListener {
        void onPinCodeEmptyError();

        void onPinCodeError();

        void onEnterShamPinCodeSuccess();
    }

    interface onChangePinCodeFinishedListener {
        void onPinCodeEmptyError();

        void onPinCodeLengthError();

        void onPinCodeDifferentError();

        void onChangePinCodeSuccess();
    }

    interface onGetStorageQuotaFinishedListener {
        void onGetStorageQuotaSuccess();

        void onGetStorageQuotaFailed();
    }
}
