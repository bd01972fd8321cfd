/*
 * Static helpers used across the app. They format the current time in several patterns, pad or
 * repeat strings, and build random token pieces and lowercase hex MD5 digests. They also format
 * money with dot grouping, split compact date and time strings, and read a device identifier and
 * the Wi-Fi hardware address. Each time helper reads a fresh new Date() in the default time zone,
 * so two calls can straddle a second; callers needing matching values must keep one result.
 */
package com.example.lenovo.tektayapoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class param {
    /**
     * Appends len copies after the first one, so s appears len+1 times: strString("-", 3) gives
     * "----". A len of 0 or less returns s.
     */
    public static String strString(String s, int len) {
        String a = s;
        for (int i = 1; i <= len; i++) {
            a = a + s;
        }
        return a;
    }

    public static String TglJamCetak() {
        // hh is the 12-hour clock hour, and the pattern carries no AM/PM marker.
        SimpleDateFormat TglB = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }

    public static String TglJamfie() {
        SimpleDateFormat TglB = new SimpleDateFormat("yyyyMMdd_hhmmss");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }
    /**
     * Draws each of length characters independently and with repetition from chars. Length 0 gives
     * "", and an empty chars with length above 0 throws from nextInt(0).
     */
    public static String rands(String chars, int length){
        Random rand = new Random();
        StringBuilder buf = new StringBuilder();
        for (int i=0; i<length; i++) {
            buf.append(chars.charAt(rand.nextInt(chars.length())));
        }
        return buf.toString();
    }

    public static String strpad(String s, int len) {
        StringBuffer d = new StringBuffer(s);
        while (d.length() < len)
            d.append(' ');

        return d.toString();
    }

    /**
     * Left-pads with zeros: nolkiri("7", 2) gives "07". When s is already len or longer, jml is
     * not positive and s is returned as is.
     */
    public static String nolkiri(String s, int len) {
        String a = "";
        int jml = len - s.length();
        for (int i = 1; i <= jml; i++) {
            a = a + "0";
        }
        a = a + s;
        return a;
    }

    public static String TglAsli() {
        SimpleDateFormat TglB = new SimpleDateFormat("dd/MM/yyyy");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }
    public static String TglNow() {
        SimpleDateFormat TglB = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }
    public static String MMDD() {
        SimpleDateFormat TglB = new SimpleDateFormat("MMdd");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }

    public static String JamNow() {
        SimpleDateFormat TglB = new SimpleDateFormat("HHmmss");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }
    public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("MD5");
        // Encodes as ISO-8859-1, one byte per char, so text.length() equals the byte count. The
        // 16-byte digest becomes 32 lowercase hex characters.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        byte[] md5hash = md.digest();
        return convertToHex(md5hash);
    }
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The do-while runs twice per byte: first for the high nibble, then, after halfbyte is
            // reset below, for the low one. For example, byte 0x3F becomes "3f".
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
    /**
     * Returns MMddHHmmss for the clock seven hours earlier, with no year. Example: local 09:05:00
     * on month 12, day 25 gives "1225020500".
     */
    public static String WaktuGMT() {
        SimpleDateFormat Tmnt = new SimpleDateFormat("mm");
        SimpleDateFormat Tdet = new SimpleDateFormat("ss");
        SimpleDateFormat Tjam = new SimpleDateFormat("HH");
        SimpleDateFormat Ttgl = new SimpleDateFormat("dd");
        SimpleDateFormat Tbln = new SimpleDateFormat("MM");

        Date now = new Date();
        long jam = Long.valueOf(Tjam.format(now));
        long tgl = Long.valueOf(Ttgl.format(now));
        long bln = Long.valueOf(Tbln.format(now));

        String mnt = Tmnt.format(now);
        String det = Tdet.format(now);

        // Before 07:00 the hour wraps into the previous day: 03:15:20 on month 10, day 5 gives
        // hour 20 and day 4, so "1004201520". On day 1 the day comes from ddminus and the month
        // steps back, with January going to 12.
        if (jam < 7) {
            jam = 24 + jam - 7;
            if (jam == 24) jam = 0;

            if (tgl == 1) {
                tgl = Long.valueOf(ddminus());
                if (bln == 1) {
                    bln = 12;
                } else {
                    bln = bln - 1;
                }
            } else {
                tgl--;
            }
        } else {
            jam = jam - 7;
        }

        mnt = nolkiri(String.valueOf(bln), 2) + nolkiri(String.valueOf(tgl), 2) + nolkiri(String.valueOf(jam), 2) + mnt + det;
        return mnt;
    }

    /**
     * Yesterday's day of month as two digits. Calendar handles month lengths, so on day 1 this
     * yields the last day of the previous month.
     */
    private static String ddminus() {
        SimpleDateFormat TglB = new SimpleDateFormat("dd");
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.add(Calendar.DATE, -1);

        String tglb = TglB.format(cal.getTime());
        return tglb;
    }

    /**
     * Parses as double, rounds to a whole number, groups thousands, then turns commas into dots:
     * "1234567" gives "1.234.567". Non-numeric input throws NumberFormatException.
     */
    public static String rupiah(String angka) {
        double b = Double.parseDouble(angka);
        DecimalFormat dfo = new DecimalFormat("#,##0");
        return dfo.format(b).replace(",", ".");
    }

    public static String JamAsli() {
        SimpleDateFormat TglB = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }
    public static String PecahTgl(String tglasl) {


        String tglb;
        // Expects at least eight chars in yyyyMMdd form and returns dd-MM-yyyy; shorter input
        // throws StringIndexOutOfBoundsException.
        tglb=tglasl.substring(6, 8)+"-"+tglasl.substring(4, 6)+"-"+tglasl.substring(0, 4);
        return tglb;
    }
    public static String PecahJam(String tglasl) {


        String tglb;
        // Turns HHmmss into HH:mm:ss, so "093005" becomes "09:30:05"; it needs at least six chars.
        tglb=tglasl.substring(0, 2)+":"+tglasl.substring(2, 4)+":"+tglasl.substring(4, 6);
        return tglb;
    }

    public static String YYYY() {
        SimpleDateFormat TglB = new SimpleDateFormat("yyyy");
        Date now = new Date();
        String tglb = TglB.format(now);
        return tglb;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String identifier = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to Settings.Secure.ANDROID_ID when the telephony service is missing or
        // returns no id.
        if (tm != null)
            identifier = tm.getDeviceId();
        if (identifier == null || identifier.length() == 0)
            identifier = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);


        return identifier;
    }

    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (in any case) is formatted, and the first match
                // ends the loop with a return.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                // Each byte was written as two uppercase hex digits plus a colon, so the last
                // colon is dropped; the length check covers an empty address.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no wlan0 interface exists or any exception is thrown while listing
        // interfaces.
        return "02:00:00:00:00:00";
    }

}
