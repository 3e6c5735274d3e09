// Stand-in for the push host app (RuStore, package ru.vk.store) under Robolectric: its push service's
// binder (a token per app and project, topics) and its delivery of events to an app's push service.
package pushhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import com.vk.push.core.push.PushProvider;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.Robolectric;
import ru.rustore.sdk.pushclient.ipc.PushIpcClient;
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService;

public final class PushHost extends PushProvider.Stub {
    public static final String PACKAGE = "ru.vk.store";
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> topics = new ConcurrentHashMap<>();

    /** Installs the host: its package, its push service answering the push action, and this binder. */
    public static PushHost install(Context app) {
        PushHost host = new PushHost();
        ComponentName service = new ComponentName(PACKAGE, PACKAGE + ".push.PushHostService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(PushIpcClient.PUSH_SERVICE_ACTION));
        // The host's binder object is handed straight to the app, so asInterface finds it locally
        // and calls it in-process. A real host app runs in its own process and would be reached
        // through the Proxy.
        shadowOf((Application) app.getApplicationContext()).setComponentNameAndServiceForBindService(service, host);
        return host;
    }

    /** The token issued to the app for the project, or null. */
    public String token(String appPackage, String projectId) {
        return tokens.get(appPackage + "/" + projectId);
    }

    public Set<String> topics(String appPackage, String projectId) {
        return topics.computeIfAbsent(appPackage + "/" + projectId, k -> ConcurrentHashMap.newKeySet());
    }

    @Override
    public Bundle call(String method, Bundle request) {
        String app = request.getString(KEY_PACKAGE), project = request.getString(KEY_PROJECT_ID);
        Bundle answer = new Bundle();
        switch (method) {
            case "registerForPushes":
                answer.putString(KEY_TOKEN, tokens.computeIfAbsent(app + "/" + project, k -> UUID.randomUUID().toString()));
                break;
            case "deleteToken":
                tokens.remove(app + "/" + project);
                break;
            case "subscribeToTopic":
                topics(app, project).add(request.getString(KEY_TOPIC));
                break;
            case "unsubscribeFromTopic":
                topics(app, project).remove(request.getString(KEY_TOPIC));
                break;
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
        return answer;
    }

    public void sendMessage(Context app, Map<String, String> data) {
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        deliver(app, event(RuStoreMessagingService.EVENT_MESSAGE).putExtra(RuStoreMessagingService.EXTRA_DATA, bundle)
                .putExtra(RuStoreMessagingService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString()));
    }

    public void sendNewToken(Context app, String token) {
        deliver(app, event(RuStoreMessagingService.EVENT_NEW_TOKEN).putExtra(RuStoreMessagingService.EXTRA_TOKEN, token));
    }

    public void sendDeleted(Context app) {
        deliver(app, event(RuStoreMessagingService.EVENT_DELETED));
    }

    public void sendError(Context app, String message) {
        deliver(app, event(RuStoreMessagingService.EVENT_ERROR)
                .putStringArrayListExtra(RuStoreMessagingService.EXTRA_ERRORS, new ArrayList<>(List.of(message))));
    }

    private static Intent event(String kind) {
        return new Intent(RuStoreMessagingService.ACTION_MESSAGING_EVENT).putExtra(RuStoreMessagingService.EXTRA_EVENT, kind);
    }

    /** Starts the app's service answering the messaging action with the intent, as the host does. */
    private static void deliver(Context app, Intent intent) {
        ResolveInfo info = app.getPackageManager()
                .queryIntentServices(new Intent(intent.getAction()).setPackage(app.getPackageName()), 0).get(0);
        intent.setClassName(app.getPackageName(), info.serviceInfo.name);
        try {
            // Android runs a started service's onStartCommand later, on the app's main thread, and
            // reuses an instance that is already running. This creates a new service object, with
            // its own onCreate, for each event, starts it at once on the caller's thread and
            // always passes start id 1.
            Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
