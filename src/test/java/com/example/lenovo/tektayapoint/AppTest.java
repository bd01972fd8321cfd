package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for each test and drives the app's screens as the system would. */
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper while the app's background tasks go on, until done holds (at most 30 s). */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits until from starts an activity and returns its intent. */
    protected static Intent started(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits until from starts an activity, checks that it is cls and creates it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = started(from);
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts shown under root, one a line. */
    protected static String texts(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) s.append(texts(((ViewGroup) root).getChildAt(i)));
        return s.toString();
    }

    /** The texts of the dialog shown last ("" if none). */
    protected static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view under root that shows exactly text; false if there is none. */
    protected static boolean click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Logs in from the welcome screen as the app does (phone, PIN, the OTP on a new device): MainDashboard. */
    protected MainDashboard login(String phone, String pin) throws Exception {
        activity_main welcome = Robolectric.buildActivity(activity_main.class).setup().get();
        welcome.findViewById(R.id.login).performClick();
        activity_login login = next(welcome, activity_login.class);
        ((EditText) login.findViewById(R.id.txtnohp)).setText(phone);
        login.findViewById(R.id.btn_qr).performClick();
        activity_pin pinScreen = next(login, activity_pin.class);
        ((EditText) pinScreen.findViewById(R.id.pinview)).setText(pin);
        pinScreen.findViewById(R.id.btn_qr).performClick();
        Intent after = started(pinScreen);
        if (activity_otp.class.getName().equals(after.getComponent().getClassName())) {
            activity_otp otp = Robolectric.buildActivity(activity_otp.class, after).setup().get();
            ((EditText) otp.findViewById(R.id.pinview)).setText(server.lastOtp(phone));
            otp.findViewById(R.id.btn_qr).performClick();
            return next(otp, MainDashboard.class);
        }
        assertEquals(MainDashboard.class.getName(), after.getComponent().getClassName());
        return Robolectric.buildActivity(MainDashboard.class, after).setup().get();
    }
}
