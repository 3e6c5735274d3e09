package pro.dorsario.razbory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import java.util.List;
import org.junit.Test;
import ru.rustore.sdk.pushclient.RuStorePushClient;

public class AppTest extends FleetCase {

    @Test
    public void startRegistersReplyChannelAndStartsPush() {
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                nm().getNotificationChannel(CheckJob.CHANNEL).getImportance());
        assertTrue(RuStorePushClient.INSTANCE.isInitialized());
    }

    @Test
    public void replyFromOtherSideNotifiedOnceAndOpensItsThread() throws Exception {
        prefs().edit().putString("token", "client-1").commit();
        CheckJob.check(app);
        String since = prefs().getString("since", "");
        assertFalse(since.isEmpty());
        assertEquals(0, posted().size());

        fleet.addMessage("brigade-1", "t1", "А123ВС77", "Готово");
        CheckJob.check(app);
        Notification n = posted().getNotification("t1".hashCode());
        assertEquals("Разбор · А123ВС77", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Инженер Сервиса: Готово", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CheckJob.fleet() + "/razbory/t1", page(tap("t1".hashCode())));
        nm().cancelAll();
        CheckJob.check(app);
        assertEquals(0, posted().size());

        fleet.addMessage("client-1", "t1", "А123ВС77", "Спасибо");
        CheckJob.check(app);
        fleet.addMessage("brigade-1", "t1", "А123ВС77", "Пожалуйста");
        MainActivity.onScreen = true;
        CheckJob.check(app);
        MainActivity.onScreen = false;
        assertEquals(0, posted().size());
        assertTrue(prefs().getString("since", "").compareTo(since) > 0);
    }

    @Test
    public void newsOnceOwnLinksOnlyAndNotWhileNotificationsOff() throws Exception {
        fleet.publishNews("n1", "Новое", "Текст", "https://evil.example/n1");
        CheckJob.checkNews(app);
        assertEquals(0, posted().size());

        fleet.publishNews("n2", "Новое", "Текст", "https://fleet.example/news/2");
        posted().setNotificationsEnabled(false);
        CheckJob.checkNews(app);
        posted().setNotificationsEnabled(true);
        assertEquals(0, posted().size());
        CheckJob.checkNews(app);
        assertEquals("Новое", posted().getNotification(4715).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://fleet.example/news/2", page(tap(4715)));
        nm().cancelAll();
        CheckJob.checkNews(app);
        assertEquals(0, posted().size());
    }

    @Test
    public void bootSchedulesJobOnceAndStartsLiveService() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(15 * 60 * 1000L, jobs.get(0).getIntervalMillis());
        assertEquals(LiveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, posted().size());
    }

    @Test
    public void newerVersionNotifiedAndReplacedAfterUpdate() throws Exception {
        fleet.publishVersion(1, "1.0", "https://fleet.example/app-1.0.apk");
        Updater.checkInBackground(app);
        assertEquals(0, posted().size());

        fleet.publishVersion(2, "1.1", "https://fleet.example/app-1.1.apk");
        Updater.checkInBackground(app);
        assertEquals("razbory-update", posted().getNotification(4713).getChannelId());
        assertEquals(Intent.ACTION_VIEW, tap(4713).getAction());
        assertEquals("https://fleet.example/app-1.1.apk", tap(4713).getDataString());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(posted().getNotification(4713));
        assertEquals(CheckJob.fleet() + "/razbory", page(tap(4714)));
    }
}
