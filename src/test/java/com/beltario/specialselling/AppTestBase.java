/*
 * Base for the Robolectric tests. Before each test it starts a ShopServer, routes the app's
 * traffic through it and reports a mobile connection. It also wipes and recreates the app's root
 * folder and resets the app statics that would otherwise carry over. After each test it stops
 * whatever server the field holds and clears the image loader and a database helper's static. The
 * static helpers let subclasses go offline, pump the main looper until a condition holds, start
 * activities as the system would and read the visible texts of a view tree.
 */
package com.beltario.specialselling;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltario.specialselling.config.Constants;
import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.helper.GoodsValueableDBHelper;
import com.beltario.specialselling.receiver.MyPushMessageReceiver;
import com.beltario.specialselling.service.UpdateDownloadService;
import com.beltario.specialselling.util.CacheDataManager;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.SystemUtils;
import com.beltario.specialselling.util.UserHabitUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * Runs each test against a fresh stand-in shop server, reached through the JVM's proxy setting.
 * The app's own statics outlive a Robolectric test, so a new process is played by clearing them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Protected and non-final so a test can stop it and store a freshly started one here, and
     * stopServer then stops whichever one this holds at the end.
     */
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        server.useAsProxy();
        // Every test starts online on a mobile network, and tests call connect(-1) when they need
        // to go offline.
        connect(ConnectivityManager.TYPE_MOBILE);
        // Deleting before mkdirs leaves an empty root folder, so files such as cache files or
        // error logs written in one test never reach the next.
        delete(new File(Constants.FOLDER_ROOT));
        new File(Constants.FOLDER_ROOT).mkdirs();
        // These statics live as long as the JVM, so a list left full or a flag left true would
        // change what the next test sees.
        CacheDataManager.removeListByKey(CacheDataManager.KEY_HOME_LIST);
        CacheDataManager.removeListByKey(CacheDataManager.KEY_HOME_PAGE);
        JsonParse.destroy();
        UserHabitUtil.isReporting = false;
        MyPushMessageReceiver.pushIds.clear();
        UpdateDownloadService.isUpdating = false;
        UpdateDownloadService.updateInfo = null;
        SystemUtils.vcode = null;
        setStatic(DetailHelper.class, "isReporting", false);
    }

    @After
    public void stopServer() {
        server.stop();
        // Shuts down the shared image loader so its state does not carry into the next test.
        ImageLoader.getInstance().destroy();
        setStatic(GoodsValueableDBHelper.class, "mOperatInfos", null);
    }

    /**
     * Depth-first: children go before their folder because a non-empty folder cannot be deleted,
     * and listFiles returns null for a plain file or a missing path, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Plays the host reporting a connected network of the given type (-1: none). */
    public static void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        // Any negative type leaves info null, which makes the connectivity manager report no
        // active network.
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                    NetworkInfo.State.CONNECTED);
            // The type name is set by hand, WIFI only for TYPE_WIFI and MOBILE for every other
            // type, so code that reads getTypeName sees a value.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * A null target works only for static fields, and reflective failures become AssertionError so
     * a renamed field fails the test at once.
     */
    static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    public static void await(String what, Callable<Boolean> condition) {
        // Gives up after 15 s; each round runs the main looper's due tasks, checks the condition,
        // then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due by then, so idleFor(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start, post-create, resume and visible, so the
        // returned activity is fully on screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second call returns the next started
        // one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails both when nothing was started and when another class was started, naming the
        // intent in the message.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        }
        return launch(expected, intent);
    }

    /**
     * Consumes the intent like getNextStartedActivity, so each call reads the next started
     * activity once.
     */
    public static Intent startedIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped together with all its descendants, so text under a GONE parent
        // never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are collected, in depth-first order, and buttons and edit fields
        // count because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String string(int id, Object... args) {
        // Formats the string resource with the given args in the application's context.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
