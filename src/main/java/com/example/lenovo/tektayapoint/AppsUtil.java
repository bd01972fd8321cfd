package com.example.lenovo.tektayapoint;

import java.math.BigDecimal;

public class AppsUtil {
    /** Angka rupiah tanpa pemisah ribuan, dua desimal: "10000" jadi "10000.00" (untuk basket DOKU). */
    public static String generateMoneyFormat(String amount) {
        return new BigDecimal(amount).setScale(2).toPlainString();
    }
}
