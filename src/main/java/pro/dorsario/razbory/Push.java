package pro.dorsario.razbory;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import ru.rustore.sdk.universalpush.ConstantsKt;
import ru.rustore.sdk.universalpush.RuStoreUniversalPushClient;
import ru.rustore.sdk.universalpush.firebase.provides.FirebasePushProvider;
import ru.rustore.sdk.universalpush.providers.PushServiceProvider;
import ru.rustore.sdk.universalpush.rustore.providers.RuStorePushProvider;

/**
 * Push‑канал: ответы приходят пушем (RuStore или Firebase), уведомление
 * показывает сама библиотека на канале «razbory» (meta-data в манифесте).
 */
public class Push {

    static final String PROJECT_ID = "razbory-fleet";

    /** Запускает push‑клиент и регистрирует токены во Fleet. */
    static void init(Context ctx) {
        final Context app = ctx.getApplicationContext();
        Map<String, PushServiceProvider> providers = new HashMap<>();
        providers.put(ConstantsKt.UNIVERSAL_RUSTORE_PROVIDER, new RuStorePushProvider((Application) app,
                PROJECT_ID, new com.vk.push.common.DefaultLogger("razbory-push"), null));
        providers.put(ConstantsKt.UNIVERSAL_FCM_PROVIDER, new FirebasePushProvider(app));
        RuStoreUniversalPushClient.init(app, providers,
                (provider, token) -> new Thread(() -> send(app, provider, token)).start(),
                null, null, null);
        register(app);
    }

    /** Берёт токены доступных провайдеров и отправляет во Fleet (и после входа — снова). */
    static void register(Context ctx) {
        final Context app = ctx.getApplicationContext();
        RuStoreUniversalPushClient.getTokens().addOnSuccessListener(tokens -> {
            // ни один провайдер не дал токен — push‑канала нет, опрос снова уведомляет
            if (tokens.isEmpty()) app.getSharedPreferences("razbory", Context.MODE_PRIVATE)
                    .edit().putBoolean("push_ok", false).apply();
            new Thread(() -> {
                for (Map.Entry<String, String> e : tokens.entrySet()) send(app, e.getKey(), e.getValue());
            }).start();
        });
    }

    /** true, когда Fleet принял push‑токен и провайдер его ещё даёт: тогда опрос только двигает since. */
    static boolean active(Context ctx) {
        return ctx.getSharedPreferences("razbory", Context.MODE_PRIVATE).getBoolean("push_ok", false);
    }

    private static void send(Context ctx, String provider, String pushToken) {
        SharedPreferences sp = ctx.getSharedPreferences("razbory", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String device = sp.getString("device", "");
        // без входа Fleet токен не примет — отправим после onLogin
        if (token.isEmpty()) return;
        try {
            HttpURLConnection c = (HttpURLConnection)
                    new URL(CheckJob.fleet() + "/api/fleet/push-token").openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(20000);
            c.setDoOutput(true);
            c.setRequestProperty("x-fleet-token", token);
            if (!device.isEmpty()) c.setRequestProperty("x-fleet-device", device);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("provider=" + URLEncoder.encode(provider, "UTF-8")
                        + "&token=" + URLEncoder.encode(pushToken, "UTF-8")).getBytes("UTF-8"));
            }
            if (c.getResponseCode() == 200) sp.edit().putBoolean("push_ok", true).apply();
            c.disconnect();
        } catch (Exception ignored) {
            // сеть недоступна — повторим при следующем init/входе
        }
    }
}
