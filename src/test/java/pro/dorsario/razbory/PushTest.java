package pro.dorsario.razbory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import pushhost.PushHost;

public class PushTest extends FleetCase {

    @Test
    public void registeredTokenTakesRepliesAndPollingOnlyMovesSince() throws Exception {
        PushHost host = PushHost.install(app);
        prefs().edit().putString("token", "client-1").commit();
        Push.register(app);
        waitFor(() -> Push.active(app));

        CheckJob.check(app);
        String since = prefs().getString("since", "");
        fleet.addMessage("brigade-1", "t1", "А123ВС77", "Готово");
        CheckJob.check(app);
        assertEquals(0, posted().size());
        assertTrue(prefs().getString("since", "").compareTo(since) > 0);

        // the push that Fleet queued for the registered token, delivered as the host does
        String push = host.token(app.getPackageName(), Push.PROJECT_ID);
        try (InputStream in = new URL(CheckJob.fleet() + "/api/push/poll?token=" + java.net.URLEncoder.encode(push, "UTF-8")).openStream()) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), "UTF-8"))
                    .getJSONArray("messages").getJSONObject(0).getJSONObject("data");
            Map<String, String> m = new HashMap<>();
            for (Iterator<String> k = data.keys(); k.hasNext(); ) { String key = k.next(); m.put(key, data.getString(key)); }
            host.sendMessage(app, m);
        }
        waitFor(() -> posted().size() == 1);
        Notification n = posted().getAllNotifications().get(0);
        assertEquals(CheckJob.CHANNEL, n.getChannelId());
        assertEquals("Разбор · А123ВС77", n.extras.getString(Notification.EXTRA_TITLE));

        // the host is gone and no provider gives a token: the next reply comes by polling
        shadowOf(app.getPackageManager()).removePackage(PushHost.PACKAGE);
        Push.register(app);
        waitFor(() -> !Push.active(app));
        fleet.addMessage("brigade-1", "t2", "В456ОР77", "Ещё");
        CheckJob.check(app);
        assertNotNull(posted().getNotification("t2".hashCode()));
    }
}
