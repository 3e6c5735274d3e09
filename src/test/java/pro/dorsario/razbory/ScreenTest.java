package pro.dorsario.razbory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreenTest extends FleetCase {

    @Test
    public void showsPagesTakesLoginAndKeepsRepliesQuiet() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        WebView w = web(c.get());
        assertEquals(CheckJob.fleet() + "/razbory", shadowOf(w).getLastLoadedUrl());
        assertTrue(MainActivity.onScreen);
        // a fresh install: opening the screen schedules polling, starts live checks, asks for notifications
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(CheckJob.JOB_ID));
        assertEquals(LiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);

        ((MainActivity) shadowOf(w).getJavascriptInterface("RazboryApp")).onLogin("client-1", "dev-1");
        assertEquals("client-1", prefs().getString("token", ""));
        assertEquals("dev-1", prefs().getString("device", ""));

        c.newIntent(new Intent(app, MainActivity.class).putExtra("open", "t1"));
        assertEquals(CheckJob.fleet() + "/razbory/t1", shadowOf(w).getLastLoadedUrl());

        // leaving the screen moves since past a reply already seen, without notifying it
        prefs().edit().putString("since", "2000-01-01T00:00:00.000Z").commit();
        fleet.addMessage("brigade-1", "t1", "А123ВС77", "Готово");
        c.pause();
        assertFalse(MainActivity.onScreen);
        waitFor(() -> !prefs().getString("since", "").startsWith("2000"));
        assertEquals(0, posted().size());

        // coming back clears replies and the update notice, not news
        CheckJob.notify(app, "t1", "Разбор", "Готово");
        fleet.publishVersion(9, "9.0", "https://fleet.example/app.apk");
        Updater.checkInBackground(app);
        fleet.publishNews("n1", "Новое", "Текст", "https://fleet.example/news/1");
        CheckJob.checkNews(app);
        c.resume();
        assertEquals(1, posted().size());
        assertNotNull(posted().getNotification(4715));
    }
}
