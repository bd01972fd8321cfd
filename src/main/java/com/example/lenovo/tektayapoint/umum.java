/*
 * Holds process-wide mutable state as public static fields that any class can read or overwrite.
 * These include a version string, timeout values, a base HTTPS address with image URLs on the same
 * host, many fixed resource names, and fields for the logged-in user, agent and bank codes, the
 * current order and the shop. Nothing here is synchronized or saved, so values last only as long
 * as the process and are shared by all threads. Most String fields have no initializer and stay
 * null until other code assigns them.
 */
package com.example.lenovo.tektayapoint;

import android.graphics.Bitmap;

public class umum {
    /**
     * Kept as a zero-padded string, so it must be compared as text, not as a number.
     */
    public static String VerApp="0113";
    public static int TOpos = 0;
    public static int TOpre = 0;
    /**
     * Of the three timeout values, only TOpay starts non-zero; the other two keep 0 until code
     * assigns them.
     */
    public static int TOpay = 60;
    public static int selisihmenit;
    /**
     * Same text as validasi.timeout; each is a separate field, so changing one does not change the
     * other.
     */
    public static String timeout = "SERVER TIDAK RESPON !";
    public static String pengumuman = "";
    /**
     * The address ends with a slash, so a path added after it must not start with another slash.
     */
    public static String https = "https://api.server.example:8990/ksp-prod/";
    public static String Imei = null;
    public static String wurl;
    public static String URL;
    public static String url;
    public static String Mebit61;
    public static String Mresi;
    public static String Mbit62;
    public static String akunprimier = "200";
    public static String KdAgent;
    /**
     * The resource names from here on are plain string constants. Many have a matching "_v1" field
     * further down with the same name plus that suffix.
     */
    public static String fn = "reffinance";
    public static String pln = "refpln";
    public static String pdam = "refpdam";
    public static String ks = "refbjsks_m";
    public static String tel = "reftelko";
    public static String pb = "refpbb";
    public static String tv = "reftv";
    public static String hp = "refpascahp";
    public static String as = "refasuransi";
    public static String tvpra = "reftvpra";
    public static String vc = "refvoucher";
    public static String tk = "reftoko";
    public static String kt = "refkategori";
    public static String br = "refbarang";
    public static String repbeli = "refprdbeli_m";
    public static String pm = "promo";
    public static String km = "refkom";
    /**
     * These codes are kept as digit strings, so they are sent and compared as text.
     */
    public static String lb3 = "580015";
    public static String lbotp = "582015";
    public static String cs = "580002";
    public static String tkp = "reftukarpoint";
    public static String sp1 = "splash1";
    public static String sp2 = "splash1_eresidence";
    public static String pls = "refdenompulsa_v3";
    public static String kp = "lapor";
    public static String kp_st = "refstatus_komplen";
    /**
     * kp_dt and mt hold the same value; reassigning one does not change the other.
     */
    public static String kp_dt = "refstatus_detail";
    public static String mt = "refstatus_detail";
    public static String min = "refinstan";
    public static String mva = "refva";
    public static String mcod = "refcod";
    public static String mtf = "refnorektransfer";
    public static String mkk = "refkk";
    public static String mgr = "refritel";
    public static String pln_v1 ="refpln_v1";
    public static String pdam_v1 ="refpdam_v1";
    public static String fn_v1 ="reffinance_v1";
    public static String pb_v1 ="refpbb_v1";
    public static String ks_v1 ="refbjsks_v1";
    public static String tv_v1 ="reftv_v1";
    public static String hp_v1 ="refpascahp_v1";
    public static String vc_v1 ="refvoucher_v1";
    public static String tvpra_v1 ="reftvpra_v1";
    public static String tel_v1 ="reftelko_v1";
    public static String as_v1 ="refasuransi_v1";
    public static String vcgm_v1 ="vouchergame_v1";
    /**
     * The logo URLs use the same host and port as the https field, but are full literals, so
     * changing https does not move them.
     */
    public static String lg_ov = "https://api.server.example:8990/img_produk/ovo.png";
    public static String lg_lkj = "https://api.server.example:8990/img_produk/linkaja.png";
    public static String lg_emy = "https://api.server.example:8990/img_produk/emoney.png";
    public static String lg_dna = "https://api.server.example:8990/img_produk/dana.png";
    public static String lg_gp = "https://api.server.example:8990/img_produk/gopay.png";
    public static String linkkomplen;
    public static String urlkomplain;
    public static String PASS;
    public static String USER;
    public static String Prog, Pmenu, Jrpt;
    public static String KdMain, KdMbis, NamaBank, NamaAgent, KdBank;
    public static String Bnomi;
    public static String Rpoint;
    public static String adm;
    public static String biaya;
    public static String Tresi;
    public static String Rrinci, Rrekap, Rrk;
    public static String HakAkses, Lprod, Lprod2,userid;
    public static String Lbit63;
    public static String Lbit62;
    public static String Lbit60;
    public static String Lbit46;
    public static String Lbit11;
    public static String Lbit4;
    public static String Lkode;
    public static String us;
    public static String ps;
    public static String dibu;
    public static String op;
    public static String almurl;
    public static String almt;
    public static String token;
    public static String BBit11;
    public static String BBit4;
    public static String BBit46;
    public static String BBit62;
    public static String BBit63;
    public static String B123;
    public static String BBBit63;
    public static String Badm;
    public static String Bno;
    public static String BKI;
    public static String botp;
    public static String bprodva;
    public static String Dkdtoko;
    public static String Lidpel;
    public static String Lalamat;
    public static String SN;
    public static String serial;
    public static String Lket,b50,prd50;
    public static String Hp_reg;
    public static String kdkorwil_reg;
    public static String lupahp;
    public  static  String NamaLogo,kdprod1,d_b63;
    public  static int biayaongkir,qty;
    public static String nama_reg, email_reg, kdorder,kdbayar,kdtoko,nmtoko,nmproduk;
    public static String OTP, OTPPoho;
    /**
     * A static Bitmap reference keeps the image in memory until the field is cleared or the
     * process ends.
     */
    public static Bitmap Logo;
    public  static int biayapengelola;
    /**
     * Starts as an empty string rather than null, so isEmpty() works on it without a null check.
     */
    public static String PKdPrd="";
    public static int peng = 0;
    public static String gps;
    public static String dpekerjaan,dtanggal,d_nama,dalamat,dtorder;
    public static String saldo,saldowaj,saldopok,dtempat;
    public static String simpanandesa;
    public static String dnama,dnohp,demail,dnoktp,jeniskelamin;
    public  static  String bagama,kdkategori;
    /**
     * sp and sp_v1 hold the digit "0" as text, not the int 0.
     */
    public static String sp="0";
    public static String sp_v1="0";
    public static String Customerid="";
    public static String jambuka,anbank;
    public static String jamtutup;
    public static String dkota,dprov,prodak;
    public static String nmnasabah,idkeluar_1,idkeluar_2,jamkeluar;
    public static String nokartu;
    public static String nmkom;
    public static String akses="";

    public static String kdst="0";
    public static  String kategori,menukol;

    public static String dKdMain;
    public static String dKdMbis;
    public static String dKdBank;
    public static String nmbannk;
    /**
     * Java keeps field and method names apart, so this method and the nmbannk field above share a
     * name without conflict. The body is empty.
     */
    public static void nmbannk(String Bit4){
    }
    public static String qrcode;
    /**
     * These fields hold the four-letter text "null", not a null reference: equals("null") is true
     * for them, but == null is false.
     */
    public static String bidpel="null";

    public static String nohpdenom="null";
    public static String idnotif="null";
    public static String titel;
    public static String pesan;
}
