package pro.dorsario.razbory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Проверка новой версии приложения во Fleet. */
public class Updater {

    /**
     * Спрашивает Fleet о последней версии; если она новее установленной —
     * уведомление 4713, по тапу открывает ссылку на скачивание. Вызывать не с main‑потока.
     */
    static void checkInBackground(Context ctx) throws Exception {
        HttpURLConnection c = (HttpURLConnection)
                new URL(CheckJob.fleet() + "/api/fleet/app-version").openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(20000);
        if (c.getResponseCode() != 200) {
            c.disconnect();
            return;
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        } finally {
            in.close();
        }
        JSONObject v = new JSONObject(bo.toString("UTF-8"));
        long installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode();
        if (v.optLong("versionCode", 0) <= installed) return;
        NotificationManager nm =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        // тот же канал, что у BootReceiver: после обновления он заменит это уведомление
        String ch = "razbory-update";
        nm.createNotificationChannel(new NotificationChannel(
                ch, "Обновления приложения", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(v.optString("url"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(ctx, 4713, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(4713, new Notification.Builder(ctx, ch)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle("Доступно обновление Разборов")
                .setContentText("Версия " + v.optString("versionName", "") + " — нажми, чтобы скачать")
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build());
    }
}
