/*
 * Builds receipt and report texts as plain strings and does no I/O of its own. Each resi method
 * starts with kepala (the title, a divider, the TANGGAL, JAM and LOKET rows and another divider)
 * and ends with GARIS. In between, baris adds one labelled row and pecah turns a '|'-separated
 * block into one line per field. The report methods split a raw reply into '|' records and '~'
 * fields and number the output rows from 1. Several methods only forward to another and return the
 * same text.
 */
package com.example.lenovo.tektayapoint;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Teks struk untuk output_postpaid5 (extra "isiR") dan teks CSV laporan untuk savetocsv.
 * Struk: judul, tanggal (yyyyMMdd), jam (HHmmss) dan loket, lalu isi balasan; field yang dipisah
 * '|' dicetak satu per baris. CSV: satu baris per record, kolom dipisah '|' dalam urutan header
 * yang dipakai layar laporan.
 */
public class bentukresi {
    /**
     * A divider of 32 dashes and a newline. It closes the header and ends the output of each resi
     * method.
     */
    private static final String GARIS = "--------------------------------\n";

    private static String baris(String label, String isi) {
        return param.strpad(label, 12) + ": " + isi + "\n";
    }

    private static String pecah(String isi) {
        // An empty block adds nothing, not even a blank line. Otherwise each '|' becomes a line
        // break, so "A|B" gives "A\nB\n". A null block throws NullPointerException at length().
        return isi.length() == 0 ? "" : isi.replace("|", "\n") + "\n";
    }

    private static String kepala(String judul, String tgl, String jam, String loket) {
        return judul + "\n" + GARIS + baris("TANGGAL", tgl) + baris("JAM", jam) + baris("LOKET", loket) + GARIS;
    }

