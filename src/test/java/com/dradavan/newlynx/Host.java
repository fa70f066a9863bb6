package com.dradavan.newlynx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.dradavan.cloudstub.CloudServer;
import com.dradavan.newlynx.net.CreateAlbumProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.CreateAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start command: the cloud replacement server on loopback with
 * the app pointed at it, starting activities as Android would, and reading what a screen shows.
 */
public final class Host {
    /** The cloud server the app is pointed at (the system property "cloud.server"). */
    public static final String CLOUD_SERVER;

    static {
        // Before the Application's onCreate reads it: this class is loaded with the test class.
        if (System.getProperty("cloud.server") == null) {
            try {
                System.setProperty("cloud.server", CloudServer.start(0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        CLOUD_SERVER = System.getProperty("cloud.server");
    }

    private Host() {
    }

    /**
     * The app as the host starts it (robolectric.properties): a device's battery broadcast is sticky
     * from its start, so the app finds it from its onCreate on, as on a device (a battery at 80%).
     */
    public static class Device extends LynxApplication {
        @Override
        public void onCreate() {
            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
            super.onCreate();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user's tap on the view: a touch down and up on it. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's posts, its clock standing, until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A listener of TYPE that sets DONE when METHOD is called and answers "not cancelled". */
    @SuppressWarnings("unchecked")
    public static <T> T calls(Class<T> type, String method, AtomicBoolean done) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getName().equals(method)) {
                done.set(true);
            }
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    /** Starts the launcher activity from the manifest, as the home screen does. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity the app asked for last, or returns null when it asked for none. */
    public static Activity next() {
        // The shadow hands the started intents out newest first; the older ones are dropped.
        Intent last = shadowOf(app()).getNextStartedActivity();
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        return last == null || last.getComponent() == null ? null : start(last);
    }

    /** The texts of the visible TextViews (buttons included), in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under view (buttons included), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Makes user the current account, stored as the first run stores it (token "" is the local one). */
    public static void seed(String user, String token) {
        LynxPreferences.getInstance().setUserNamePreferences(user);
        AccountInfo account = new AccountInfo();
        account.setUserName(user);
        account.setAccessToken(token);
        account.setEncryKey("0123456789abcdef");
        UserDataHelper.getInstance().insertUserInfo(account);
    }

    /** The id of the current account's album of that name (the server minted it when the album was made). */
    public static String albumId(String name) {
        return FileDB.getInstance().queryAlbumByName(LynxPreferences.getInstance().getUserNamePreferences(), name).getAlbumId();
    }

    /**
     * The first run from the launcher: the guide's Sign up, then PIN entered and confirmed on the
     * PIN screen. Returns the screen that opens after (the album home).
     */
    public static Activity firstRun(String pin) {
        launch().findViewById(R.id.btn_sign_up).performClick();
        Activity pinScreen = next();
        typePin(pinScreen, pin);
        typePin(pinScreen, pin);
        return next();
    }

    /** A later start from the launcher: the PIN typed on the lock screen; returns the screen after. */
    public static Activity unlock(String pin) {
        return unlockWithWrongPins(pin);
    }

    /** As unlock, after the wrong PINs typed first, each confirmed. */
    public static Activity unlockWithWrongPins(String pin, String... wrong) {
        Activity shown = launch();
        for (Activity next = next(); next != null; next = next()) {
            shown = next;
        }
        createSurfaces(shown.getWindow().getDecorView());
        for (String w : wrong) {
            typePin(shown, w);
        }
        typePin(shown, pin);
        return next();
    }

    /** Android creates the surfaces of visible SurfaceViews (the intrusion camera's preview); Robolectric reports none. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
        idle();
    }

    /** Types the PIN and confirms it; where the screen then asks to confirm a new PIN, once more. */
    public static void enterPin(Activity pinScreen, String pin) {
        typePin(pinScreen, pin);
        TextView input = pinScreen.findViewById(R.id.enterPinCode);
        if (pinScreen.getString(R.string.confirm_pin_code).equals(String.valueOf(input.getHint()))) {
            typePin(pinScreen, pin);
        }
    }

    /** Presses the PIN screen's keys labelled with the digits, then confirm unless the screen has closed (a lock opens as the PIN is typed). */
    public static void typePin(Activity pinScreen, String pin) {
        typeDigits(pinScreen, pin);
        if (!pinScreen.isFinishing()) {
            pinScreen.findViewById(R.id.item_confirm).performClick();
        }
        idle();
    }

    /** Presses the PIN screen's keys labelled with the digits, wherever the keypad put them. */
    public static void typeDigits(Activity pinScreen, String pin) {
        int[] keys = {R.id.item_0, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4,
                R.id.item_5, R.id.item_6, R.id.item_7, R.id.item_8, R.id.item_9};
        for (char digit : pin.toCharArray()) {
            for (int key : keys) {
                ViewGroup view = pinScreen.findViewById(key);
                if (((TextView) view.getChildAt(0)).getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                }
            }
        }
    }

    /**
     * Home pressed, then the app opened again: every started activity pauses and stops (the
     * finished ones too, as Android would), then top restarts and resumes.
     */
    public static void leaveAndReturn(Activity top) {
        for (Activity a : new ArrayList<>(LynxApplication.activities)) {
            Lifecycle.State state = ((ComponentActivity) a).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                ReflectionHelpers.callInstanceMethod(Activity.class, a, "performStop",
                        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "stop"));
            }
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, top, "performRestart", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(Activity.class, top, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "resume"));
        idle();
    }

    /** Another phone of the current account adds the album NAME to the cloud. */
    public static void cloudAlbum(String name) {
        ProtocolManager.invokeSync(new CreateAlbumProtocol(name, new ProtocolObserver<CreateAlbumResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable sender, CreateAlbumResponse response, ResultInfo info) {
            }
        }));
    }

    /** Draws the activity's window into target/NAME.png (needs the native graphics mode). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
