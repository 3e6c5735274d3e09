package pro.dorsario.razbory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import fleet.FleetServer;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Fleet's stand-in on loopback for each test, and what the tests read the app through. */
@RunWith(RobolectricTestRunner.class)
public abstract class FleetCase {
    Application app;
    FleetServer fleet;

    @Before
    public void fleetUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fleet = FleetServer.start(0);
        System.setProperty("fleet.url", "http://127.0.0.1:" + fleet.port());
    }

    @After
    public void fleetDown() { fleet.stop(); }

    SharedPreferences prefs() { return app.getSharedPreferences("razbory", 0); }

    NotificationManager nm() { return app.getSystemService(NotificationManager.class); }

    ShadowNotificationManager posted() { return shadowOf(nm()); }

    /** The intent that tapping notification id starts. */
    Intent tap(int id) { return shadowOf(posted().getNotification(id).contentIntent).getSavedIntent(); }

    static WebView web(MainActivity a) {
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page MainActivity loads when started with intent i. */
    static String page(Intent i) {
        return shadowOf(web(Robolectric.buildActivity(MainActivity.class, i).create().get())).getLastLoadedUrl();
    }

    static void waitFor(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(c.getAsBoolean());
    }
}