    /** PLN pascabayar; sel = bulan tunggakan yang belum dibayar. */
    public static String resiplngabung(String tgl, String jam, String loket, int sel, String noref, String info1,
                                       String jmlbln, String idpel, String nama, String blth, String stan,
                                       String tarifdaya, String rpnontag, String rptag, String admin,
                                       String total, String info2, String user, String resi)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hasil = kepala("STRUK PEMBAYARAN TAGIHAN LISTRIK", tgl, jam, loket)
                + baris("USER", user) + baris("NO RESI", resi) + baris("NO REF", noref)
                + baris("IDPEL", idpel) + baris("NAMA", nama) + baris("TARIF/DAYA", tarifdaya)
                + baris("JML BULAN", jmlbln) + baris("BL/TH", blth) + baris("STAND METER", stan)
                + baris("RP NON TAG", rpnontag) + baris("RP TAG PLN", rptag) + baris("ADMIN", admin)
                + baris("TOTAL BAYAR", total) + pecah(info1) + pecah(info2);
        // The arrears line is added only when sel is positive. sel 2 adds "Anda masih memiliki
        // tunggakan 2 bulan", and zero or a negative value adds nothing.
        if (sel > 0) hasil = hasil + "Anda masih memiliki tunggakan " + sel + " bulan\n";
        return hasil + GARIS;
    }

    public static String resipln603_4(String tgl, String jam, String loket, String b60, String b47)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return kepala("STRUK PEMBAYARAN PLN NON TAGIHAN", tgl, jam, loket) + pecah(b60) + pecah(b47) + GARIS;
    }

    public static String resipln601_4_pb(String tgl, String jam, String loket, String b60, String b47)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return kepala("STRUK PEMBELIAN PRABAYAR", tgl, jam, loket) + pecah(b60) + pecah(b47) + GARIS;
    }

    public static String resimulti_4(String tgl, String jam, String loket, String b60, String b47)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return kepala("STRUK PEMBAYARAN", tgl, jam, loket) + pecah(b60) + pecah(b47) + GARIS;
    }

    public static String resimulti_4_lain(String tgl, String jam, String loket, String b60, String b47)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Returns exactly the resimulti_4 text for the same arguments.
        return resimulti_4(tgl, jam, loket, b60, b47);
    }

    /** Satu struk per lembar (record) tagihan. */
    public static String resimultilembar_4(String tgl, String jam, String loket, String b60, String record)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return kepala("STRUK PEMBAYARAN", tgl, jam, loket) + pecah(b60) + pecah(record) + GARIS;
    }

    public static String resimultilembar_4_15(String tgl, String jam, String loket, String b60, String record)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Returns exactly the resimultilembar_4 text for the same arguments.
        return resimultilembar_4(tgl, jam, loket, b60, record);
    }

    public static String resimultilembar_serang(String tgl, String jam, String loket, String b60, String record,
                                                String b47)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Same layout as resimultilembar_4, with the b47 block printed after the record.
        return kepala("STRUK PEMBAYARAN", tgl, jam, loket) + pecah(b60) + pecah(record) + pecah(b47) + GARIS;
    }

    public static String resipdambali_4(String data, String bil0, String bil1, String bil2, String bil26,
                                        String bil27, String loket)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Unlike the other receipts, this one has only a LOKET row in its header. The five bil
        // values are joined with '|' so pecah prints each on its own line, and a null value prints
        // as "null".
        return "STRUK PEMBAYARAN PDAM\n" + GARIS + baris("LOKET", loket) + GARIS + pecah(data)
                + pecah(bil0 + "|" + bil1 + "|" + bil2 + "|" + bil26 + "|" + bil27) + GARIS;
    }

    /** Header NOMOR|JAM|IDPEL|NAMA|JML TRX|NOMINAL|KETERANGAN. */
    public static String RincianCSV(String raw, String tgl1, String tgl2) {
        String hasil = "";
        String[] rec = raw.split("\\|");
        for (int i = 0; i < rec.length; i++) {
            String[] ff = rec[i].split("\\~");
            // Field 0 of each record is replaced by the row number. Fields 1 to 5 and 8 are kept,
            // and only field 3 is trimmed. For example, "x~10:00~123~ ANI ~1~5000~a~b~OK" gives
            // "1|10:00|123|ANI|1|5000|OK". A record with fewer than nine fields throws.
            hasil = hasil + (i + 1) + "|" + ff[1] + "|" + ff[2] + "|" + ff[3].trim() + "|" + ff[4] + "|" + ff[5]
                    + "|" + ff[8] + "\n";
        }
        return hasil;
    }

    /** Header NO|TANGGAL|PRODUK|JML TRX|NOMINAL. */
    public static String RekapCsv(String raw, String tgl1, String tgl2) {
        String hasil = "";
        // The raw reply is trimmed before splitting, so a trailing newline does not end up inside
        // the last record's last field. String.split drops trailing empty strings, so a final '|'
        // adds no row. An empty reply gives one empty record, and ff[1] then throws.
        String[] rec = raw.trim().split("\\|");
        for (int i = 0; i < rec.length; i++) {
            String[] ff = rec[i].split("\\~");
            hasil = hasil + (i + 1) + "|" + ff[1] + "|" + ff[2] + "|" + ff[3] + "|" + ff[4] + "\n";
        }
        return hasil;
    }

    /** Header NO|TGL-JAM|DEBET|KREDIT|KETERANGAN; record ada sesudah '*'. */
    public static String Rkcsv(String raw, String tgl1, String tgl2) {
        String hasil = "";
        // Records come from the text between the first '*' and any second one. A reply with no
        // '*', or with nothing after it, throws ArrayIndexOutOfBoundsException.
        String[] rec = raw.split("\\*")[1].split("\\|");
        for (int i = 0; i < rec.length; i++) {
            String[] ff = rec[i].split("\\~");
            hasil = hasil + (i + 1) + "|" + ff[1] + "|" + ff[2] + "|" + ff[3] + "|" + ff[4] + "\n";
        }
        return hasil;
    }

    public static String Rkpointcsv(String raw, String tgl1, String tgl2) {
        // Returns exactly Rkcsv's output for the same arguments.
        return Rkcsv(raw, tgl1, tgl2);
    }

    public static String TiketDeposit(String raw, String tgl1, String tgl2) {
        String hasil = "TIKET DEPOSIT\n" + baris("PERIODE", tgl1 + " - " + tgl2) + GARIS;
        String[] rec = raw.split("\\|");
        for (int i = 0; i < rec.length; i++) {
            // Each record becomes one line with its '~' separators turned into spaces. No field is
            // indexed, so short records do not throw.
            hasil = hasil + rec[i].replace("~", " ") + "\n";
        }
        return hasil;
    }
}
