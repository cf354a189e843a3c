/*
 * Registers a notification channel with default importance so that notifications can be posted on
 * Android 8.0 (API 26) and later, where every notification needs a channel.
 */
package talravia.god.father.bibleesv.logic.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationChannelHelper {
    public static void createChannel(String name, String description, String id, Context context) {
        // NotificationChannel exists only from API 26, so on older versions the method does
        // nothing and notifications need no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
