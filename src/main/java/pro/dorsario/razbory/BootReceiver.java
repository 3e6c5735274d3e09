/*
 * Re-arms background work on every broadcast it receives: makes sure the periodic check job is
 * scheduled and the live service is started. Only when this app's package was replaced does it
 * also fetch news on a separate thread and post one tappable update notice that opens the main
 * screen, removing the notice posted earlier under id 4713.
 */
package pro.dorsario.razbory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** После перезагрузки телефона/обновления приложения — снова запускаем фоновые проверки. */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CheckJob.schedule(context);
        LiveService.start(context);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            final Context app = context.getApplicationContext();
            // The network fetch can't run on the thread that calls onReceive, so it gets its own
            // thread. It captures the application context rather than the receiver's context, and
            // any failure is swallowed.
            new Thread(() -> {
                try { CheckJob.checkNews(app); } catch (Exception ignored) {}
            }).start();
            // простое сообщение, что обновление подтянуто
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            String ch = "razbory-update";
            nm.createNotificationChannel(new NotificationChannel(
                    ch, "Обновления приложения", NotificationManager.IMPORTANCE_DEFAULT));
            Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 4714, open,
                    PendingIntent.FLAG_IMMUTABLE);
            // прошлое сообщение убираем — показываем одно, итоговое
            nm.cancel(4713);
            // The notification id 4714 matches the pending intent's request code, so a repeated
            // update replaces the notice instead of stacking a second one, and auto-cancel removes
            // it once tapped.
            nm.notify(4714, new Notification.Builder(context, ch)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setContentTitle("Разборы обновлены")
                    .setContentText("Нажми, чтобы открыть")
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .build());
        }
    }
}
