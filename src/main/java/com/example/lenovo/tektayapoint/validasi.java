/*
 * Holds fixed validation messages and pipe-separated parameter strings made from umum's session
 * fields. The parameter strings are static initializers, so they are built once, when this class
 * is first initialized.
 */
package com.example.lenovo.tektayapoint;

public class validasi {
    public static String timeout = "SERVER TIDAK RESPON !";
    public static String idpel = "IDPEL Tidak Boleh Kosong !";
    public static String prod = "Produk Tidak Boleh Kosong ! !";
    public static String prodnot = "Data Tidak Ada !";
    public static String otp = "OTP Tidak Boleh Kosong !";
    /**
     * Built from umum's values at the moment this class is first initialized; later changes to
     * umum do not reach these strings. Any umum field still unset becomes the text "null", e.g.
     * "null|null|…". USER appears twice in prm. prm_v1 and prm_mt are built from the same fields
     * in the same order.
     */
    public static String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|"
            + umum.KdMbis + "|" + umum.USER + "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
    public static String prm_v1=umum.HakAkses+"|"+umum.USER +"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.KdBank;
    public static String prm_mt =umum.HakAkses+"|"+umum.USER +"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.KdBank;
    public static String prm_tk=umum.KdBank+"|"+umum.KdMbis+"|"+umum.KdMain+"|"+umum.USER +"|"+umum.OTP;
    public static String prm_tk_kt=umum.KdBank+"|"+umum.KdMbis+"|"+umum.KdMain+"|"+umum.Dkdtoko+"|"+umum.USER +"|"+umum.OTP;
    public static String prm_tk_kt_bg=umum.KdBank+"|"+umum.KdMbis+"|"+umum.KdMain+"|"+umum.kdtoko+"|"+umum.kategori+"|"+umum.USER +"|"+umum.OTP;
    public static String prm_lp=umum.KdBank+"|"+umum.KdMbis+"|"+umum.KdMain+"|"+umum.USER;
}
