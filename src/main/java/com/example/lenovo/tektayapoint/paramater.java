/*
 * Builds outgoing requests for the app's services. reqU, reqspls, reqmt and pls form a token from
 * a payload and send a blocking GET to a base URL + fod + ".php?id=" + token, returning the whole
 * body, or "" if the read fails. reqinq, reqinqlgn, reqotp and reqcs instead assemble a message
 * through MessLokal.CreateMess from session values plus a hex MD5 check value over the current
 * time, date and a code. All of them read shared static fields in umum, so those must be filled
 * before any call.
 */
package com.example.lenovo.tektayapoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class paramater {

    public static String reqU(String pmt, String fod) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hasil = "";
        String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        String a = param.rands(ch, 5);
        String prm = pmt;
        byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
        String pmes = null;
        try {     pmes = param.MD5(umum.USER + param.TglNow());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Token layout: five random chars, Base64 of pmt in the default charset, five more random
        // chars, then the 32-char MD5 of umum.USER and today's yyyyMMdd.
        String st = a + new String(encodedBytes) + param.rands(ch, 5) + pmes;
        URL url;
        String result = "";
        String urls;
        // fod picks the base URL. "reftoko", "refbarang" and "refkategori" share one,
        // "refstatus_komplen" and "refstatus_detail" share a second, and any other value gets the
        // third. fod is also the script name, so "refbarang" requests refbarang.php on its base.
        if(fod.equals("reftoko"))
        {
            urls = "https://api.service.example:8990/warung_prod/";
        }else{
            if(fod.equals("refbarang"))
                {
                    urls = "https://api.service.example:8990/warung_prod/";
                }else{
                if(fod.equals("refkategori"))
                {
                    urls = "https://api.service.example:8990/warung_prod/";
                }else{
                    if(fod.equals("refstatus_komplen")){
                        urls = "https://api.service.example:8990/komplen_prod/";
                    }else {
                        if (fod.equals("refstatus_detail")) {
                            urls = "https://api.service.example:8990/komplen_prod/";
                        }else{
                      urls = "https://api.service.example:8990/ksp-prod/";
                        }}
            }}

        }
        String ph = ".php?id=";
        String urlString = urls + fod + ph + st;

        try {
            url = new URL(urlString);

            // getInputStream blocks on the network; on Android this must run off the main thread.
            URLConnection conn = url.openConnection();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                result += line;
            }
            rd.close();
            // hasil is set only after the full read, so a failure midway still returns "" rather
            // than a partial body.
            hasil = result;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasil;
    }
    /**
     * Same token and read as reqU, but always on the base URL that reqU uses for unlisted fod
     * names.
     */
    public static String reqspls(String pmt,String fod) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hasil = "";
        String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        String a = param.rands(ch, 5);
        String prm = pmt;
        byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
        String pmes = null;
        try {     pmes = param.MD5(umum.USER + param.TglNow());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String st = a + new String(encodedBytes) + param.rands(ch, 5) + pmes;
        URL url;
        String result = "";
        String urls = "https://api.service.example:8990/ksp-prod/";
        String ph = ".php?id=";
        String urlString = urls + fod + ph + st;

        try {
            url = new URL(urlString);

            URLConnection conn = url.openConnection();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                result += line;
            }
            rd.close();
            hasil = result;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasil;
    }

    public static String reqinq(String idpel, String prod, String b50, String b63,String b4) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String infoutambah ="";
        String tjam=param.JamNow();

        String b46 = umum.PASS+"|"+umum.OTP+"| |"+umum.Imei+"|"+umum.gps;

        String b47=null;
        try {
            // tjam is read once and used both here and as the time argument below, so the hash and
            // the message carry the same second. b47 stays null if hashing fails.
            b47 = param.MD5(tjam+param.TglNow()+"380000"+umum.USER+"SECRET_PLACEHOLDER");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MessLokal kirim = new MessLokal();
        String prd;
        // When b50 is "500", prod is sent as is and also kept in umum.prd50. Otherwise it gets the
        // prefix "CC0", so prod "123" becomes "CC0123".
        if(b50.equals("500")) {

            prd=prod;
            umum.prd50=prd;
        }else{
            prd="CC0"+prod;
        }
        String idpl3="0"+umum.B123+"|"+umum.OTP;
        // CreateMess takes its values by position, so each argument must stay in its slot. Here
        // the type is "0200", and the code "380000" matches the one hashed into b47.
        infoutambah = kirim.CreateMess("0200",idpl3,"380000", b4,param.WaktuGMT(),param.JamNow(),tjam,param.MMDD(),"", "", "", umum.VerApp, umum.USER, "", "", b46,b47,idpel, b50, umum.Imei,prd,umum.Mbit62, b63,"b","");
        return infoutambah;

    }

    public static String reqinqlgn(String idpel, String b3, String otp, String b61) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String tjam=param.JamNow();

        String b46 = umum.PASS+"|"+umum.OTP+"| |"+umum.Imei+"|"+umum.gps;
        String b47=null;
        try {
            // The hashed code is the caller's b3. A caught exception is dropped without a trace,
            // leaving b47 null.
            b47 = param.MD5(tjam+param.TglNow()+b3+umum.USER+"SECRET_PLACEHOLDER");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }

        MessLokal ms = new MessLokal();
        String infoutambah="";
        // idpel fills the slot where reqinq and reqcs pass umum.USER. b61 and umum.OTP take the
        // slots reqinq uses for prd and b63.
        infoutambah = ms.CreateMess("0200","",b3, "",param.WaktuGMT(),param.JamNow(),tjam,param.MMDD(),"", "", "", umum.VerApp, idpel, "", "", b46,b47,"", "", umum.Imei,b61,"", umum.OTP,"b","");

        return infoutambah;


    }


    public static String reqotp(String b63) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String tjam=param.JamNow();
        String b47=null;
        try {
            // Unlike the other check values, this hashed text holds no user. The message below is
            // type "0800", with umum.Hp_reg as b46 and an empty version slot.
            b47 = param.MD5(tjam+param.TglNow()+"580000HP"+"SECRET_PLACEHOLDER");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String b46 = umum.Hp_reg;
        MessLokal ms = new MessLokal();
        String infoutambah="";
        infoutambah = ms.CreateMess("0800","","580000", "",param.WaktuGMT(),param.JamNow(),tjam,param.MMDD(),"", "", "", "", umum.USER, "", "", b46,b47, umum.serial, "", "",  "", umum.userid,b63,"b","");

        return infoutambah;


    }




    public static String reqmt(String pmt, String fod) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hasil = "";
        String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        String a = param.rands(ch, 5);
        String prm = pmt;
        byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
        String pmes = null;
        try {
             pmes = param.MD5(umum.USER + param.TglNow());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Unlike reqU, the token ends after the second random part, with no MD5 suffix.
        String st = a + new String(encodedBytes) + param.rands(ch, 5);
        URL url;
        String result = "";
        String urls = "https://api.service.example:8990/ksp-prod/";
        String ph = ".php?id=";
        String urlString = urls + fod + ph + st;

        try {
            url = new URL(urlString);

            URLConnection conn = url.openConnection();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                result += line;
            }
            rd.close();
            hasil = result;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasil;
    }



    public static String reqcs(String b3) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String tjam=param.JamNow();
        new umum();
        // This b46 has no Imei field, unlike the one built in reqinq and reqinqlgn.
        String b46 = umum.PASS+"|"+umum.OTP+"|"+umum.gps;
        String b60 = umum.USER+"|"+umum.KdAgent+"|"+umum.KdMain+"|"+umum.KdMbis+"|"+umum.KdBank;//user|kagent|main|mbis|bank
        String b47=null;
        try {
            b47 = param.MD5(tjam+param.TglNow()+b3+umum.USER+"SECRET_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MessLokal ms = new MessLokal();
        KirimMess ms1=new KirimMess();

        String infoutambah = "";
        // b60 takes the slot where reqinq passes umum.Imei, and umum.OTP the slot where reqinq
        // passes prd.
        infoutambah = ms.CreateMess("0200","",b3, "",param.WaktuGMT(),param.JamNow(),tjam,param.MMDD(),"", "", "", umum.VerApp, umum.USER, "", "", b46,b47,"", "", b60,umum.OTP,"", "","b","");
        return infoutambah;


    }



    /**
     * Same effect as reqmt: the same base URL and the same token without the MD5 suffix.
     */
    public static String pls(String pmt,String fod) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String hasil = "";
        String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        String a = param.rands(ch, 5);
        String prm = pmt;
        byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
        String pmes = null;
        try {     pmes = param.MD5(umum.USER + param.TglNow());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String st = a + new String(encodedBytes) + param.rands(ch, 5) ;
        URL url;
        String result = "";
        String urls = "https://api.service.example:8990/ksp-prod/";
        String ph = ".php?id=";
        String urlString = urls+ fod + ph + st;

        try {
            url = new URL(urlString);

            URLConnection conn = url.openConnection();

            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
                result += line;
            }
            rd.close();
            hasil = result;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasil;
    }
}
