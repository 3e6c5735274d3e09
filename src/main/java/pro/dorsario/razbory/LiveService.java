package pro.dorsario.razbory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Живая проверка между запусками CheckJob (Android не даёт чаще 15 мин):
 * foreground‑сервис с тихим уведомлением, опрашивает Fleet каждые полминуты.
 */
public class LiveService extends Service {

    static final String CHANNEL = "live";
    static final long INTERVAL = 30 * 1000L;
    private static Thread loop;

    static void start(Context ctx) {
        try {
            ctx.startForegroundService(new Intent(ctx, LiveService.class));
        } catch (IllegalStateException ignored) {
            // Android 12+ may refuse a start from the background; the next job run tries again.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(
                CHANNEL, "Фоновая проверка", NotificationManager.IMPORTANCE_LOW));
        startForeground(4712, new Notification.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle("Разборы: проверяем ответы")
                .build());
        synchronized (LiveService.class) {
            // повторный старт — тот же цикл, второй не заводим
            if (loop == null) {
                final Context app = getApplicationContext();
                loop = new Thread(() -> {
                    while (!Thread.currentThread().isInterrupted()) {
                        try { CheckJob.check(app); } catch (Exception ignored) {}
                        try { Thread.sleep(INTERVAL); } catch (InterruptedException e) { return; }
                    }
                });
                loop.start();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (LiveService.class) {
            if (loop != null) loop.interrupt();
            loop = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
