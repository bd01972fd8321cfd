/*
 * Checks the two ways notifications reach the user. The lnotif tile lists the account's
 * notifications from the stub server. A push message received by MyFirebaseMessagingService is
 * posted as a system notification, and tapping it opens statustrx.
 */
package com.example.lenovo.tektayapoint;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {

    @Test
    public void notifTileListsTheUsersNotifications() throws Exception {
        MainDashboard dashboard = login("081234567890", "123456");
        dashboard.findViewById(R.id.lnotif).performClick();
        ListView list = (ListView) next(dashboard, notification.class).findViewById(R.id.listView2);
        waitUntil(() -> list.getAdapter() != null);
        // The account has two notifications; the row at position 0 splits date, time and text over
        // three views.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("10-01-2024", ((TextView) newest.findViewById(R.id.tglnot)).getText().toString());
        assertEquals("14:15:00", ((TextView) newest.findViewById(R.id.jamnot)).getText().toString());
        assertEquals("Cashback 5% bayar tagihan berlaku sampai akhir bulan",
                ((TextView) newest.findViewById(R.id.txtkontennot)).getText().toString());
    }

    @Test
    public void pushPostsANotificationThatOpensStatustrx() {
        // The service is created with Robolectric and its callback is called directly, with a
        // notification titled "Transaksi" and an empty data map.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage("server", new HashMap<String, String>(), new RemoteMessage.Notification("Transaksi", "Pembayaran berhasil")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) looks up the notification posted with id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Pembayaran berhasil", shadowOf(n).getContentText());
        // The content intent is a PendingIntent; its saved intent names the activity a tap would
        // launch.
        assertEquals(statustrx.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
