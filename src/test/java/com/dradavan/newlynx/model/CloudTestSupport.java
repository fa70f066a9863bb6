package com.dradavan.newlynx.model;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dradavan.newlynx.Host;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The replacement cloud server on a loopback port, the local account as the first run makes it
 * (empty token), and listeners that record their calls.
 */
final class CloudTestSupport {
    static void seed(String user, String token) {
        // A test may have pointed the app at another server: back to the cloud replacement.
        System.setProperty("cloud.server", Host.CLOUD_SERVER);
        Host.seed(user, token);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the active network: Wi-Fi or mobile data. */
    static void network(int type) {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A listener whose every call lands in events as {method name, args...}. */
    @SuppressWarnings("unchecked")
    static <T> T listener(Class<T> type, BlockingQueue<Object[]> events) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            Object[] event = new Object[args == null ? 1 : args.length + 1];
            event[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, event, 1, args.length);
            }
            events.add(event);
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    static BlockingQueue<Object[]> events() {
        return new LinkedBlockingQueue<>();
    }

    /** The next recorded call, running the main looper's posts while waiting. */
    static Object[] next(BlockingQueue<Object[]> events) throws InterruptedException {
        Object[] event = null;
        for (int i = 0; i < 2000 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(10, TimeUnit.MILLISECONDS);
        }
        if (event == null) {
            throw new AssertionError("no callback");
        }
        return event;
    }
}
