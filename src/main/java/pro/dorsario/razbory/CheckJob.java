/*
 * Polls the server for thread replies and news and posts notifications for items not yet seen.
 * schedule registers a persisted 15-minute periodic job once; each run of onStartJob then calls
 * checkNews, check and the updater, in that order, on a worker thread and finishes the job. check
 * keeps the newest reply timestamp in the "since" preference and, after the first run, notifies
 * for each newer thread whose last message came from the other side; checkNews remembers the last
 * news id it showed. Both are static synchronized, so they share the class lock, and boot-time and
 * job-time calls never overlap.
 */
package pro.dorsario.razbory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Периодически спрашивает Fleet о новых ответах в разборах. Появился новый
 * ответ, которого мы ещё не видели — показываем уведомление.
 * Первый запуск только запоминает отметку времени (и так ничего и не скажет —
 * не надо шуметь по поводу старой переписки).
 */
public class CheckJob extends JobService {

    /**
     * App creates this channel at startup with the same name and importance as notify, so either
     * one can come first.
     */
    static final String CHANNEL = "razbory";
    static final String NEWS_CHANNEL = "news"; // «новое во Fleet»
    /**
     * schedule looks for this id among pending jobs to avoid registering the job twice.
     */
    static final int JOB_ID = 4711;

    /** Адрес Fleet: свойство fleet.url, читается при каждом запросе. */
    static String fleet() { return System.getProperty("fleet.url", "https://fleet.example"); }

