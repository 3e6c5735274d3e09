/*
 * Creates the high-importance reply notification channel under the shared channel id when the
 * process starts, then initializes push delivery; the channel step is skipped if the notification
 * service is unavailable.
 */
package pro.dorsario.razbory;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.createNotificationChannel(new NotificationChannel(
                    CheckJob.CHANNEL, "Ответы в разборах", NotificationManager.IMPORTANCE_HIGH));
        }
        Push.init(this);
    }
}
