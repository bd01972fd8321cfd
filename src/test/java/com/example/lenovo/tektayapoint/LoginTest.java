/*
 * Covers logging in and what happens when the app is started again while a session is stored. The
 * tests read the stored session values through Preferences, move the saved leave time (HHmmss)
 * back with startAfter and start the app again to see whether it opens the dashboard or the PIN
 * lock (loginlock). The lock compares times of day only, so the tests change the JVM's default
 * time zone to set the local hour; restoreZone puts the original zone back after every test. One
 * test stops the shared stub server and starts a new one so that later tests find it running.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in (A3) and starting again while logged in (A4): straight to the dashboard, or the lock after 5 minutes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /**
     * The application context used for every Preferences read and write in these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default zone captured when the test instance is created, before any test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void loginOnNewDeviceGoesThroughOtpAndStoresTheSession() throws Exception {
        login("081234567890", "123456");
        assertEquals("081234567890", Preferences.getUSERID(app));
        // After login the session holds the bank code, agent code, display name and serial number
        // the server returned.
        assertEquals("1", Preferences.getKdBank(app));
        assertEquals("01", Preferences.getKdAgent(app));
        assertEquals("Budi Santoso", Preferences.getNamaLogo(app));
        assertEquals("SN0001", Preferences.getSerialNumber(app));
    }

    @Test
    public void wrongPinShowsTheServersMessage() throws Exception {
        activity_main welcome = Robolectric.buildActivity(activity_main.class).setup().get();
        welcome.findViewById(R.id.login).performClick();
        activity_login login = next(welcome, activity_login.class);
        ((EditText) login.findViewById(R.id.txtnohp)).setText("081234567890");
        login.findViewById(R.id.btn_qr).performClick();
        final activity_pin pin = next(login, activity_pin.class);
        ((EditText) pin.findViewById(R.id.pinview)).setText("111111");
        pin.findViewById(R.id.btn_qr).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("PIN yang Anda masukkan salah"));
        // On a wrong PIN the server's message is shown, no screen follows, and no user id is
        // stored.
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertEquals("", Preferences.getUSERID(app));
    }

    @Test
    public void startAgainWithinFiveMinutesGoesToTheDashboard() throws Exception {
        leave(login("081234567890", "123456"));
        // The leave time is stored as six digits, HHmmss.
        assertTrue(Preferences.getD_JamKeluar(app).matches("\\d{6}"));
        assertEquals(MainDashboard.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void afterFiveMinutesTheLockAsksForThePin() throws Exception {
        loginlock lock = lockAfterTenMinutes();
        for (char c : "123456".toCharArray()) key(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
        next(lock, MainDashboard.class);
        assertEquals("081234567890", Preferences.getUSERID(app));
    }

    @Test
    public void leftBeforeMidnightAndStartedAnHourLaterTheLockAsksForThePin() throws Exception {
        // Picks the offset that puts local time just after midnight: at 14 UTC it is +10, at 05
        // UTC it is -5, so local time is 00:xx and going back one hour lands at 23:xx of the day
        // before.
        int utc = LocalTime.now(ZoneOffset.UTC).getHour();
        assertEquals(loginlock.class.getName(), startAfter(utc > 12 ? 24 - utc : -utc, 3600000).getComponent().getClassName());
    }

    @Test
    public void startWithTheServerDownSaysSo() throws Exception {
        leave(login("081234567890", "123456"));
        // With the server stopped, the splash must report that the server does not respond.
        server.stop();
        Robolectric.buildActivity(splash_new.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> dialogText().contains("Server Tidak Respon"));
        // The shared server field is set to a newly started stub so that later tests find a
        // running server.
        server = StubServer.start();
    }

    @Test
    public void pindahUserClearsTheLoginAndRestarts() throws Exception {
        loginlock lock = lockAfterTenMinutes();
        // Running the looper lets layout happen; a positive height shows that the "pindah" text is
        // actually laid out on the lock screen.
        shadowOf(lock.getMainLooper()).idle();
        assertTrue(lock.findViewById(R.id.txtpindah).getHeight() > 0);
        lock.findViewById(R.id.txtpindah).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(splash_new.class.getName(), started(lock).getComponent().getClassName());
        assertEquals("", Preferences.getUSERID(app));
        assertEquals("", Preferences.getKdBank(app));
    }

    /** Logs in, leaves the app, moves the time it was left 10 minutes back and starts it again: the lock.
     *  The lock compares times of day, so the clock runs in a zone where it is now about noon. */
    private loginlock lockAfterTenMinutes() throws Exception {
        // The offset puts local time near noon, so going back ten minutes stays within the same
        // day: at 03 UTC the offset is +9, at 20 UTC it is -8.
        Intent lock = startAfter(12 - LocalTime.now(ZoneOffset.UTC).getHour(), 600000);
        assertEquals(loginlock.class.getName(), lock.getComponent().getClassName());
        return Robolectric.buildActivity(loginlock.class, lock).setup().get();
    }

    /** Logs in in the zone of that UTC offset, leaves, moves the time it was left back by millis and starts again. */
    private Intent startAfter(int offsetHours, long millis) throws Exception {
        // Applies to the whole JVM until restoreZone runs.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offsetHours)));
        leave(login("081234567890", "123456"));
        SimpleDateFormat hhmmss = new SimpleDateFormat("HHmmss");
        // The saved time is parsed and reformatted in the same default zone; for example "120530"
        // minus 600000 ms becomes "115530", while a time just after midnight wraps back to the
        // previous evening.
        Preferences.setJAMKELUAR(app, hhmmss.format(new Date(hhmmss.parse(Preferences.getD_JamKeluar(app)).getTime() - millis)));
        return startApp();
    }

    /** Presses the key of the PIN pad that reads text. */
    private static boolean key(View v, String text) {
        // Depth-first search for a Button with the exact text; the first match is clicked, and its
        // click result is returned.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (key(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
