/*
 * Exercises the complaints screen (komplain) and its form (pesan_komplain) end to end under
 * Robolectric, on top of the AppTest helpers and the shared stub server. Each test logs in, opens
 * the screen from the home tile through openComplaints and then answers the screen's runtime
 * permission request with answerPermissions, so the permission callback always runs before
 * anything else is checked. The tests then cover the loaded list and its per-status colours, a
 * row's step dialog, filing a complaint that the server records with the device's last GPS fix,
 * and the messages for a refused permission, disabled location and an empty field.
 */
package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest extends AppTest {

    /**
     * Checks the first row's full text, that the first three rows show their status in three
     * different colours, and that clicking the third row opens a dialog listing that complaint's
     * steps.
     */
    @Test
    public void listShowsStatusesAndARowItsSteps() throws Exception {
        komplain screen = openComplaints();
        answerPermissions(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals("Izin diberikan", ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen.findViewById(R.id.sc);
        // Row 0 is the REQUEST complaint, rendered as date, subject, message and status lines.
        assertEquals("05-03-2024\nSubject : Aplikasi\nPesan : Struk tidak bisa dicetak ulang\nStatus : REQUEST\n", texts(list.getChildAt(0)));
        // Each status gets its own colour; rows 0, 1 and 2 are expected in these three ARGB
        // values.
        assertEquals(0xFFD40326, ((TextView) list.getChildAt(0).findViewById(R.id.isistatus)).getCurrentTextColor());
        assertEquals(0xFFFF8C00, ((TextView) list.getChildAt(1).findViewById(R.id.isistatus)).getCurrentTextColor());
        assertEquals(0xFF35E10A, ((TextView) list.getChildAt(2).findViewById(R.id.isistatus)).getCurrentTextColor());

        list.getChildAt(2).performClick();
        // The steps list belongs to the dialog, not the activity, so it is looked up on the latest
        // dialog.
        final RecyclerView steps = ShadowDialog.getLatestDialog().findViewById(R.id.rc);
        // Steps load after the dialog opens, so the test waits for all three rows before reading
        // the first (REQUEST) and the last (SELESAI).
        waitUntil(() -> steps.getChildCount() == 3);
        assertEquals("02-01-2024\nREQUEST\nKomplain diterima\n", texts(steps.getChildAt(0)));
        assertEquals("04-01-2024\nSELESAI\nLampu sudah diganti\n", texts(steps.getChildAt(2)));
    }

    @Test
    public void filedComplaintIsRecordedAndListed() throws Exception {
        komplain screen = openComplaints();
        answerPermissions(screen, PackageManager.PERMISSION_GRANTED);
        // A last known GPS fix is planted before the form opens; with longitude 107.6 and latitude
        // -6.9 the server is expected to record "107.6,-6.9", longitude first.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(107.6);
        here.setLatitude(-6.9);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        screen.findViewById(R.id.fab).performClick();
        pesan_komplain form = next(screen, pesan_komplain.class);
        ((EditText) form.findViewById(R.id.txtsubject)).setText("Jalan");
        ((EditText) form.findViewById(R.id.txtpesan)).setText("Jalan berlubang");
        form.findViewById(R.id.btnkirim).performClick();
        waitUntil(() -> dialogText().contains("Komplain Anda sudah terkirim"));
        // The stub stores what it received for key U0001 as
        // subject|message|longitude,latitude|status, with a new complaint starting in REQUEST.
        assertEquals("Jalan|Jalan berlubang|107.6,-6.9|REQUEST", server.lastComplaint("U0001"));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the success dialog leads back to a fresh komplain screen, whose list must
        // come to include the new complaint.
        komplain again = next(form, komplain.class);
        waitUntil(() -> texts(again.findViewById(R.id.sc)).contains("Subject : Jalan\nPesan : Jalan berlubang\nStatus : REQUEST"));
    }

    @Test
    public void refusedPermissionNoLocationAndEmptyFieldAreTold() throws Exception {
        komplain screen = openComplaints();
        answerPermissions(screen, PackageManager.PERMISSION_DENIED);
        // The pattern accepts any permission name, so the check does not depend on which
        // permission the screen asked for first.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Izin android.permission.\\w+ ditolak"));

        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, the add button shows an alert offering the settings, and the
        // screen stays open rather than finishing.
        shadowOf(lm).setLocationEnabled(false);
        screen.findViewById(R.id.fab).performClick();
        assertEquals("Lokasi tidak aktif. Aktifkan lokasi di pengaturan?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(screen.isFinishing());

        shadowOf(lm).setLocationEnabled(true);
        screen.findViewById(R.id.fab).performClick();
        pesan_komplain form = next(screen, pesan_komplain.class);
        ((EditText) form.findViewById(R.id.txtsubject)).setText("Jalan");
        form.findViewById(R.id.btnkirim).performClick();
        // Only the subject is filled, so sending is refused with the empty-field message.
        assertTrue(dialogText().contains("Subject dan Pesan Tidak Boleh Kosong !"));
        // The server's last complaint for U0001 is still the one it held before, which proves the
        // incomplete form sent nothing.
        assertEquals("Aplikasi|Struk tidak bisa dicetak ulang|107.6191,-6.9175|REQUEST", server.lastComplaint("U0001"));
    }

    /** From the home "Lapor" tile of a logged-in user: the complaints screen with its list loaded. */
    private komplain openComplaints() throws Exception {
        // Logs in, taps the "Lapor" tile and waits until the list has at least one row, so callers
        // can read rows straight away.
        MainDashboard home = login("081234567890", "123456");
        home.findViewById(R.id.llapor).performClick();
        final komplain screen = next(home, komplain.class);
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.sc)).getChildCount() > 0);
        return screen;
    }

    /** The user answers the permission request the screen made last. */
    private static void answerPermissions(komplain screen, int answer) {
        // Grants the permissions in the shadow application only for a granted answer, so later
        // permission checks agree with the callback; every requested permission gets the same
        // result, and the callback is invoked directly with the screen's own request code.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