    /** Помещает задачу в расписание (повторно не дублирует). */
    static void schedule(Context ctx) {
        JobScheduler scheduler = ctx.getSystemService(JobScheduler.class);
        if (scheduler == null) return;
        // Any pending job with this id counts, even one built with other settings, so changed
        // constraints only take effect after that job is cancelled.
        for (JobInfo ji : scheduler.getAllPendingJobs()) {
            if (ji.getId() == JOB_ID) return;
        }
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(ctx, CheckJob.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                // Android не пускает чаще 15 мин — так и берём
                .setPeriodic(15 * 60 * 1000L)
                .setPersisted(true)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // резерв: если живой сервис по чьей‑то причине лёг — поднимаем снова
        LiveService.start(getApplicationContext());
        // Returning true below tells the scheduler the work is still running until jobFinished is
        // called. Each step has its own try, so a failure in one still lets the later ones run.
        new Thread(() -> {
            try { checkNews(getApplicationContext()); } catch (Exception ignored) {}
            try { check(getApplicationContext()); } catch (Exception ignored) {}
            // проверка обновления приложения
            try { Updater.checkInBackground(getApplicationContext()); } catch (Exception ignored) {}
            // false means no backoff retry; the next run comes on the normal periodic schedule.
            jobFinished(params, false);
        }).start();
        return true;
    }

    /**
     * true asks the scheduler to reschedule after stopping the job early; nothing here stops the
     * worker thread.
     */
    @Override
    public boolean onStopJob(JobParameters params) { return true; }

    /**
     * The usual entry point, which notifies; check(ctx, false) only moves the since mark forward.
     */
    static void check(Context ctx) throws Exception {
        check(ctx, true);
    }

    /**
     * Разовый опрос Fleet: уведомления о новых ответах клиенту и бригаде.
     *
     * @param notify показывать ли уведомления об увиденном. false только
     *     обновляет отметку since.
     */
    static synchronized void check(Context ctx, boolean notify) throws Exception {
        // Push‑канал жив — уведомления приходят через него.
        // Отметку since только обновляем, чтобы она не отстала.
        if (Push.active(ctx)) notify = false;
        SharedPreferences sp = ctx.getSharedPreferences("razbory", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String device = sp.getString("device", "");
        // Without a token the poll is skipped entirely and since stays as stored.
        if (token.isEmpty()) return;
        HttpURLConnection c = (HttpURLConnection)
                new URL(fleet() + "/api/fleet/razbor/list").openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(20000);
        c.setRequestProperty("x-fleet-token", token);
        if (!device.isEmpty()) c.setRequestProperty("x-fleet-device", device);
        // Any status other than 200 ends the poll quietly, leaving since unchanged.
        if (c.getResponseCode() != 200) {
            c.disconnect();
            return;
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // The whole body is buffered before parsing, and the loop stops on -1 at end of stream.
        try {
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        } finally {
            in.close();
        }
        JSONObject root = new JSONObject(bo.toString("UTF-8"));
        if (!root.optBoolean("ok")) return;
        // A missing role is treated as the client side.
        String myRole = root.optString("role", "client");
        JSONArray threads = root.optJSONArray("threads");

        // Timestamps are compared as strings, so they must sort lexically in time order. An empty
        // stored value means the first run, and any non-empty ts compares greater than it.
        String since = sp.getString("since", "");
        boolean firstRun = since.isEmpty();
        if (threads != null) {
            for (int i = 0; i < threads.length(); i++) {
                JSONObject t = threads.getJSONObject(i);
                JSONObject last = t.optJSONObject("last");
                if (last == null) continue;
                String ts = last.optString("ts", "");
                // The local since climbs to the maximum ts over all threads, but the test below
                // reads the stored value each time, so every thread is judged against the previous
                // run's mark. Example: stored "05", threads at "07" and "03": only the "07" thread
                // can notify, and since becomes "07".
                if (ts.compareTo(since) > 0) since = ts;
                if (firstRun || ts.compareTo(sp.getString("since", "")) <= 0) continue;
                // With role client, any last role other than client counts as to me, including an
                // empty one; with any other role, only a last role of client does.
                String lastRole = last.optString("role", "");
                // чужое сообщение: клиент видит всё не от клиента, бригада —
                // всё от клиента
                boolean toMe = myRole.equals("client")
                        ? !lastRole.equals("client") : lastRole.equals("client");
                // пока приложение на экране — не дёргаем уведомлением
                if (toMe && !MainActivity.onScreen && notify) {
                    JSONObject v = t.optJSONObject("vehicle");
                    String plate = v != null ? v.optString("plate", "") : "";
                    // The thread id keys the notification, so a newer reply in the same thread
                    // replaces the older notice.
                    notify(ctx, t.optString("id"), "Разбор" + (plate.isEmpty() ? "" : " · " + plate),
                            (myRole.equals("client") ? "Инженер Сервиса: " : "")
                                    + last.optString("preview", "новое сообщение"));
                }
            }
        }
        // Only writes when the mark moved; apply saves in the background.
        if (!since.equals(sp.getString("since", ""))) {
            sp.edit().putString("since", since).apply();
        }
    }

    /**
     * «Новое во Fleet»: показывает уведомление о новости, по которому можно
     * открыть её страницу. Каждую новость — один раз.
     */
    static synchronized void checkNews(Context ctx) throws Exception {
        SharedPreferences sp = ctx.getSharedPreferences("razbory", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String device = sp.getString("device", "");
        // Unlike check, a missing token doesn't stop the request; the header is just left off.
        HttpURLConnection c = (HttpURLConnection)
                new URL(fleet() + "/api/fleet/app-news").openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(20000);
        if (!token.isEmpty()) c.setRequestProperty("x-fleet-token", token);
        if (!device.isEmpty()) c.setRequestProperty("x-fleet-device", device);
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
        JSONObject root = new JSONObject(bo.toString("UTF-8"));
        JSONObject news = root.optJSONObject("news");
        if (news == null) return;
        String id = news.optString("id", "");
        String url = news.optString("url", "");
        // A response with no news object or an empty id shows nothing and records nothing.
        if (id.isEmpty()) return;
        // только ссылки со своего домена — и один раз на новость
        if (id.equals(sp.getString("news_seen", ""))) return;
        if (!url.startsWith("https://fleet.example/")) return;
        // без разрешения на уведомления ничего не показываем и не отмечаем как увиденное
        NotificationManager nm =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || !nm.areNotificationsEnabled()) return;
        // Creating the channel again under an existing id doesn't reset the settings the user gave
        // it.
        nm.createNotificationChannel(new NotificationChannel(
                NEWS_CHANNEL, "Новое во Fleet", NotificationManager.IMPORTANCE_DEFAULT));
        String text = news.optString("text", "");
        // SINGLE_TOP lets a main screen already on top receive the url instead of a second copy
        // opening.
        Intent open = new Intent(ctx, MainActivity.class)
                .putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code 4715 together with UPDATE_CURRENT makes each new news item
        // overwrite the previous pending intent's url, matching the single notification id.
        PendingIntent pi = PendingIntent.getActivity(ctx, 4715, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(4715, new Notification.Builder(ctx, NEWS_CHANNEL)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(news.optString("title", "Новое во Fleet"))
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build());
        // The id is stored only after posting, so a blocked or failed attempt tries again on the
        // next run. Only the last id is kept, so an older news id that comes back after a newer
        // one is shown again.
        sp.edit().putString("news_seen", id).apply();
    }

    /** Убирает уведомления об ответах и об обновлении приложения. */
    static void cancelReplies(Context ctx) {
        // Cancels by tag and id from the active list, which catches both the per-thread reply
        // notices and the update notice; news notices on their own channel stay. Errors are
        // swallowed.
        try {
            NotificationManager nm =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                String ch = sbn.getNotification().getChannelId();
                if (CHANNEL.equals(ch) || "razbory-update".equals(ch)) {
                    nm.cancel(sbn.getTag(), sbn.getId());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Показывает уведомление; по тапу открывает этот разбор. */
    static void notify(Context ctx, String threadId, String title, String text) {
        NotificationManager nm =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        // Creating the channel here too means posting never depends on App having run first.
        nm.createNotificationChannel(new NotificationChannel(
                CHANNEL, "Ответы в разборах", NotificationManager.IMPORTANCE_HIGH));
        Intent open = new Intent(ctx, MainActivity.class)
                .putExtra("open", threadId)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // threadId.hashCode is both the request code and the notification id, giving one slot per
        // thread; two thread ids with the same hash would share a slot.
        PendingIntent pi = PendingIntent.getActivity(ctx, threadId.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(ctx, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                // «msg» + звук/вибро по умолчанию
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        nm.notify(threadId.hashCode(), n);
    }
}
