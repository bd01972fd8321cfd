/*
 * Builds and parses the ISO-8583-style messages described in the class comment. CreateMess maps
 * positional arguments to bit numbers through BIT, appends each non-empty field with its length
 * prefix in ascending bit order, and encodes the present bits as hex. PecahMess reverses this into
 * isi, which every getter reads, so the getters reflect only the last message parsed.
 */
package com.example.lenovo.tektayapoint;

import java.util.Arrays;

/**
 * Pesan socket (isi sebelum DES/Base64 di KirimMess), mirip ISO-8583:
 * MTI 4 karakter, bitmap 32 hex (primer + sekunder; CreateMess selalu menyetel bit 1),
 * lalu tiap bit yang disetel, urut naik: panjang 3 digit (4 digit untuk bit 60-63) diikuti isinya.
 * Posisi CreateMess ke bit: P2..P8 = 2, 3, 4, 7, 11, 12, 13; P9..P15 = 14, 15, 16, 18, 32, 37, 41;
 * P16..P23 = 46, 47, 48, 50, 60, 61, 62, 63; P24 tidak dikirim; P25 = bit 120.
 * Isi null atau kosong tidak dikirim. Getter memberi "" untuk bit yang tidak ada di balasan.
 */
public class MessLokal {
    /**
     * Index i holds the bit for argument p(i+1); the zeros at index 0 (the MTI) and index 23 (p24)
     * mean nothing is written for those arguments.
     */
    private static final int[] BIT = {0, 2, 3, 4, 7, 11, 12, 13, 14, 15, 16, 18, 32, 37, 41,
            46, 47, 48, 50, 60, 61, 62, 63, 0, 120};
    private static final String HEX = "0123456789ABCDEF";

    private String[] isi = kosong();

    private static String[] kosong() {
        String[] f = new String[129];
        Arrays.fill(f, "");
        return f;
    }

    private static int lebar(int bit) {
        return (bit >= 60 && bit <= 63) ? 4 : 3;
    }

    public String CreateMess(String p1, String p2, String p3, String p4, String p5, String p6, String p7,
                             String p8, String p9, String p10, String p11, String p12, String p13, String p14,
                             String p15, String p16, String p17, String p18, String p19, String p20, String p21,
                             String p22, String p23, String p24, String p25) {
        String[] p = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19,
                p20, p21, p22, p23, p24, p25};
        String[] f = kosong();
        for (int i = 1; i < p.length; i++) {
            if (BIT[i] > 0 && p[i] != null) f[BIT[i]] = p[i];
        }
        boolean[] ada = new boolean[129];
        // Bit 1 is forced on, so the bitmap is always 32 hex digits even when no bit above 64 is
        // used.
        ada[1] = true;
        StringBuilder data = new StringBuilder();
        for (int b = 2; b <= 128; b++) {
            if (f[b].length() > 0) {
                ada[b] = true;
                // Example: p2 = "1234" goes to bit 2 and is written as 004 followed by 1234.
                data.append(param.nolkiri(String.valueOf(f[b].length()), lebar(b))).append(f[b]);
            }
        }
        StringBuilder bitmap = new StringBuilder();
        for (int n = 0; n < 32; n++) {
            int v = 0;
            // Packs four flags into each hex digit, with the lowest bit number as the high bit:
            // bits 1 and 2 set and bits 3 and 4 clear give 1100, which is digit C.
            for (int k = 1; k <= 4; k++) v = v * 2 + (ada[n * 4 + k] ? 1 : 0);
            bitmap.append(HEX.charAt(v));
        }
        return (p1 == null ? "" : p1) + bitmap + data;
    }

    /** Semua bit dikosongkan dulu; teks yang tidak bisa dibaca melempar IllegalArgumentException. */
    public void PecahMess(String pesan) {
        isi = kosong();
        if (pesan.length() < 20 || !pesan.substring(0, 4).matches("[0-9]{4}"))
            throw new IllegalArgumentException("bukan pesan: " + pesan);
        // A first digit of 8 or more means bit 1 is set and 32 digits follow; otherwise 16 follow,
        // covering bits 1-64.
        int nib = Character.digit(pesan.charAt(4), 16) >= 8 ? 32 : 16;
        if (pesan.length() < 4 + nib) throw new IllegalArgumentException("bitmap terpotong");
        boolean[] ada = new boolean[129];
        for (int n = 0; n < nib; n++) {
            int v = Character.digit(pesan.charAt(4 + n), 16);
            if (v < 0) throw new IllegalArgumentException("bitmap bukan hex");
            for (int k = 0; k < 4; k++) ada[n * 4 + k + 1] = ((v >> (3 - k)) & 1) == 1;
        }
        String[] f = kosong();
        // Example: 0200 4000000000000000 0041234 sets only bit 2, which reads prefix 004 and value
        // 1234 and ends exactly at the end of the message.
        int pos = 4 + nib;
        for (int b = 2; b <= 128; b++) {
            if (!ada[b]) continue;
            int l = lebar(b);
            if (pos + l > pesan.length() || !pesan.substring(pos, pos + l).matches("[0-9]+"))
                throw new IllegalArgumentException("panjang bit " + b + " salah");
            int pj = Integer.parseInt(pesan.substring(pos, pos + l));
            pos += l;
            if (pos + pj > pesan.length()) throw new IllegalArgumentException("bit " + b + " terpotong");
            f[b] = pesan.substring(pos, pos + pj);
            pos += pj;
        }
        // Leftover text is rejected; because isi was reset first, a failed parse leaves every
        // getter returning "".
        if (pos != pesan.length()) throw new IllegalArgumentException("sisa pesan tidak terbaca");
        isi = f;
    }

    public String getB2() { return isi[2]; }
    public String getB4() { return isi[4]; }
    public String getB11() { return isi[11]; }
    public String getB12() { return isi[12]; }
    public String getB13() { return isi[13]; }
    public String getB16() { return isi[16]; }
    public String getB39() { return isi[39]; }
    public String getB46() { return isi[46]; }
    public String getB47() { return isi[47]; }
    public String getB48() { return isi[48]; }
    public String getB50() { return isi[50]; }
    public String getB60() { return isi[60]; }
    public String getB61() { return isi[61]; }
    public String getB62() { return isi[62]; }
    public String getB63() { return isi[63]; }
    public String getB70() { return isi[70]; }
}
