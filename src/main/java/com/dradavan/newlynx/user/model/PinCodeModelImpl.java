/*
 * Implements the PIN code model for the current user, whose name each method reads from
 * LynxPreferences. That name is the key for the UserDataHelper account row and for the per-user
 * preference flags. Set and change operations check the plain value, then store
 * pinCodeEncryptionUtil.encrypt(value). Enter operations encrypt the input and compare it with the
 * stored string, so a match needs encrypt to return the same text for the same PIN. Entering the
 * real or the sham PIN sets the isRealPin flag to true or false. The storage quota is fetched
 * asynchronously and written to the account row before the listener hears of it.
 */
package com.dradavan.newlynx.user.model;

import android.text.TextUtils;

import com.dradavan.newlynx.net.GetUserInfoProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.GetUserInfoResponse;
import com.dradavan.newlynx.net.bean.UserInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;
import com.dradavan.newlynx.util.Value;

public class PinCodeModelImpl implements IPinCodeModel, Value {

    @Override
    public void setRealPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil, onSetRealPinCodeFinishedListener listener) {
        int error = 0;
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        String userName = lynxPreferences.getUserNamePreferences();
        // Checks run in order, and the first failure gives exactly one callback; an empty value is
        // reported as empty before any length test.
        if (TextUtils.isEmpty(value)) {
            listener.onPinCodeEmptyError();
            error = 1;
        } else if (value.length() < 3 || value.length() > 15) {
            listener.onPinCodeLengthError();
            error = 1;
        } else if (value.equals(confirmValue)) {
            error = 0;
        } else {
            error = 1;
            listener.onPinCodeDifferentError();
        }
        if (error == 0) {
            // Both flags are written before the PIN is encrypted and stored, so setting a real PIN
            // also marks the session as real.
            LynxPreferences.getInstance().setIsSetPinPreferences(userName, true);
            LynxPreferences.getInstance().setIsRealPin(userName, true);
            String encryptionRealPinCode = pinCodeEncryptionUtil.encrypt(value);
            userDataHelper.updateUserRealPin(userName, encryptionRealPinCode);
            // The listener receives the plain value, not the encrypted string that was stored.
            listener.onSetRealPinCodeSuccess(value);
        }
    }

    @Override
    public void enterRealPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil, onEnterRealPinCodeFinishedListener listener) {
        int error = 0;
        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        String userName = lynxPreferences.getUserNamePreferences();
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        AccountInfo accountInfo = userDataHelper.getUserInfo(userName);
        // Encryption runs before any check, so the emptiness test below applies to encrypt's
        // result rather than to value itself.
        String encryptionRealPinCode = pinCodeEncryptionUtil.encrypt(value);

        if (TextUtils.isEmpty(encryptionRealPinCode)) {
            listener.onPinCodeEmptyError();
            error = 1;
        } else if (!encryptionRealPinCode.equals(accountInfo.getRealPinCode())) {
            listener.onPinCodeError();
            error = 1;
        } else {
            error = 0;
        }
        if (error == 0) {
            // The re-login flag is cleared only after a matching PIN.
            LynxPreferences.getInstance().setIsReLogin(false);
            if (encryptionRealPinCode.equals(accountInfo.getRealPinCode())) {
                lynxPreferences.setIsRealPin(userName, true);
                listener.onEnterRealPinCodeSuccess();
            }
        }
    }

    @Override
    public void setShamPinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil, onSetShamPinCodeFinishedListener listener) {
        int error = 0;
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        String userName = lynxPreferences.getUserNamePreferences();
        if (TextUtils.isEmpty(value)) {
            listener.onPinCodeEmptyError();
            error = 1;
        } else if (value.length() < 3 || value.length() > 15) {
            listener.onPinCodeLengthError();
            error = 1;
        } else if (!value.equals(confirmValue)){
            error = 1;
            listener.onPinCodeDifferentError();
        } else {
            error = 0;
        }
        // Checks mirror setRealPinCode, but on success only the encrypted sham PIN is stored; no
        // preference flag changes here.
        if (error == 0) {
            String encryptionShamPinCode = pinCodeEncryptionUtil.encrypt(value);
            userDataHelper.updateUserShamPin(userName, encryptionShamPinCode);
            listener.onSetShamPinCodeSuccess();
        }
    }

    @Override
    public void enterShamPinCode(String value, PinCodeEncryptionUtil pinCodeEncryptionUtil, onEnterShamPinCodeFinishedListener listener) {
        int error = 0;
        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        String userName = lynxPreferences.getUserNamePreferences();
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        AccountInfo accountInfo = userDataHelper.getUserInfo(userName);
        String encryptionShamPinCode = pinCodeEncryptionUtil.encrypt(value);
        if (TextUtils.isEmpty(encryptionShamPinCode)) {
            listener.onPinCodeEmptyError();
            error = 1;
        } else if (!encryptionShamPinCode.equals(accountInfo.getShamPinCode())) {
            listener.onPinCodeError();
            error = 1;
        } else {
            error = 0;
        }

        if (error == 0) {
            LynxPreferences.getInstance().setIsReLogin(false);
            if (encryptionShamPinCode.equals(accountInfo.getShamPinCode())) {
                // isRealPin reads false from here until a real PIN is entered or set again.
                lynxPreferences.setIsRealPin(userName, false);
                listener.onEnterShamPinCodeSuccess();
            }
        }
    }

    @Override
    public void changePinCode(String value, String confirmValue, PinCodeEncryptionUtil pinCodeEncryptionUtil, onChangePinCodeFinishedListener listener) {
        int error = 0;
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        String userName = lynxPreferences.getUserNamePreferences();
        if (TextUtils.isEmpty(value)) {
            listener.onPinCodeEmptyError();
            error = 1;
        } else if (value.length() < 3 || value.length() > 15) {
            listener.onPinCodeLengthError();
            error = 1;
        } else if (value.equals(confirmValue)) {
            error = 0;
        } else {
            error = 1;
            listener.onPinCodeDifferentError();
        }
        // Same checks and writes as setRealPinCode, overwriting the stored real PIN; only the
        // success callback differs, carrying no value.
        if (error == 0) {
            LynxPreferences.getInstance().setIsSetPinPreferences(userName, true);
            LynxPreferences.getInstance().setIsRealPin(userName, true);
            String encryptionChangePinCode = pinCodeEncryptionUtil.encrypt(value);
            userDataHelper.updateUserRealPin(userName, encryptionChangePinCode);
            listener.onChangePinCodeSuccess();
        }
    }

    @Override
    public void resetAllPinCode() {
        UserDataHelper userDataHelper = UserDataHelper.getInstance();
        LynxPreferences lynxPreferences = LynxPreferences.getInstance();
        String userName = lynxPreferences.getUserNamePreferences();
        lynxPreferences.setIsSetPinPreferences(userName, false);
        lynxPreferences.setIsRealPin(userName, false);
        lynxPreferences.setIsReLogin(false);
        userDataHelper.updateUserRealPin(userName, "");
        lynxPreferences.setIsSetShamPin(userName, false);
        lynxPreferences.setIsResetShamPin(userName, false);
        lynxPreferences.setFakeAlbumIsOpen(userName, false);
        userDataHelper.updateUserShamPin(userName, "");
    }

    @Override
    public void getStorageQuota(onGetStorageQuotaFinishedListener listener) {
        // The request goes to ProtocolManager and this method returns at once; the observer below
        // runs when the protocol completes.
        ProtocolManager.invoke(new GetUserInfoProtocol(new ProtocolObserver<GetUserInfoResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable observable, GetUserInfoResponse result, ResultInfo resultInfo) {
                if (resultInfo.getCode() == ResultCode.SUCCESS) {
                    // A non-zero server status is silently ignored
                    if (result.getStatusInfo().getStatusCode() == 0) {
                        // The user name is read when the response arrives, so the quota is stored
                        // for whoever is current then.
                        String userName = LynxPreferences.getInstance().getUserNamePreferences();
                        UserInfo userInfo = result.getUserInfo();
                        long total = userInfo.getStorageTotal();
                        long used = userInfo.getStorageUsed();
                        LynxPreferences.getInstance().setIsInvited(userName, result.isInvited());
                        // Storage is saved before the listener is told, so a listener that reads
                        // UserDataHelper sees the new totals.
                        UserDataHelper.getInstance().updateStorage(userName, total, used);
                        listener.onGetStorageQuotaSuccess();
                    }
                } else {
                    listener.onGetStorageQuotaFailed();
                }
            }
        }));
    }
}
