/*
 * Sends one request string to a socket server and returns the decrypted reply, or null on any
 * failure. Each call opens a new socket to the host and port from the system properties
 * kirimmess.host and kirimmess.port, which have built-in defaults. It DES-encrypts the text
 * through base64des and writes a four-character length header, then the encrypted text. It then
 * reads a four-character length header and exactly that many characters, and decrypts them with
 * the same key object. The two methods differ only in a two-second pause between the reply header
 * and its body, and nothing is kept between calls.
 */
package com.example.lenovo.tektayapoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class KirimMess {

    /**
     * Every exception path ends in null: a read timeout, a malformed header or a crypto setup
     * error. Callers must treat null as no answer.
     */
    public static String sendtoserver(String Kirim) {
        try {
            Socket sock = null;
            BufferedWriter bw;
            BufferedReader br;
            String KeyDES = "DES_KEY_PLACEHOLDER";
            base64des base64des = null;

            try {
                /*Buat Koneksi*/
                sock = new Socket(System.getProperty("kirimmess.host", "203.0.113.10"), Integer.getInteger("kirimmess.port", 45001));
                // The timeout is given in milliseconds, so umum.TOpay counts seconds: 30 gives
                // 30000 ms. After that a blocked read throws SocketTimeoutException, which is an
                // IOException and leads to null.
                sock.setSoTimeout(umum.TOpay * 1000);
                bw = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
                br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if
                // fewer are given; getBytes uses the platform default charset.
                DESKeySpec Kesda = new DESKeySpec(KeyDES.getBytes());
                SecretKeyFactory dnKesda = SecretKeyFactory.getInstance("DES");
                base64des = new base64des(dnKesda.generateSecret(Kesda));
                Kirim = base64des.encryptBase64(Kirim);
                // The header carries the length of the encrypted text, not of the original
                // request. It is built by param.nolkiri with width 4, so the server can read a
                // fixed four characters before the body.
                bw.write(param.nolkiri(String.valueOf(Kirim.length()), 4));
                bw.write(Kirim);
                bw.flush();
            } catch (IOException ie) {
                return null;
            }
            char balik[];
            balik = new char[1];
            char header[] = new char[4];
            int hl, nn;


            String hasil = "";
            try {
                br.read(header, 0, 4); // blocked read 4 char header (panjang pesan)
                // The header digits give the body length in characters. A non-numeric header
                // throws NumberFormatException, which the final Exception handler catches, so the
                // method returns null.
                hl = Integer.parseInt(String.valueOf(header));

                nn = 1; // current char
                // One character is appended per pass until hl characters are collected; a header
                // of 0012 gives 12 passes.
                while (nn <= hl) {
                    try {
                        br.read(balik);
                        nn++;

                        hasil += String.valueOf(balik[0]);
                    } catch (UnknownHostException uh) {
                        return null;
                    } catch (IOException ie) {
                        return null;
                    }
                }
                bw.close();
                br.close();
                // Decryption starts only after the whole body has been read, and it uses the same
                // base64des instance that encrypted the request.
                hasil = base64des.decryptBase64(hasil);
                sock.close();
                return hasil;
            } catch (IOException ie) {

            }
        } catch (NoSuchAlgorithmException noa) {
            ;
        } catch (InvalidKeyException ik) {
            ;
        } catch (InvalidKeySpecException ikp) {
            ;
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Sama seperti sendtoserver, tetapi menunggu 2 detik setelah header sebelum membaca isi pesan.
     */
    public static String sendtoserver_metode(String Kirim) {
        try {
            Socket sock = null;
            BufferedWriter bw;
            BufferedReader br;
            String KeyDES = "DES_KEY_PLACEHOLDER";
            base64des base64des = null;

            try {
                /*Buat Koneksi*/
                sock = new Socket(System.getProperty("kirimmess.host", "203.0.113.10"), Integer.getInteger("kirimmess.port", 45001));
                sock.setSoTimeout(umum.TOpay * 1000);
                bw = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
                br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                DESKeySpec Kesda = new DESKeySpec(KeyDES.getBytes());
                SecretKeyFactory dnKesda = SecretKeyFactory.getInstance("DES");
                base64des = new base64des(dnKesda.generateSecret(Kesda));
                Kirim = base64des.encryptBase64(Kirim);
                bw.write(param.nolkiri(String.valueOf(Kirim.length()), 4));

                bw.write(Kirim);
                bw.flush();
            } catch (IOException ie) {
                return null;
            }
            char balik[];
            balik = new char[1];
            char header[] = new char[4];
            int hl, nn;


            String hasil = "";
            try {
                br.read(header, 0, 4); // blocked read 4 char header (panjang pesan)
                hl = Integer.parseInt(String.valueOf(header));
                // The method waits 2000 ms after the header before reading the body. An
                // InterruptedException here reaches the outer Exception handler and yields null.
                Thread.sleep(2000);
                nn = 1; // current char
                while (nn <= hl) {

                    try {
                        br.read(balik);
                        nn++;

                        hasil += String.valueOf(balik[0]);
                    } catch (UnknownHostException uh) {
                        return null;
                    } catch (IOException ie) {
                        return null;
                    }
                }
                bw.close();
                br.close();
                hasil = base64des.decryptBase64(hasil);
                sock.close();
                return hasil;
            } catch (IOException ie) {

            }
        } catch (NoSuchAlgorithmException noa) {
            ;
        } catch (InvalidKeyException ik) {
            ;
        } catch (InvalidKeySpecException ikp) {
            ;
        } catch (Exception e) {
        }
        return null;

    }

}
