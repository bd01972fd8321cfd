/*
 * Pays the sample bill, then asks for each report type over 2024 up to today and checks the totals
 * on screen and the saved CSV file. reports() opens the report screen and waits for its spinner of
 * report types, which is filled from the server. ask() sets both dates through the date pickers,
 * picks the type and presses the button, and next() gives the report screen that starts. The
 * account already holds payments of 90.000 and 152.500, so with the 127.500 bill each transaction
 * report has three rows. The last two tests check the messages for missing dates, types that never
 * loaded and ranges with nothing in them.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports from the account tab: itemisation, recap, account statement and points, each saved as CSV. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    /**
     * Computed once when the class loads, as yyyyMMdd (e.g. 20240315); it serves as the range end
     * and matches the rows paid during the test.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    /** The account tab's "laporan" once the report types are in. */
    private static report reports(MainDashboard home) throws Exception {
        tab(home, R.id.navigation_akun);
        home.findViewById(R.id.sp2).performClick();
        report screen = next(home, report.class);
        // The spinner's adapter stays null until the report types have arrived.
        waitUntil(() -> ((Spinner) screen.findViewById(R.id.spin_lap)).getAdapter() != null);
        return screen;
    }

    /** Picks the dates (yyyyMMdd) on the date pickers, chooses the type and presses the button. */
    private static void ask(report screen, String from, String to, String type) {
        int[] fields = {R.id.txt_tglawal, R.id.txt_tglakhir};
        String[] dates = {from, to};
        for (int i = 0; i < 2; i++) {
            // Each date field opens a DatePickerDialog, which then becomes the latest dialog.
            screen.findViewById(fields[i]).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate d = LocalDate.parse(dates[i], DateTimeFormatter.BASIC_ISO_DATE);
            // DatePicker months are zero-based, so "20240101" becomes updateDate(2024, 0, 1).
            picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the queued OK handling, so the field holds its date before the next
            // picker opens.
            ShadowLooper.idleMainLooper();
        }
        Spinner types = screen.findViewById(R.id.spin_lap);
        // Selects the entry equal to type; if none matches, the spinner keeps its current
        // selection.
        for (int i = 0; i < types.getCount(); i++) if (types.getItemAtPosition(i).equals(type)) types.setSelection(i);
        screen.findViewById(R.id.btn_laporan).performClick();
    }

    /** After paying the PLN bill: the report of 2024 up to today, of the type, on its screen. */
    private <T extends Activity> T paidAndReported(String type, Class<T> cls) throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // The bill for 123456789012 is paid first, so it appears as the third row of today.
        payPlnBill(home, "123456789012", "123456");
        report screen = reports(home);
        ask(screen, "20240101", TODAY, type);
        return next(screen, cls);
    }

    /** The totals (Total Nominal/Debet, Jumlah Transaksi/Total Kredit) and the row count a report screen shows. */
    private static String totals(Activity screen) {
        // Joins the texts of saldo and hold with the row count, e.g. "370.000\n3\n3" for 90.000 +
        // 152.500 + 127.500 = 370.000 over three transactions in three rows.
        return texts(screen.findViewById(R.id.saldo)) + texts(screen.findViewById(R.id.hold))
                + ((RecyclerView) screen.findViewById(R.id.rc)).getAdapter().getItemCount();
    }

    /** Presses the screen's save button: the lines of the CSV file written. */
    private static List<String> csv(Activity screen) throws Exception {
        screen.findViewById(R.id.fab).performClick();
        // The save dialog names the CSV folder under external storage.
        assertTrue(dialogText().contains("File sukses disimpan di folder: " + Environment.getExternalStorageDirectory() + "/CSV"));
        File[] files = new File(Environment.getExternalStorageDirectory(), "CSV").listFiles();
        // The folder must hold exactly one file, so it must be empty when the test starts and
        // saved to only once.
        assertEquals(1, files.length);
        return Files.readAllLines(files[0].toPath());
    }

    @Test
    public void itemisationListsEachPayment() throws Exception {
        activity_rincian screen = paidAndReported("RINCIAN TRANSAKSI", activity_rincian.class);
        // Total 370.000 over three transactions and three rows.
        assertEquals("370.000\n3\n3", totals(screen));
        List<String> lines = csv(screen);
        assertEquals("NOMOR|JAM|IDPEL|NAMA|JML TRX|NOMINAL|KETERANGAN", lines.get(0));
        assertEquals("2|134500|888880123456789001|BPJS Kesehatan|1|152500|10100101000001", lines.get(2));
        // Only the PLN row's time changes between runs, so its six digits are matched by pattern.
        assertTrue(lines.get(3), lines.get(3).matches("3\\|\\d{6}\\|123456789012\\|PLN Pascabayar\\|1\\|127500\\|10100101000002"));
    }

    @Test
    public void recapSumsEachDayAndProduct() throws Exception {
        activity_rekap screen = paidAndReported("REKAP TRANSAKSI", activity_rekap.class);
        assertEquals("370.000\n3\n3", totals(screen));
        List<String> lines = csv(screen);
        assertEquals("NO|TANGGAL|PRODUK|JML TRX|NOMINAL", lines.get(0));
        assertEquals("1|20240110|PDAM Kota Bandung|1|90000", lines.get(1));
        // The bill paid in the test is recapped under today's date.
        assertEquals("3|" + TODAY + "|PLN Pascabayar|1|127500", lines.get(3));
    }

    @Test
    public void statementDebitsEachPayment() throws Exception {
        activity_rk screen = paidAndReported("REKENING KORAN", activity_rk.class);
        // Debit 370.000 and credit 0: the statement lists only the three payments.
        assertEquals("370.000\n0\n3", totals(screen));
        List<String> lines = csv(screen);
        assertEquals("NO|TGL-JAM|DEBET|KREDIT|KETERANGAN", lines.get(0));
        assertEquals("1|20240110091500|90000|0|PDAM Kota Bandung 70012345", lines.get(1));
        // Date and time are joined, so today's date is followed by six time digits.
        assertTrue(lines.get(3), lines.get(3).matches("3\\|" + TODAY + "\\d{6}\\|127500\\|0\\|PLN Pascabayar 123456789012"));
    }

    @Test
    public void pointStatementShowsPointsEarnedAndExchanged() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        tab(home, R.id.navigation_akun);
        home.findViewById(R.id.sp1).performClick();
        tukarpoint2 exchange = next(home, tukarpoint2.class);
        ListView rewards = exchange.findViewById(R.id.listView2);
        waitUntil(() -> rewards.getAdapter() != null);
        rewards.performItemClick(null, 0, 0);
        ((EditText) exchange.findViewById(R.id.pinview)).setText("123456");
        exchange.findViewById(R.id.btn_qr).performClick();
        waitUntil(() -> dialogText().contains("berhasil"));

        report screen = reports(home);
        ask(screen, "20240101", TODAY, "REKENING POINT");
        activity_point points = next(screen, activity_point.class);
        // Debit 1.000 for the exchange, credit printed as 2500.0, and three rows.
        assertEquals("1.000\n2500.0\n3", totals(points));
        List<String> lines = csv(points);
        assertEquals("1|20240105083000|0|1500|Bonus pendaftaran", lines.get(1));
        assertTrue(lines.get(3), lines.get(3).matches("3\\|" + TODAY + "\\d{6}\\|1000\\|0\\|Tukar point Voucher Pulsa 10rb"));
    }

    @Test
    public void datesWithNoReportTypesLoadedAskForNoReport() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // The server is stopped before the report screen opens, so the report types never load.
        server.stop();
        tab(home, R.id.navigation_akun);
        home.findViewById(R.id.sp2).performClick();
        report screen = next(home, report.class);
        // Waits until no ProgressDialog is showing any more, i.e. the failed load is over.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ask(screen, "20240101", TODAY, "RINCIAN TRANSAKSI");
        // With no type loaded, the picked dates still lead to the missing-dates message, and no
        // report screen starts.
        assertTrue(dialogText().contains("TANGGAL TIDAK BOLEH KOSONG"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A new stub is started and stored in server again after the stopped one.
        server = StubServer.start();
    }

    @Test
    public void missingDatesAndEmptyRangeAreTold() throws Exception {
        report screen = reports(login("081234567890", "123456"));
        // No date has been picked yet.
        screen.findViewById(R.id.btn_laporan).performClick();
        assertTrue(dialogText().contains("TANGGAL TIDAK BOLEH KOSONG"));
        ask(screen, "20230101", "20231231", "RINCIAN TRANSAKSI");
        // 2023 holds no transactions; each type words its empty answer differently, with dates
        // shown as dd-MM-yyyy.
        waitUntil(() -> dialogText().contains("Tidak ada transaksi tanggal 01-01-2023 s/d 31-12-2023"));
        ask(screen, "20230101", "20231231", "REKENING KORAN");
        waitUntil(() -> dialogText().contains("Data tidak ada"));
        ask(screen, "20230101", "20231231", "REKENING POINT");
        waitUntil(() -> dialogText().contains("Tidak ada mutasi point tanggal 01-01-2023 s/d 31-12-2023"));
    }
}
