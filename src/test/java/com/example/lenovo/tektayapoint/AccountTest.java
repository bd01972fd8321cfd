/*
 * Robolectric tests of the account tab against a stub server: editing the profile, logging out,
 * and the "11" reply that forces a new login. Each test starts from login(...) and uses the
 * inherited helpers next, waitUntil, dialogText, startApp and server. The profile test edits and
 * saves, returns to the tab, then reopens the form to check the stored values, including an
 * emptied email.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account tab: profile (A6), log out (A8) and the "11" reply (login again). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void profileEditIsKeptByTheServerAndShownInTheHeader() throws Exception {
        MainDashboard dashboard = akun(login("081234567890", "123456"), "Budi Santoso");
        // No log message may contain the OTP between pipes, so no logged request text carries it.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("|" + umum.OTP + "|")));
        assertEquals("budi@example.test", text(dashboard, R.id.email));
        assertEquals("081234567890", text(dashboard, R.id.nohp));
        // button1 holds one letter, "B" here and "A" after renaming to "Andi Wijaya", the first
        // letter of the name in both checked cases.
        assertEquals("B", text(dashboard, R.id.button1));

        dashboard.findViewById(R.id.edit).performClick();
        final profil form = next(dashboard, profil.class);
        waitUntil(() -> text(form, R.id.txtnama).equals("Budi Santoso"));
        Spinner province = form.findViewById(R.id.spin_prop);
        // The province spinner must hold five entries with the saved province preselected before
        // anything is changed.
        assertEquals(5, province.getCount());
        assertEquals("JAWA BARAT", province.getSelectedItem());
        assertEquals("Bandung", text(form, R.id.txtkab));
        ((EditText) form.findViewById(R.id.txtnama)).setText("Andi Wijaya");
        ((EditText) form.findViewById(R.id.txtemail)).setText("andi@example.test");
        // Moving to index 0 makes the province part of the change being saved.
        province.setSelection(0);
        form.findViewById(R.id.btnokprofil).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);

        // Going home and back reopens the account tab, and akun waits until the header shows the
        // new name.
        dashboard.findViewById(R.id.navigation_home).performClick();
        akun(dashboard, "Andi Wijaya");
        assertEquals("andi@example.test", text(dashboard, R.id.email));
        assertEquals("A", text(dashboard, R.id.button1));

        dashboard.findViewById(R.id.edit).performClick();
        final profil again = next(dashboard, profil.class);
        waitUntil(() -> text(again, R.id.txtnama).equals("Andi Wijaya"));
        ((EditText) again.findViewById(R.id.txtemail)).setText("");
        // Saving with the email cleared checks that an empty value is stored as empty rather than
        // kept from before.
        again.findViewById(R.id.btnokprofil).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(again::isFinishing);
        dashboard.findViewById(R.id.navigation_home).performClick();
        akun(dashboard, "Andi Wijaya");
        assertEquals("", text(dashboard, R.id.email));
        dashboard.findViewById(R.id.edit).performClick();
        final profil empty = next(dashboard, profil.class);
        waitUntil(() -> text(empty, R.id.txtnama).equals("Andi Wijaya"));
        assertEquals("", text(empty, R.id.txtemail));
    }

    @Test
    public void logoutClearsTheLoginAndTheNextStartShowsTheServersLogo() throws Exception {
        MainDashboard dashboard = akun(login("081234567890", "123456"), "Budi Santoso");
        dashboard.findViewById(R.id.sp7).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the logout confirmation, the dashboard finishes and the saved user id must be "".
        waitUntil(dashboard::isFinishing);
        assertEquals("", Preferences.getUSERID(RuntimeEnvironment.getApplication()));

        // With the login cleared, the app's start routes to activity_main, and umum.URL holds the
        // server's logo address.
        assertEquals(activity_main.class.getName(), startApp().getComponent().getClassName());
        assertEquals("https://api.server.example:8990/img_logo/101001/SN0001.png", umum.URL);

        splash_new splash = Robolectric.buildActivity(splash_new.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next(splash, splash2.class);
        // Stopping the server once splash2 is open makes its request fail. After seven seconds of
        // main-looper time, the "Server Tidak Respon" dialog must show. A fresh stub server is
        // then assigned back to server.
        server.stop();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        waitUntil(() -> dialogText().contains("Server Tidak Respon"));
        server = StubServer.start();
    }

    @Test
    public void elevenReplyClosesTheDashboardAndTheNextStartAsksForTheLogin() throws Exception {
        MainDashboard dashboard = login("081234567890", "123456");
        // The stub now expects a different PIN, so the next request sent with the logged-in PIN is
        // answered with the "11" reply.
        server.setPin("081234567890", "999999");
        dashboard.findViewById(R.id.navigation_akun).performClick();
        waitUntil(() -> dashboard.findViewById(R.id.edit) != null);
        dashboard.findViewById(R.id.edit).performClick();
        profil form = next(dashboard, profil.class);
        waitUntil(() -> dialogText().contains("please Login again"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainDashboard again = next(form, MainDashboard.class);
        // The relaunched MainDashboard carries the "Exit me" extra and finishes itself, and the
        // next start again opens activity_main.
        assertTrue(again.getIntent().getBooleanExtra("Exit me", false));
        assertTrue(again.isFinishing());
        assertEquals(activity_main.class.getName(), startApp().getComponent().getClassName());
    }

    /** Opens the account tab and waits until its header shows name. */
    private static MainDashboard akun(final MainDashboard dashboard, final String name) throws Exception {
        dashboard.findViewById(R.id.navigation_akun).performClick();
        waitUntil(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            // The fragment must also be resumed, so the header text checked is the one this visit
            // loaded.
            return f instanceof fragment_akun && f.isResumed() && text(dashboard, R.id.nama).equals(name);
        });
        return dashboard;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
