/*
 * Turns message text into an encrypted Base64 string and back with the one key given at
 * construction. Each call creates and initialises its own Cipher, so no cipher state carries from
 * one call to the next.
 */
package com.example.lenovo.tektayapoint;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Sandi pesan socket: DES/ECB/PKCS5Padding dengan kunci dari KirimMess, lalu Base64 standar
 * tanpa pindah baris. Teks dibaca dan ditulis sebagai UTF-8.
 */
public class base64des {
    private final SecretKey key;

    public base64des(SecretKey key) {
        this.key = key;
    }

    public String encryptBase64(String teks) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        // Padding rounds the input up to the next whole 8-byte block before Base64. A 5-byte text
        // gives 8 cipher bytes, and an 8-byte text gives 16.
        return new String(Base64.encodeBase64(c.doFinal(teks.getBytes("UTF-8"))), "UTF-8");
    }

    public String decryptBase64(String teks) throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        // Throws a GeneralSecurityException, such as BadPaddingException, when the decoded bytes
        // were not made with the same key or are not whole 8-byte blocks.
        return new String(c.doFinal(Base64.decodeBase64(teks.getBytes("UTF-8"))), "UTF-8");
    }
}
