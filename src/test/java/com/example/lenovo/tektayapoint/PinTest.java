/*
 * Covers replacing a forgotten PIN through an OTP and changing a PIN from the account tab, for two
 * accounts held by the stub server. Each success is proven through login: the new PIN logs in, and
 * refused() shows the old one rejected on the PIN screen. The refusal tests send a wrong OTP or
 * wrong old PIN, then a repeat that differs from the new PIN, and check the message for each.
 */
package com.example.lenovo.tektayapoint;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinTest extends AppTest {

    /**
     * Phone numbers of the two seeded accounts; the first logs in with 123456, the second with
     * 654321.
     */
    private static final String BUDI = "081234567890", SITI = "081298765432";

    /** The PIN screen refuses pin with the server's message. */
    private static void refused(String phone, String pin) throws Exception {
        // The server's rejection arrives as a dialog, so the test polls the dialog text instead of
        // asserting at once.
        enter(pinScreen(phone), pin);
        waitUntil(() -> dialogText().contains("PIN yang Anda masukkan salah"));
    }

    /** The PIN screen's "lupa pin": the OTP screen. */
    private static activity_otp_lupa_pass forgot(String phone) throws Exception {
        activity_pin pin = pinScreen(phone);
        pin.findViewById(R.id.lupapin).performClick();
        return next(pin, activity_otp_lupa_pass.class);
    }

    /** The account tab's "ubah password": the change-PIN screen. */
    private static ubahpass change(MainDashboard home) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_akun);
        // Idling the main looper lets the tab switch finish, so that sp5 exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.sp5).performClick();
        return next(home, ubahpass.class);
    }

    private static void send(ubahpass screen, String old, String pin, String again) {
        ((EditText) screen.findViewById(R.id.pinlama)).setText(old);
        ((EditText) screen.findViewById(R.id.pinbaru)).setText(pin);
        ((EditText) screen.findViewById(R.id.pinulang)).setText(again);
        // btn_qr submits old PIN, new PIN and repeat together.
        screen.findViewById(R.id.btn_qr).performClick();
    }

    @Test
    public void forgottenPinIsReplacedThroughOtp() throws Exception {
        activity_otp_lupa_pass otp = forgot(BUDI);
        // The get-OTP button appears only after a delay; ten seconds of looper time is enough to
        // reach it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.getotp).getVisibility());
        otp.findViewById(R.id.getotp).performClick();
        // icdds chooses the channel whose confirmation mentions email.
        ShadowDialog.getLatestDialog().findViewById(R.id.icdds).performClick();
        waitUntil(() -> dialogText().contains("Kode OTP di kirim Via Email"));
        // The code the server last issued for the number is typed in.
        enter(otp, server.lastOtp(BUDI));
        activity_pin_lupa_pass pin = next(otp, activity_pin_lupa_pass.class);
        enter(pin, "246810");
        activity_pin_lupa_pass_ulang again = next(pin, activity_pin_lupa_pass_ulang.class);
        enter(again, "246810");
        // After the repeated PIN matches, the flow ends on the welcome screen.
        next(again, activity_main.class);
        login(BUDI, "246810");
        // The old PIN 123456 must now be refused.
        refused(BUDI, "123456");
    }

    @Test
    public void changedPinIsTheOnlyOneThatLogsIn() throws Exception {
        ubahpass screen = change(login(SITI, "654321"));
        send(screen, "654321", "135790", "135790");
        waitUntil(() -> dialogText().contains("PIN berhasil diubah"));
        pressOk();
        // Pressing OK on the success dialog finishes the change screen.
        assertTrue(screen.isFinishing());
        login(SITI, "135790");
        refused(SITI, "654321");
    }

    @Test
    public void forgottenPinRefusesWrongOtpAndUnmatchedRepeat() throws Exception {
        activity_otp_lupa_pass otp = forgot(BUDI);
        // Adding 1 to the issued OTP gives a code that cannot match it, e.g. 482913 becomes
        // 482914.
        enter(otp, String.valueOf(Integer.parseInt(server.lastOtp(BUDI)) + 1));
        waitUntil(() -> dialogText().contains("Kode OTP salah"));
        enter(otp, server.lastOtp(BUDI));
        activity_pin_lupa_pass pin = next(otp, activity_pin_lupa_pass.class);
        enter(pin, "246810");
        // The repeat 246811 differs from 246810 in its last digit only.
        enter(next(pin, activity_pin_lupa_pass_ulang.class), "246811");
        assertTrue(dialogText().contains("PIN yang Anda input Tidak Sama !"));
    }

    @Test
    public void changeRefusesWrongOldPinAndUnmatchedRepeat() throws Exception {
        ubahpass screen = change(login(SITI, "654321"));
        send(screen, "111111", "135790", "135790");
        waitUntil(() -> dialogText().contains("PIN lama salah"));
        send(screen, "654321", "135790", "135791");
        // The mismatch message is asserted with no wait, unlike the wrong old PIN, so it must be
        // present right after the tap.
        assertTrue(dialogText().contains("PIN yang Anda input Tidak Sama !"));
        // Neither attempt may change the stored PIN.
        assertTrue(server.pinIs(SITI, "654321"));
    }
}
