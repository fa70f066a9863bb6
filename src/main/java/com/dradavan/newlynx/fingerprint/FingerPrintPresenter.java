/*
 * Drives fingerprint authentication for a view. startConfirmFingerprint begins listening only when
 * the user has turned fingerprints on and has at least one enrolled. The inner callback reports
 * failure or success back to the IFingerPrintView. One CancellationSignal is shared by start, stop
 * and the success path.
 */
package com.dradavan.newlynx.fingerprint;

import android.app.Service;
import android.os.Vibrator;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.LynxLog;
import com.dradavan.newlynx.util.ValueProvider;

public class FingerPrintPresenter {

    private static final String TAG = "FingerPrintCallBack";

    private IFingerPrintView fingerPrintView;

    private FingerprintManagerCompat fingerprintManager;

    private CancellationSignal mCancellationSignal = new CancellationSignal();//用于版本兼容
    /**
     * Lets a start be posted to the UI handler; stopConfirmFingerprint removes any pending post
     * before cancelling.
     */
    private Runnable startConfirmRunnable = new Runnable() {
        @Override
        public void run() {
            startConfirmFingerprint();
        }
    };

    public FingerPrintPresenter(IFingerPrintView iFingerPrintView) {
        this.fingerPrintView = iFingerPrintView;
        this.fingerprintManager = FingerprintManagerCompat.from(LynxApplication.getApp());
    }

    public void startConfirmFingerprint() {

        if (FingerPrintUtil.isUseFingerprints()) {

            // A cancelled signal can't start a new session, so a fresh signal replaces it here.
            if (mCancellationSignal.isCanceled()) {
                mCancellationSignal = new CancellationSignal();
            }
            // Passes no crypto object and flags 0, and creates a new callback instance on every
            // start.
            fingerprintManager.authenticate(null, 0, mCancellationSignal, new FingerPrintCallBack(), null);
            LynxLog.d(TAG,"FingerprintManager start authenticate");
        }
    }

    public void stopConfirmFingerprint() {
        ValueProvider.getUiHandler().removeCallbacks(startConfirmRunnable);
        mCancellationSignal.cancel();
    }


    public class FingerPrintCallBack extends FingerprintManagerCompat.AuthenticationCallback {


        /**
         * Errors are only logged; the view is not told.
         */
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            /**
             * 当出现错误的时候回调此函数，errString是错误信息
             */

            LynxLog.d(TAG, "onAuthenticationError: errMsgId = " + errMsgId + " errString = " + errString);

        }

        @Override
        public void onAuthenticationFailed() {
            /**
             * 当指纹验证失败的时候会回调此函数，震动提示并通知界面
             */
            LynxLog.d(TAG, "onAuthenticationFailed: fail");

            Vibrator vibrator = (Vibrator) LynxApplication.getApp().getSystemService(Service.VIBRATOR_SERVICE);
            // The pattern {100, 100} waits 100 ms, then vibrates for 100 ms. A repeat index of -1
            // plays it once.
            vibrator.vibrate(new long[]{100, 100}, -1);

            if (fingerPrintView != null) {
                fingerPrintView.onFingerPrintFail();
            }

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            /**
             * 验证过程中给出帮助提示时回调此函数
             */

            LynxLog.d(TAG, "onAuthenticationHelp: helpMsgId = " + helpMsgId + " helpString = " + helpString);

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

            /**
             * 当指纹验证成功时会回调此函数，然后取消指纹监听
             */

            LynxLog.d(TAG, "onAuthenticationSucceeded: success");

            if (fingerPrintView != null) {
                fingerPrintView.onFingerPrintSuccess();
            }

            // Ends this session. The next start sees isCanceled() and creates a new signal.
            mCancellationSignal.cancel();
        }
    }

}
