/*
 * Links a PIN view to PinCodeModelImpl. Each request method forwards to the model with this
 * presenter as the listener, and each listener callback forwards to the matching view method. The
 * presenter implements all six listener interfaces, so callbacks they share, such as
 * onPinCodeEmptyError, run through one method, and the view cannot tell which operation raised
 * them. After onDestroy clears the view, the null checks drop any later callback.
 */
package com.dradavan.newlynx.user.presenter;

import com.dradavan.newlynx.user.model.IPinCodeModel;
import com.dradavan.newlynx.user.model.PinCodeModelImpl;
import com.dradavan.newlynx.user.view.IPinCodeView;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;

public class PinCodePresenterImpl implements IPinCodePresenter, IPinCodeModel.onSetRealPinCodeFinishedListener,
        IPinCodeModel.onEnterRealPinCodeFinishedListener, IPinCodeModel.onSetShamPinCodeFinishedListener,
        IPinCodeModel.onEnterShamPinCodeFinishedListener, IPinCodeModel.onChangePinCodeFinishedListener, IPinCodeModel.onGetStorageQuotaFinishedListener {

    /**
     * Set to null by onDestroy; every callback checks it before use.
     */
    private IPinCodeView pinCodeView;
    private IPinCodeModel pinCodeModel;

    public PinCodePresenterImpl(IPinCodeView pinCodeView) {
        this.pinCodeView = pinCodeView;

        // The model is created here and never replaced, so each presenter has its own model
        // instance.
        pinCodeModel = new PinCodeModelImpl();

    }

    @Override
    public void setRealPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil) {
        pinCodeModel.setRealPinCode(value, confirmValue, pinCodeEncryptionUtil, this);
    }

    @Override
    public void enterRealPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil) {
        pinCodeModel.enterRealPinCode(value, pinCodeEncryptionUtil, this);
    }

    @Override
    public void setShamPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil) {
        pinCodeModel.setShamPinCode(value, confirmValue, pinCodeEncryptionUtil, this);
    }

    @Override
    public void enterShamPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil) {
        pinCodeModel.enterShamPinCode(value, pinCodeEncryptionUtil, this);
    }

    @Override
    public void onDestroy() {
        // Only the view is dropped; a getStorageQuota reply that arrives later still updates
        // stored data through the model but reaches no view.
        pinCodeView = null;
    }

    @Override
    public void changePinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil) {
        pinCodeModel.changePinCode(value, confirmValue, pinCodeEncryptionUtil, this);
    }

    @Override
    public void getStorageQuota() {
        pinCodeModel.getStorageQuota(this);
    }

    @Override
    public void resetAllPinCode() {
        // Runs synchronously with no callback, so the view gets no confirmation from here.
        pinCodeModel.resetAllPinCode();
    }

    @Override
    public void onPinCodeEmptyError() {
        if (pinCodeView != null) {
            pinCodeView.setOnPinCodeEmptyError();

        }
    }

    @Override
    public void onPinCodeLengthError() {
        if (pinCodeView != null) {
            pinCodeView.setOnPinCodeLengthError();

        }
    }

    @Override
    public void onPinCodeDifferentError() {
        if (pinCodeView != null) {
            pinCodeView.setOnPinCodeDifferentError();

        }
    }

    @Override
    public void onSetRealPinCodeSuccess(String pinCode) {
        if (pinCodeView != null) {
            pinCodeView.setRealPinCodeSuccess(pinCode);

        }
    }

    @Override
    public void onPinCodeError() {
        if (pinCodeView != null) {
            pinCodeView.setOnPinCodeError();

        }
    }

    @Override
    public void onEnterRealPinCodeSuccess() {
        // Real and sham entry lead to different screens: navigateToReal here, navigateToSham for
        // the sham PIN.
        if (pinCodeView != null) {
            pinCodeView.navigateToReal();

        }
    }

    @Override
    public void onSetShamPinCodeSuccess() {
        if (pinCodeView != null) {
            pinCodeView.setShamPinCodeSuccess();

        }
    }

    @Override
    public void onEnterShamPinCodeSuccess() {
        if (pinCodeView != null) {
            pinCodeView.navigateToSham();

        }
    }

    @Override
    public void onChangePinCodeSuccess() {
        if (pinCodeView != null) {

            // A successful change navigates to settings rather than reporting success in place.
            pinCodeView.navigateToSetting();

        }
    }

    public void onGetStorageQuotaSuccess() {

    }

    @Override
    public void onGetStorageQuotaFailed() {

    }
}
