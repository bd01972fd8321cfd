/*
 * Registers a new phone number from the welcome screen through the details form, OTP, PIN and
 * repeat, then logs in with the new PIN. registration() grants the screen's runtime permissions
 * before the welcome screen is built. The second test goes down the same path with a short number,
 * a wrong OTP and a repeat that does not match, and checks each refusal.
 */
package com.example.lenovo.tektayapoint;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    /**
     * Twelve digits, enough for the 10-digit minimum the form checks.
     */
    private static final String PHONE = "081311112222";

    /** Welcome → "aktivasi" with the permissions the screen asks for granted. */
    private activity_registrasi registration() throws Exception {
        // The grants are made before the welcome screen is built, so its permission checks already
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        activity_main welcome = Robolectric.buildActivity(activity_main.class).setup().get();
        welcome.findViewById(R.id.aktivasi).performClick();
        return next(welcome, activity_registrasi.class);
    }

    private static void send(activity_registrasi screen, String phone) {
        ((EditText) screen.findViewById(R.id.txtnohp)).setText(phone);
        ((EditText) screen.findViewById(R.id.txtnama)).setText("Dewi Lestari");
        ((EditText) screen.findViewById(R.id.txtemail)).setText("dewi@example.test");
        ((EditText) screen.findViewById(R.id.txtsn)).setText("SN0100");
        // Name, email and serial are fixed, so only the phone differs between calls.
        screen.findViewById(R.id.btn_qr).performClick();
    }

    @Test
    public void registeredUserLogsInWithTheNewPin() throws Exception {
        activity_registrasi reg = registration();
        send(reg, PHONE);
        activity_otp_registrasi otp = next(reg, activity_otp_registrasi.class);
        // The get-OTP button appears only after a delay, reached here by idling ten seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.getotp).getVisibility());
        otp.findViewById(R.id.getotp).performClick();
        // icdd chooses the channel whose confirmation text is checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.icdd).performClick();
        waitUntil(() -> dialogText().contains("OTP Code in Send Via WhatsApp"));
        enter(otp, server.lastOtp(PHONE));
        activity_pin_registrasi pin = next(otp, activity_pin_registrasi.class);
        enter(pin, "112233");
        activity_pin_registrasi_ulangi again = next(pin, activity_pin_registrasi_ulangi.class);
        enter(again, "112233");
        waitUntil(() -> dialogText().contains("Registrasi berhasil"));
        pressOk();
        // After OK, two splash screens follow; the test idles 1 and then 7 seconds for each to
        // move on to the next screen.
        splash_new splash = next(again, splash_new.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash2 logo = next(splash, splash2.class);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        next(logo, activity_main.class);
        // The new PIN 112233 must log in.
        login(PHONE, "112233");
    }

    @Test
    public void shortPhoneWrongOtpAndUnmatchedPinAreRefused() throws Exception {
        activity_registrasi reg = registration();
        // "081311" has 6 digits, below the 10 required; no screen starts, so the same form is used
        // for the valid number.
        send(reg, "081311");
        assertTrue(dialogText().contains("No. Hp Kurang dari 10 digit"));
        send(reg, PHONE);
        activity_otp_registrasi otp = next(reg, activity_otp_registrasi.class);
        // The issued OTP plus 1 cannot match, e.g. 482913 becomes 482914.
        enter(otp, String.valueOf(Integer.parseInt(server.lastOtp(PHONE)) + 1));
        waitUntil(() -> dialogText().contains("Kode OTP salah"));
        enter(otp, server.lastOtp(PHONE));
        activity_pin_registrasi pin = next(otp, activity_pin_registrasi.class);
        enter(pin, "112233");
        activity_pin_registrasi_ulangi again = next(pin, activity_pin_registrasi_ulangi.class);
        // The reversed digits 332211 do not match 112233.
        enter(again, "332211");
        assertTrue(dialogText().contains("PIN yang Anda input Tidak Sama !"));
    }
}
