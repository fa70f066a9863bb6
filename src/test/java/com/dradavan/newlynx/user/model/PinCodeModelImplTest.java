/*
 * Feeds PinCodeModelImpl inputs for setting, changing and entering PINs, against the account alice
 * with real PIN 1234 and decoy PIN 5678 stored encrypted, and records which callback each call
 * makes. setUp clears the UserDataHelper and LynxPreferences static instances by reflection before
 * building the account, so each test starts from fresh data.
 */
package com.dradavan.newlynx.user.model;

import static org.junit.Assert.assertEquals;

import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinCodeModelImplTest {

    /** Notes the name of each callback. */
    static class Calls implements IPinCodeModel.onSetRealPinCodeFinishedListener,
            IPinCodeModel.onEnterRealPinCodeFinishedListener, IPinCodeModel.onSetShamPinCodeFinishedListener,
            IPinCodeModel.onEnterShamPinCodeFinishedListener, IPinCodeModel.onChangePinCodeFinishedListener {
        /**
         * Names in call order, compared whole so both the outcomes and their order are checked.
         */
        final List<String> calls = new ArrayList<>();
        public void onPinCodeEmptyError() { calls.add("empty"); }
        public void onPinCodeLengthError() { calls.add("length"); }
        public void onPinCodeDifferentError() { calls.add("different"); }
        public void onPinCodeError() { calls.add("wrong"); }
        public void onSetRealPinCodeSuccess(String pinCode) { calls.add("set"); }
        public void onEnterRealPinCodeSuccess() { calls.add("real"); }
        public void onSetShamPinCodeSuccess() { calls.add("setSham"); }
        public void onEnterShamPinCodeSuccess() { calls.add("sham"); }
        public void onChangePinCodeSuccess() { calls.add("change"); }
    }

    private final PinCodeEncryptionUtil util = new PinCodeEncryptionUtil();
    private final PinCodeModelImpl model = new PinCodeModelImpl();
    private final Calls l = new Calls();

    @Before
    public void setUp() throws Exception {
        for (Field f : new Field[]{UserDataHelper.class.getDeclaredField("userDataHelper"),
                LynxPreferences.class.getDeclaredField("mPreferences")}) {
            f.setAccessible(true);
            // Nulling the static instance fields means the getInstance calls below start from new
            // state rather than what an earlier test left behind.
            f.set(null, null);
        }
        LynxPreferences.getInstance().setUserNamePreferences("alice");
        AccountInfo account = new AccountInfo();
        account.setUserName("alice");
        account.setRealPinCode(util.encrypt("1234"));
        account.setShamPinCode(util.encrypt("5678"));
        UserDataHelper.getInstance().insertUserInfo(account);
    }

    @Test
    public void newPinErrors() {
        model.setRealPinCode("", "", util, l);
        // Two digits are too short and sixteen too long, and both report length.
        model.setRealPinCode("12", "12", util, l);
        model.setRealPinCode("1234567890123456", "1234567890123456", util, l);
        model.setRealPinCode("1111", "2222", util, l);
        // changePinCode with differing entries reports different, the same as setting does.
        model.changePinCode("1111", "2222", util, l);
        model.setShamPinCode("12", "12", util, l);
        model.setShamPinCode("1111", "2222", util, l);
        assertEquals(List.of("empty", "length", "length", "different", "different", "length", "different"), l.calls);
        // None of the failed calls changed the stored PINs.
        assertEquals(util.encrypt("1234"), UserDataHelper.getInstance().getRealPin());
        assertEquals(util.encrypt("5678"), UserDataHelper.getInstance().getShamPin());
    }

    @Test
    public void enteredPinErrors() {
        model.enterRealPinCode("", util, l);
        model.enterRealPinCode("4321", util, l);
        // 4321 matches neither PIN, and 1234 entered as the decoy is wrong even though it is the
        // real PIN.
        model.enterShamPinCode("1234", util, l);
        model.enterRealPinCode("1234", util, l);
        // Correct entries reach real and sham, the only success callbacks recorded in this test.
        model.enterShamPinCode("5678", util, l);
        assertEquals(List.of("empty", "wrong", "wrong", "real", "sham"), l.calls);
    }
}
