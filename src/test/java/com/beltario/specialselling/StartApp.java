/*
 * Starts the manifest's launcher activity against ShopServer with a mobile connection and idles
 * the main looper for about a second so that network answers can arrive. It then prints the
 * screen's texts and draws the decor view to a PNG. The class has its own Robolectric runner
 * instead of extending AppTestBase. It therefore calls AppTestBase's static connect and texts
 * directly, and it stops the server itself at the end.
 */
package com.beltario.specialselling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.ShopServer;

/**
 * Starts the app as a device would (the manifest's launcher activity), against the stand-in shop
 * server, prints the texts on screen and saves a picture of it to target/screen.png.
 * Run: mvn -B -ntp test -Dtest=StartApp (it is not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        server.useAsProxy();
        AppTestBase.connect(android.net.ConnectivityManager.TYPE_MOBILE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the activity only as a string, so the class is loaded by name to
        // build its controller.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Fifty rounds of idling with 20 ms sleeps give background loads about one second to post
        // their results to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen " + cls.getSimpleName() + ": " + AppTestBase.texts(screen));
        // NATIVE graphics mode makes the draw produce real pixels. The bitmap takes the decor
        // view's laid-out size, and a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        server.stop();
    }
}
