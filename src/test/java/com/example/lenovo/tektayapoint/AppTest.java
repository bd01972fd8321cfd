package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    /** Runs the main looper while the app's background tasks go on, until done holds (at most 60 s). */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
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

    /** Starts the app from the launcher through splash_new and splash2: the intent of the screen splash2 opens. */
    protected static Intent startApp() throws Exception {
        splash_new splash = Robolectric.buildActivity(splash_new.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash2 second = next(splash, splash2.class);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        return started(second);
    }

    /** Leaves the app from a, as the home key does: a pauses and stops. */
    protected static void leave(Activity a) {
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(a), "controller")).pause().stop();
    }

    /** The text of the dialog shown last ("" when none was shown). */
    protected static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The texts shown under v, one a line. */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Clicks the view under root that shows exactly text; false if there is none. */
    protected static boolean click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Presses OK on the MaterialStyledDialog shown last. */
    protected static void pressOk() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Types text into a PIN or OTP screen's pinview and presses its button. */
    protected static void enter(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.pinview)).setText(text);
        screen.findViewById(R.id.btn_qr).performClick();
    }

    /** The welcome screen's login, phone entered: the PIN screen. */
    protected static activity_pin pinScreen(String phone) throws Exception {
        activity_main welcome = Robolectric.buildActivity(activity_main.class).setup().get();
        welcome.findViewById(R.id.login).performClick();
        activity_login login = next(welcome, activity_login.class);
        ((EditText) login.findViewById(R.id.txtnohp)).setText(phone);
        login.findViewById(R.id.btn_qr).performClick();
        return next(login, activity_pin.class);
    }

    /** Logs in from the welcome screen as the app does (phone, PIN, the OTP on a new device): MainDashboard. */
    protected MainDashboard login(String phone, String pin) throws Exception {
        activity_pin pinScreen = pinScreen(phone);
        enter(pinScreen, pin);
        Intent after = started(pinScreen);
        if (activity_otp.class.getName().equals(after.getComponent().getClassName())) {
            activity_otp otp = Robolectric.buildActivity(activity_otp.class, after).setup().get();
            enter(otp, server.lastOtp(phone));
            return next(otp, MainDashboard.class);
        }
        assertEquals(MainDashboard.class.getName(), after.getComponent().getClassName());
        return Robolectric.buildActivity(MainDashboard.class, after).setup().get();
    }

    /** Selects a tab of the dashboard's bottom navigation and lets its fragment come up. */
    protected static void tab(MainDashboard dashboard, int item) {
        dashboard.navigation.setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a home tile: its product list searched down to the one row with text, tapped; the screen it opens. */
    protected static <T extends Activity> T product(MainDashboard home, int tile, String text, Class<T> cls) throws Exception {
        home.findViewById(tile).performClick();
        activity_pln list = next(home, activity_pln.class);
        ListView lv = list.findViewById(R.id.listView1);
        waitUntil(() -> lv.getAdapter() != null);
        ((EditText) list.findViewById(R.id.search)).setText(text);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.LL).performClick();
        return next(list, cls);
    }

    /** Opens the method screen of intent, taps the method called name in the list with that id once loaded: the screen it opens. */
    protected static <T extends Activity> T method(Intent intent, int list, String name, Class<T> cls) throws Exception {
        metodepembyarar methods = Robolectric.buildActivity(metodepembyarar.class, intent).setup().get();
        RecyclerView rv = methods.findViewById(list);
        waitUntil(() -> rv.getAdapter() != null);
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder row = a.createViewHolder(rv, 0);
            a.bindViewHolder(row, i);
            if (texts(row.itemView).equals(name + "\n")) row.itemView.findViewById(R.id.LL).performClick();
        }
        return next(methods, cls);
    }

    protected static String get(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Follows the link called name on the checkout page the screen's WebView shows, as the customer does; the page. */
    protected static String follow(Activity page, String name) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.webviewlinkaja)).getLastLoadedUrl(), html = get(url);
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + name + "<").matcher(html);
        assertTrue(html, m.find());
        get(new URL(new URL(url), m.group(1)).toString());
        return html;
    }

    /** The first poll (not yet paid), "Bayar" on the page (checked to show total), the next poll 6 s later: the screen it opens. */
    protected static <T extends Activity> T payOnPage(Activity page, String total, Class<T> cls) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> "A1".equals(((MessLokal) ReflectionHelpers.getField(page, "inquiryMessage")).getB39()));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(follow(page, "Bayar").contains("Total Rp " + total));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        return next(page, cls);
    }

    /** From the home tile: pays the PLN postpaid bill of id from the balance with the PIN; the receipt screen. */
    protected static output_postpaid5 payPlnBill(MainDashboard home, String id, String pin) throws Exception {
        detail_PLN detail = product(home, R.id.lpln, "pasca", detail_PLN.class);
        ((EditText) detail.findViewById(R.id.idpel)).setText(id);
        detail.findViewById(R.id.txtcektag).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
        metodepembyarar methods = next(detail, metodepembyarar.class);
        RecyclerView va = methods.findViewById(R.id.rcva), shops = methods.findViewById(R.id.rcgerai);
        waitUntil(() -> va.getAdapter() != null && shops.getAdapter() != null);
        methods.findViewById(R.id.pay).performClick();
        paymentlock lock = next(methods, paymentlock.class);
        for (char c : pin.toCharArray()) click(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
        return next(lock, output_postpaid5.class);
    }
}
