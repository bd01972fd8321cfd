// Stand-in for the app's payment server, which cannot be had here: its message codec. The same text
// layout as the app's MessLokal (CreateMess/PecahMess), written separately: MTI (4 chars), bitmap of
// 16 or 32 hex digits (32 when bit 1 is set), then each present bit in ascending order as a length
// (4 digits for bits 60-63, 3 for the others) followed by the value.
// The app's CreateMess puts its 25 arguments into bits: P2..P8 = 2, 3, 4, 7, 11, 12, 13;
// P9..P15 = 14, 15, 16, 18, 32, 37, 41; P16..P23 = 46, 47, 48, 50, 60, 61, 62, 63; P25 = 120.
package stubserver;

import java.util.Arrays;

class Msg {
    final String mti;
    private final String[] bit = new String[129];

    Msg(String mti) {
        this.mti = mti;
        Arrays.fill(bit, "");
    }

    private static int width(int b) {
        return (b >= 60 && b <= 63) ? 4 : 3;
    }

    /** Throws IllegalArgumentException on text that is not a message. */
    static Msg parse(String s) {
        if (s.length() < 20 || !s.substring(0, 4).matches("[0-9]{4}"))
            throw new IllegalArgumentException("not a message");
        Msg m = new Msg(s.substring(0, 4));
        int nibbles = Character.digit(s.charAt(4), 16) >= 8 ? 32 : 16;
        if (s.length() < 4 + nibbles) throw new IllegalArgumentException("short bitmap");
        int pos = 4 + nibbles;
        for (int b = 2; b <= nibbles * 4; b++) {
            int v = Character.digit(s.charAt(4 + (b - 1) / 4), 16);
            if (v < 0) throw new IllegalArgumentException("bitmap not hex");
            if (((v >> (3 - (b - 1) % 4)) & 1) == 0) continue;
            int w = width(b);
            if (pos + w > s.length() || !s.substring(pos, pos + w).matches("[0-9]+"))
                throw new IllegalArgumentException("bad length of bit " + b);
            int len = Integer.parseInt(s.substring(pos, pos + w));
            pos += w;
            if (pos + len > s.length()) throw new IllegalArgumentException("bit " + b + " cut short");
            m.bit[b] = s.substring(pos, pos + len);
            pos += len;
        }
        if (pos != s.length()) throw new IllegalArgumentException("text after the last bit");
        return m;
    }

    String get(int b) {
        return bit[b];
    }

    /** Field i (from 0) of bit b split on '|', or "" when there is no such field. */
    String part(int b, int i) {
        String[] f = bit[b].split("\\|", -1);
        return i < f.length ? f[i] : "";
    }

    Msg set(int b, String v) {
        bit[b] = v == null ? "" : v;
        return this;
    }

    /** A reply: MTI + 10, carrying back the processing code, times and STAN of this request. */
    Msg reply() {
        Msg r = new Msg(String.format("%04d", Integer.parseInt(mti) + 10));
        for (int b : new int[]{3, 7, 11, 12, 13}) r.bit[b] = bit[b];
        return r;
    }

    String encode() {
        StringBuilder map = new StringBuilder(), data = new StringBuilder();
        boolean[] on = new boolean[129];
        on[1] = true;
        for (int b = 2; b <= 128; b++) {
            if (bit[b].isEmpty()) continue;
            on[b] = true;
            data.append(String.format("%0" + width(b) + "d", bit[b].length())).append(bit[b]);
        }
        for (int n = 0; n < 32; n++) {
            int v = 0;
            for (int k = 1; k <= 4; k++) v = v * 2 + (on[n * 4 + k] ? 1 : 0);
            map.append(Character.toUpperCase(Character.forDigit(v, 16)));
        }
        return mti + map + data;
    }
}
