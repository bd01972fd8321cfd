/*
 * Builds the payment message from the PIN pad's inherited fields plus the intent's BIT3 extra. On
 * success it shows the server's reply text in a dialog that only its OK button can close.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/** paymentlock's PIN pad for a donation: pays with BIT3 (580014) as doku's "sbg" branch, then shows the server's message. */
public class paymentsumbangan extends paymentlock {

    @Override
    protected String pesanbayar() {
        // The same extra feeds both the hash and the message below, so the two always carry the
        // same value.
        String BBIT3 = getIntent().getStringExtra("BIT3");
        // Read once so the hash and the matching time field of the message share one timestamp.
        String tjam = param.JamNow();
        String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
        String b47=null;
            try {

                // Hashes time, date, BIT3 and user with a fixed suffix. If MD5 throws, b47 stays
                // null and the message is still built with it.
                b47 = param.MD5(tjam + param.TglNow() + BBIT3 + umum.USER+"SECRET_SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resp.CreateMess("0200", "", BBIT3, BBIT4, param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "",
                umum.VerApp, umum.USER, "", "", b46, b47, "000", "099",
                BBIT60, umum.OTP, umum.Mbit62, BBIT63, "b", "");
    }

    @Override
    protected void berhasil() {
        // setCancelable(false) leaves OK as the only way out, and OK leaves the screen through
        // onBackPressed.
        new AlertDialog.Builder(paymentsumbangan.this)
                .setMessage(resp.getB60())
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                    }
                })
                .show();
    }
}
