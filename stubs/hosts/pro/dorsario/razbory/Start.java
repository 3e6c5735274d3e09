// Stand-in for the phone that hosts the app (launcher, job scheduler, service starts, the user's
// login) and for the push server's delivery; run by name only:
// mvn -o test -Dtest=Start -Dfleet.url=http://127.0.0.1:8080 -Dtoken=client-1 [-Dminutes=10 -Dperiod=900]
package pro.dorsario.razbory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import pushhost.PushHost;

@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();
    private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private WebView web;
    private String page;
    private int startId;

    @Test
    public void run() throws Exception {
        long now = System.currentTimeMillis(), end = now + Long.getLong("minutes", 10) * 60_000;
        long period = Long.getLong("period", 900) * 1000, nextJob = now; // the scheduler's 15 min
        PushHost host = PushHost.install(app);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launch).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        if (asked != null) shadowOf(app).grantPermissions(asked.requestedPermissions); // the user taps "Allow"
        web = (WebView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        Object js = shadowOf(web).getJavascriptInterface("RazboryApp"); // the page after login
        js.getClass().getMethod("onLogin", String.class, String.class)
                .invoke(js, System.getProperty("token", "client-1"), System.getProperty("device", "start"));
        tick(2000);
        screen.pause().stop(); // the user goes home
        while (System.currentTimeMillis() < end) {
            // the scheduler runs CheckJob only while the app holds its job
            if (System.currentTimeMillis() >= nextJob && jobs.getPendingJob(CheckJob.JOB_ID) != null) {
                nextJob += period;
                // Unlike the system scheduler, which also keeps to the job's own interval and
                // constraints, this runs CheckJob whenever `period` has passed and the job is
                // still pending. Each run gets a new service object that is never destroyed.
                Robolectric.buildService(CheckJob.class).create().get().onStartJob(jobParams());
            }
            String push = host.token(app.getPackageName(), Push.PROJECT_ID);
            if (push != null) {
                String url = System.getProperty("fleet.url") + "/api/push/poll?token="
                        + URLEncoder.encode(push, StandardCharsets.UTF_8);
                String body = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
                JSONArray msgs = new JSONObject(body).getJSONArray("messages");
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject d = msgs.getJSONObject(i).getJSONObject("data");
                    Map<String, String> data = new HashMap<>();
                    for (Iterator<String> k = d.keys(); k.hasNext(); ) {
                        String key = k.next();
                        data.put(key, d.getString(key));
                    }
                    host.sendMessage(app, data);
                }
            }
            tick(500);
        }
    }

    /** Runs the services the app started, lets the main looper catch up, prints what changed. */
    @SuppressWarnings("unchecked")
    private void tick(long ms) throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (!app.getPackageName().equals(i.getComponent().getPackageName())) continue; // host's own binding
            String cls = i.getComponent().getClassName();
            Service s = services.get(cls);
            if (s == null) services.put(cls, s = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(cls), i).create().get());
            // One start id counter is shared by all services here. Android counts start ids
            // separately for each service.
            s.onStartCommand(i, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        String url = shadowOf(web).getLastLoadedUrl();
        if (url != null && !url.equals(page)) System.out.println("page: " + (page = url));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (shown.add(n)) {
                System.out.println("notification [" + n.getChannelId() + "] "
                        + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Thread.sleep(ms);
    }

    /** The scheduler's JobParameters for CheckJob (hidden constructor: job id, the rest empty). */
    private static JobParameters jobParams() throws Exception {
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] t = c.getParameterTypes();
            if (t.length == 0 || t[0] != IBinder.class) continue;
            Object[] a = new Object[t.length];
            boolean id = true;
            for (int i = 0; i < t.length; i++) {
                if (t[i] == int.class) { a[i] = id ? CheckJob.JOB_ID : 0; id = false; }
                else if (t[i] == boolean.class) a[i] = false;
            }
            c.setAccessible(true);
            // The system fills JobParameters with its own callback binder and the job's extras.
            // Here only the job id is set; object arguments stay null, other ints 0 and booleans
            // false.
            return (JobParameters) c.newInstance(a);
        }
        throw new IllegalStateException("no JobParameters constructor");
    }
}
