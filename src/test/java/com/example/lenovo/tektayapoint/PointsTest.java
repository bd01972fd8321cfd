/*
 * Exchanges points for the first reward from the account tab, then checks the point total on the
 * exchange screen and on the dashboard. exchangeFirstReward stops once the request is sent, so
 * each test waits for its own outcome. An account with 2.500 points drops to 1.500, while one with
 * 120 is refused and keeps them.
 */
package com.example.lenovo.tektayapoint;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTest {

    /** From the account tab: tukarpoint2, the first reward (TP01, 1000 points), the PIN, "Tukar". */
    private tukarpoint2 exchangeFirstReward(MainDashboard dashboard, String pin) throws Exception {
        tab(dashboard, R.id.navigation_akun);
        dashboard.findViewById(R.id.sp1).performClick();
        tukarpoint2 screen = next(dashboard, tukarpoint2.class);
        ListView list = (ListView) screen.findViewById(R.id.listView2);
        waitUntil(() -> list.getAdapter() != null);
        // The deductions below only hold if the first row is the 1000-point voucher.
        assertEquals("Voucher Pulsa 10rb (1000 point)", list.getAdapter().getItem(0));
        // performItemClick with a null view selects row 0 through the list's item listener.
        list.performItemClick(null, 0, 0);
        ((EditText) screen.findViewById(R.id.pinview)).setText(pin);
        screen.findViewById(R.id.btn_qr).performClick();
        return screen;
    }

    @Test
    public void exchangeDeductsThePoints() throws Exception {
        MainDashboard dashboard = login("081234567890", "123456");
        TextView points = (TextView) exchangeFirstReward(dashboard, "123456").findViewById(R.id.poin);
        // 2.500 − 1.000 = 1.500, shown with the "Point : " prefix on the exchange screen.
        waitUntil(() -> points.getText().toString().equals("Point : 1.500"));
        assertTrue(dialogText().contains("berhasil"));
        tab(dashboard, R.id.navigation_home);
        // Back on the home tab, the dashboard's own counter must show the new total without the
        // prefix.
        waitUntil(() -> ((TextView) dashboard.findViewById(R.id.poin)).getText().toString().equals("1.500"));
    }

    @Test
    public void tooFewPointsIsRefused() throws Exception {
        TextView points = (TextView) exchangeFirstReward(login("081298765432", "654321"), "654321").findViewById(R.id.poin);
        waitUntil(() -> dialogText().contains("tidak cukup"));
        // 120 is below the 1000 the reward needs, so the total is left as it was.
        assertEquals("Point : 120", points.getText().toString());
    }
}
