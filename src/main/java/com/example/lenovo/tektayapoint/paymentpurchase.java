/*
 * Extends paymentlock by reading BPROD, IDKODE and BKET from the intent after the parent's
 * onCreate, then overriding pesan and resi. Both overrides branch on IDKODE. pesan builds a
 * separate request for each of "PLS", "BSET" and "lkj" and a default for any other code. resi
 * hands those three codes to paymentlock and otherwise builds one receipt per '~' record of the
 * reply.
 */
package com.example.lenovo.tektayapoint;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/** paymentlock for purchases: the 170000 message and the receipt by IDKODE, as doku sends and reads them. */
public class paymentpurchase extends paymentlock {
    private String BPROD, BIDKODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BPROD = getIntent().getStringExtra("BPROD");
        // The codes are compared as "X".equals(BIDKODE), so a missing IDKODE extra (null) takes
        // the default branch in pesan and resi.
        BIDKODE = getIntent().getStringExtra("IDKODE");
        BKET = getIntent().getStringExtra("BKET");
    }

    @Override
    String pesan(String tjam, String b46, String b47) {
        // Only PLS sends "300" instead of "400". It also puts umum.Imei where the other branches
        // put "CC0" + BPROD, and sends BPROD in the last data slot.
        if ("PLS".equals(BIDKODE)) {
            return resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", BBIT4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, BIDPEL, "300", BBIT60, umum.Imei, umum.Mbit62, BPROD, "b", "");
        } else if ("BSET".equals(BIDKODE)) {
            return resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", BBIT4, param.WaktuGMT(), BBIT11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, BIDPEL, "400", BBIT60, "CC0" + BPROD, umum.Mbit62, BKET, "b", "");
        } else if ("lkj".equals(BIDKODE)) {
            return resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", BBIT4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, BIDPEL, "400", BBIT60, "CC0" + BPROD, umum.Mbit62, BIDPEL, "b", "");
        }
        // This default branch applies to any other IDKODE. Here BBIT11, BBIT62 and BBIT63 from
        // paymentlock fill the slots that the coded branches fill with param.JamNow() or BBIT11,
        // then umum.Mbit62, then BPROD, BKET or BIDPEL.
        return resp.CreateMess("0200", "0" + umum.Mbit62 + "00000000", "170000", BBIT4, param.WaktuGMT(), BBIT11, tjam, param.MMDD(), "", "", "", umum.VerApp, umum.USER, umum.Mresi, "", b46, b47, BIDPEL, "400", BBIT60, "CC0" + BPROD, BBIT62, BBIT63, "b", "");
    }

    @Override
    String resi() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if ("PLS".equals(BIDKODE) || "BSET".equals(BIDKODE) || "lkj".equals(BIDKODE)) return super.resi();
        String hasilR = "";
        // Each '~' record of getB61 gets its own header and the shared getB60 block. The date is
        // param.YYYY() followed by getB13, and the time is getB12. An empty getB61 still gives one
        // receipt with no record block.
        for (String rec : resp.getB61().split("\\~")) {
            hasilR = hasilR + bentukresi.resimultilembar_4(param.YYYY() + resp.getB13(), resp.getB12(), "CA", resp.getB60(), rec);
        }
        return hasilR;
    }
}
