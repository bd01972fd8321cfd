/*
 * Tests the account tab's customer service screen (bantuan) and guide screen (panduan). The
 * customer service test waits for the phone, WhatsApp and email contacts to load, then taps each
 * one and checks the intent it starts: a call, an smsto message and a chooser that wraps an email.
 * It then repeats the WhatsApp tap with activity resolution enforced to reach the message shown
 * when no app can take the intent. The guide test reads the URL the web view loaded and fetches
 * that page itself to check its body.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTest {

    @Test
    public void customerServiceShowsAndStartsTheContacts() throws Exception {
        MainDashboard dashboard = login("081234567890", "123456");
        tab(dashboard, R.id.navigation_akun);
        dashboard.findViewById(R.id.sp3).performClick();
        bantuan screen = next(dashboard, bantuan.class);
        // The contacts arrive from the server, so the test waits on the phone number before
        // reading the other fields.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.txtkami)).getText().toString().equals("0210000000"));
        assertEquals("6281200000000", ((TextView) screen.findViewById(R.id.txtwakami)).getText().toString());
        assertEquals("cs@example.test", ((TextView) screen.findViewById(R.id.email)).getText().toString());
        screen.findViewById(R.id.view53).performClick();
        Intent call = started(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0210000000", call.getDataString());
        screen.findViewById(R.id.view55).performClick();
        assertEquals("smsto:6281200000000", started(screen).getDataString());
        screen.findViewById(R.id.view54).performClick();
        // The email tap starts a chooser, so the real email intent is read from its EXTRA_INTENT
        // extra.
        Intent mail = started(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"cs@example.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // From here startActivity fails for any intent that no activity resolves, as on a phone
        // without WhatsApp, and the screen is expected to answer with a dialog.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.view55).performClick();
        assertTrue(dialogText().contains("WhatsApp belum ter-install"));
    }

    @Test
    public void guideLoadsTheGroupsGuidePage() throws Exception {
        MainDashboard dashboard = login("081234567890", "123456");
        tab(dashboard, R.id.navigation_akun);
        dashboard.findViewById(R.id.sp6).performClick();
        WebView web = (WebView) next(dashboard, panduan.class).findViewById(R.id.panduan);
        // The page loads after the screen starts, so the test waits until the web view has
        // recorded a URL.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://api.server.example:8990/guide/101001.html", url);
        // The "\A" delimiter makes the single next() return the whole response body.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains("Panduan BANK DEMO"));
        }
    }
}
