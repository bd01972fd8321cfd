/*
 * Checks the dashboard after login: the home tab's agent name, balance, points, promos and shops,
 * and the five bottom navigation tabs. It waits until the promo and shop adapters are set and the
 * balance has text, then compares them with the server's data, formatting amounts through
 * param.rupiah. It then taps every tab in turn and waits until the frame holds a resumed fragment
 * of the expected class.
 */
package com.example.lenovo.tektayapoint;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard (B1): five tabs; home shows the agent's name, balance, points, promos and shops. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void homeShowsNameBalancePointsPromosAndShopsAndTheOtherTabsOpen() throws Exception {
        final MainDashboard dashboard = login("081234567890", "123456");
        final RecyclerView promos = dashboard.findViewById(R.id.ic3), shops = dashboard.findViewById(R.id.ic4);
        final TextView saldo = dashboard.findViewById(R.id.saldo);
        // All three fill in asynchronously, so each is waited on before anything is compared.
        waitUntil(() -> promos.getAdapter() != null && shops.getAdapter() != null && saldo.getText().length() > 0);
        assertEquals("Budi Santoso", ((TextView) dashboard.findViewById(R.id.toolbar_text)).getText().toString());
        // Expected amounts go through the app's own param.rupiah, so the check follows its
        // currency format.
        assertEquals(param.rupiah("150000"), saldo.getText().toString());
        assertEquals(param.rupiah("2500"), ((TextView) dashboard.findViewById(R.id.poin)).getText().toString());
        assertEquals(2, promos.getAdapter().getItemCount());
        assertEquals("Promo Ramadhan Bank Demo", text(promos, 1, R.id.txtpromo));
        assertEquals(2, shops.getAdapter().getItemCount());
        assertEquals("Toko Maju", text(shops, 1, R.id.txtnama));

        BottomNavigationView navigation = dashboard.findViewById(R.id.navigation);
        assertEquals(5, navigation.getMenu().size());
        // Tab ids and fragment classes are parallel arrays matched by index; the list ends on home
        // so the dashboard finishes on its first tab.
        int[] tabs = {R.id.navigation_menu, R.id.navigation_pesanan, R.id.navigation_transaksi, R.id.navigation_akun, R.id.navigation_home};
        Class<?>[] fragments = {fragment_main.class, fragment_pesanan.class, fragment_komplain.class, fragment_akun.class, homenew.class};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i]).performClick();
            final Class<?> cls = fragments[i];
            waitUntil(() -> {
                Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                // Having the right class is not enough; the fragment must also be resumed, i.e.
                // the transaction has fully run.
                return cls.isInstance(f) && f.isResumed();
            });
        }
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads from a bound view holder, so the position must already be laid out in the list.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
