package pro.dorsario.razbory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class LiveServiceTest extends FleetCase {

    @Test
    public void quietForegroundServiceKeepsCheckingReplies() throws Exception {
        prefs().edit().putString("token", "client-1")
                .putString("since", "2000-01-01T00:00:00.000Z").commit();
        fleet.addMessage("brigade-1", "t1", "А123ВС77", "Едем");
        ServiceController<LiveService> s = Robolectric.buildService(LiveService.class).create();
        s.startCommand(0, 1);
        s.startCommand(0, 2);
        assertEquals(4712, shadowOf(s.get()).getLastForegroundNotificationId());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                nm().getNotificationChannel(LiveService.CHANNEL).getImportance());
        waitFor(() -> posted().getNotification("t1".hashCode()) != null);
    }
}
