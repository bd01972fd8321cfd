/*
 * Stores the logged-in user's session values and a few device-level values as strings in the app's
 * default SharedPreferences, through static setters and getters that share one key per value.
 * setDATA writes the whole login record through one editor, and clearLoggedInUser removes it on
 * logout. The smaller setters write the serial number, a second OTP value, an exit time and three
 * logo codes under their own keys. Each getter returns an empty string when its key is absent.
 */
package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
    /**
     * These are the key names for the login record written by setDATA; each getter below reads one
     * of them back.
     */
    public static final String USERID = "USERID_Key";
    public static final String PASS = "PASS_Key";
    public static final String Mbit62 = "Mbit62_Key";
    public static final String NamaBank = "NamaBank_Key";
    public static final String KdMain = "KdMain_Key";
    public static final String KdMbis = "KdMbis_Key";
    public static final String KdBank = "KdBank_Key";
    public static final String KdAgent = "KdAgent_Key";
    public static final String Mresi = "Mresi_Key";
    public static final String NamaAgent = "NamaAgent_Key";
    public static final String HakAkses = "HakAkses_Key";
    public static final String TOpos = "TOpos_Key";
    public static final String TOpre = "TOpre_Key";
    public static final String TOpay = "TOpay_Key";
    public static final String B123 = "B123_Key";
    public static final String Badm = "Badm_Key";
    public static final String Pengumuman = "pengumuman_Key";
    public static final String OTP = "OTP_Key";
    public static final String NamaLogo = "NamaLogo_Key";
    public static final String Akses = "Akses_Key";
    /**
     * The d_ keys hold values written by the single-purpose setters. setDATA and clearLoggedInUser
     * do not touch them, so they keep their values across logout.
     */
    public static final String d_JamKeluar = "b_JamKeluar";
    public static final String d_sn = "SN_key";
    /**
     * This key is separate from OTP. setOTP and get_DATA_OTP use this key, while setDATA and
     * getOTP use the OTP key, so the two values are stored and read independently.
     */
    public static final String d_OTP = "b_otp_key";
    public static final String d_kdbank = "b_kdbank_key";
    public static final String d_kdmbis = "b_kdmbis_key";
    public static final String d_kdmain = "b_kdmain_key";
    /**
     * Every accessor goes through the app-wide default preferences file, so any Context of the app
     * reads and writes the same values.
     */
    private static SharedPreferences getSharedPreference(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * The parameter order is KdBank, KdMbis, KdMain, which differs from the order the key
     * constants are declared in. A call with swapped arguments stores the codes under the wrong
     * keys without any error. All twenty values are staged on one editor and applied together.
     */
    public static void setDATA(Context ctx,
                               String USERIDa, String PASSa, String Mbit62a, String NamaBanka,
                               String KdBanka, String KdMbisa, String KdMaina,String KdAgenta, String Mresia,
                               String NamaAgenta, String HakAksesa, String TOposa, String TOprea, String TOpaya,
                               String B123a, String Baddma, String Pengumumana, String OTPa,String NamaLogoa, String Aksesa){
        SharedPreferences.Editor editor = getSharedPreference(ctx).edit();
        editor.putString(USERID,USERIDa );
        editor.putString(PASS,PASSa );
        editor.putString(Mbit62,Mbit62a );
        editor.putString(NamaBank,NamaBanka );
        editor.putString(KdBank,KdBanka );
        editor.putString(KdMbis,KdMbisa );
        editor.putString(KdMain,KdMaina );
        editor.putString(KdAgent,KdAgenta);
        editor.putString(Mresi,Mresia);
        editor.putString(NamaAgent,NamaAgenta);
        editor.putString(HakAkses,HakAksesa );
        editor.putString(TOpos,TOposa);
        editor.putString(TOpre,TOprea );
        editor.putString(TOpay,TOpaya);
        editor.putString(B123,B123a );
        editor.putString(Badm,Baddma );
        editor.putString(Pengumuman,Pengumumana);
        editor.putString(OTP,OTPa);
        editor.putString(NamaLogo,NamaLogoa );
        editor.putString(Akses,Aksesa );
        // apply() updates the in-memory values at once, so a getter called right afterwards sees
        // the new data. The disk write happens in the background and does not report failure.
        editor.apply();
    }

    public static void setSERIAL(Context ctx, String data_SERIAL){
        SharedPreferences.Editor editor = getSharedPreference(ctx).edit();
        editor.putString(d_sn, data_SERIAL);
        editor.apply();
    }

    public static void setOTP(Context ctx, String OTPa){
        SharedPreferences.Editor editor = getSharedPreference(ctx).edit();
        editor.putString(d_OTP, OTPa);
        editor.apply();
    }

    public static void setJAMKELUAR(Context ctx, String DataJam){
        SharedPreferences.Editor editor = getSharedPreference(ctx).edit();
        editor.putString(d_JamKeluar, DataJam);
        editor.apply();
    }

    /**
     * Stores the three logo codes under d_ keys, separate from the KdMbis, KdMain and KdBank
     * values of the login record.
     */
    public static void setLOGO(Context ctx, String DATA_kdmbis,String DATA_kdmain, String DATA_kdbank){
        SharedPreferences.Editor editor = getSharedPreference(ctx).edit();
        editor.putString(d_kdmbis, DATA_kdmbis);
        editor.putString(d_kdmain, DATA_kdmain);
        editor.putString(d_kdbank, DATA_kdbank);
        editor.apply();
    }


    //Pada fungsi logout,kita akan clear semua nilai yg kita simpan di Preferences
    public static void clearLoggedInUser (Context ctx){
        // Removes every login-record key except OTP. The OTP key and all d_ keys keep their values
        // after logout.
        SharedPreferences.Editor editor = getSharedPreference(ctx).edit();
        editor.remove(USERID);
        editor.remove(PASS);
        editor.remove(Mbit62);
        editor.remove(NamaBank);
        editor.remove(KdBank);
        editor.remove(KdMbis);
        editor.remove(KdMain);
        editor.remove(KdAgent);
        editor.remove(Mresi);
        editor.remove(NamaAgent);
        editor.remove(HakAkses);
        editor.remove(TOpos);
        editor.remove(TOpre);
        editor.remove(TOpay);
        editor.remove(B123);
        editor.remove(Badm);
        editor.remove(Pengumuman);
        editor.remove(NamaLogo);
        editor.remove(Akses);
        // commit() writes synchronously and blocks until the removal is on disk, unlike the
        // apply() used by the setters.
        editor.commit();
    }

    //Method untuk mendapatkan id user
    public static String getUSERID(Context ctx) {
        // Returns an empty string before login or after logout, so callers test for "" rather than
        // null.
        return getSharedPreference(ctx).getString(USERID, "");
    }
    //Method untuk mendapatkan USER pass
    public static String getPASS(Context ctx) {
        return getSharedPreference(ctx).getString(PASS, "");
    }
    //Method untuk mendapatkan USER Mbit62
    public static String getMbit62(Context ctx) {
        return getSharedPreference(ctx).getString(Mbit62, "");
    }
    //Method untuk mendapatkan USER NamaBank
    public static String getNamaBank(Context ctx) {
        return getSharedPreference(ctx).getString(NamaBank, "");
    }
    //Method untuk mendapatkan USER KdBank
    public static String getKdBank(Context ctx) {
        return getSharedPreference(ctx).getString(KdBank, "");
    }
    //Method untuk mendapatkan USER KdMbis
    public static String getKdMbis(Context ctx) {
        return getSharedPreference(ctx).getString(KdMbis, "");
    }
    //Method untuk mendapatkan USER KdMain
    public static String getKdMain(Context ctx) {
        return getSharedPreference(ctx).getString(KdMain, "");
    }
    //Method untuk mendapatkan USER KdAgent
    public static String getKdAgent(Context ctx) {
        return getSharedPreference(ctx).getString(KdAgent, "");
    }
    //Method untuk mendapatkan USER Mresi
    public static String getMresi(Context ctx) {
        return getSharedPreference(ctx).getString(Mresi, "");
    }
    //Method untuk mendapatkan USER NamaAgent
    public static String getNamaAgent(Context ctx) {
        return getSharedPreference(ctx).getString(NamaAgent, "");
    }
    //Method untuk mendapatkan USER HakAkses
    public static String getHakAkses(Context ctx) {
        return getSharedPreference(ctx).getString(HakAkses, "");
    }
    //Method untuk mendapatkan USER TOpos
    public static String getTOpos(Context ctx) {
        return getSharedPreference(ctx).getString(TOpos, "");
    }
    //Method untuk mendapatkan USER TOpre
    public static String getTOpre(Context ctx) {
        return getSharedPreference(ctx).getString(TOpre, "");
    }
    //Method untuk mendapatkan USER TOpay
    public static String getTOpay(Context ctx) {
        return getSharedPreference(ctx).getString(TOpay, "");
    }
    //Method untuk mendapatkan USER B123
    public static String getB123(Context ctx) {
        return getSharedPreference(ctx).getString(B123, "");
    }
    //Method untuk mendapatkan USER Badm
    public static String getBadm(Context ctx) {
        return getSharedPreference(ctx).getString(Badm, "");
    }
    //Method untuk mendapatkan USER Pengumuman
    public static String getPengumuman(Context ctx) {
        return getSharedPreference(ctx).getString(Pengumuman, "");
    }
    //Method untuk mendapatkan USER OTP
    public static String getOTP(Context ctx) {
        return getSharedPreference(ctx).getString(OTP, "");
    }
    //Method untuk mendapatkan USER NamaLogo
    public static String getNamaLogo(Context ctx) {
        return getSharedPreference(ctx).getString(NamaLogo, "");
    }
    //Method untuk mendapatkan SN
    public static String getSerialNumber(Context ctx) {
        // Reads the value written by setSERIAL, which is kept across logout.
        return getSharedPreference(ctx).getString(d_sn, "");
    }
    //Method untuk mendapatkan OTP
    public static String get_DATA_OTP(Context ctx) {
        return getSharedPreference(ctx).getString(d_OTP, "");
    }
    //Method untuk mendapatkan JamKeluar
    public static String getD_JamKeluar(Context ctx) {
        return getSharedPreference(ctx).getString(d_JamKeluar, "");
    }

    /*Logo*/

    //Method untuk mendapatkan get_DATA_kdbank
    public static String get_DATA_kdbank(Context ctx) {
        // These three read the codes written by setLOGO, not the login-record codes returned by
        // getKdBank, getKdMbis and getKdMain.
        return getSharedPreference(ctx).getString(d_kdbank, "");
    }
    //Method untuk mendapatkan get_DATA_kdmbis
    public static String get_DATA_kdmbis(Context ctx) {
        return getSharedPreference(ctx).getString(d_kdmbis, "");
    }
    //Method untuk mendapatkan get_DATA_kdmain
    public static String get_DATA_kdmain(Context ctx) {
        return getSharedPreference(ctx).getString(d_kdmain, "");
    }
}
