/*
 * Tests the socket message codec (MessLokal) together with the DES/Base64 cipher (base64des) and
 * the transport in KirimMess. CreateMess builds a message from 25 positional arguments and
 * PecahMess splits one back into fields read through getB2 to getB63; the tests cover a cipher
 * round trip, null arguments, a long field, field reuse between replies and plain ciphertext
 * passed to the parser. The last test serves a reply over a local socket in two writes to check
 * that KirimMess.sendtoserver returns it whole.
 */
package com.example.lenovo.tektayapoint;

import org.junit.Test;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The socket message codec (MessLokal) and its transport cipher (base64des), as KirimMess uses them. */
public class MessLokalTest {

    /** The key exactly as KirimMess builds it. */
    private static base64des sandi() throws Exception {
        // The key bytes come from a fixed string, so every call gives the same key and text
        // encrypted here can be decrypted by another instance.
        DESKeySpec Kesda = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes());
        return new base64des(SecretKeyFactory.getInstance("DES").generateSecret(Kesda));
    }

    @Test
    public void requestSurvivesDesBase64RoundTripWithFieldsAtTheirBits() throws Exception {
        // Fills many fields, some with pipe separators, spaces and non-ASCII characters, so the
        // checks below show each value comes back unchanged in the expected field.
        String mess = new MessLokal().CreateMess("0200", "0123456789012300000000", "170000", "000000015000",
                "0501070000", "140001", "140002", "0501", "", "", "", "0113", "08123456789", "000001", "",
                "1234|OTP| |dev|gps", "0cc175b9c0f1b6a831c399e269772661", "5551234", "400", "B60|ä€",
                "CC0090", "0100010100000001", "ket~1", "b", "saldo|0|0");
        base64des des = sandi();
        String kabel = des.encryptBase64(mess);
        // The Base64 text must contain no line break, since it travels as one frame after the
        // length prefix.
        assertFalse(kabel.contains("\n"));

        MessLokal resp = new MessLokal();
        resp.PecahMess(des.decryptBase64(kabel));
        assertEquals("0123456789012300000000", resp.getB2());
        assertEquals("000000015000", resp.getB4());
        assertEquals("140001", resp.getB11());
        assertEquals("140002", resp.getB12());
        assertEquals("0501", resp.getB13());
        assertEquals("1234|OTP| |dev|gps", resp.getB46());
        assertEquals("0cc175b9c0f1b6a831c399e269772661", resp.getB47());
        assertEquals("5551234", resp.getB48());
        assertEquals("400", resp.getB50());
        assertEquals("B60|ä€", resp.getB60());
        assertEquals("CC0090", resp.getB61());
        assertEquals("0100010100000001", resp.getB62());
        assertEquals("ket~1", resp.getB63());
        // Field 39 was not given a value, so it reads as empty.
        assertEquals("", resp.getB39());
    }

    @Test
    public void nullArgumentsAreSentAsEmpty() {
        // Null arguments must not stop the message from being built; they read back as empty
        // strings.
        String mess = new MessLokal().CreateMess("0800", null, "580000", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, "010", null, null);
        assertNotNull(mess);
        MessLokal resp = new MessLokal();
        resp.PecahMess(mess);
        assertEquals("", resp.getB2());
        assertEquals("", resp.getB60());
        assertEquals("010", resp.getB63());
    }

    @Test
    public void longFieldIsNotTruncated() {
        String panjang = param.strString("1234567890", 499);
        MessLokal resp = new MessLokal();
        resp.PecahMess(new MessLokal().CreateMess("0200", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", panjang, "", "", "b", ""));
        // The field is expected to come back at 5000 characters and equal to what was built, so no
        // length limit cuts it short.
        assertEquals(5000, resp.getB61().length());
        assertEquals(panjang, resp.getB61());
    }

    @Test
    public void fieldAbsentFromNextReplyReadsEmpty() {
        MessLokal resp = new MessLokal();
        resp.PecahMess(new MessLokal().CreateMess("0200", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "pertama", "agen", "", "", "b", ""));
        // The same MessLokal parses a second reply; field 61 was set by the first but is empty in
        // the second, and it must not keep the old value.
        resp.PecahMess(new MessLokal().CreateMess("0200", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "kedua", "", "", "", "b", ""));
        assertEquals("kedua", resp.getB60());
        assertEquals("", resp.getB61());
    }

    @Test(expected = IllegalArgumentException.class)
    public void undecryptedTextThrows() throws Exception {
        String kabel = sandi().encryptBase64(new MessLokal().CreateMess("0210", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "OK", "", "", "", "b", ""));
        // Ciphertext handed straight to the parser, without decrypting first, must throw
        // IllegalArgumentException.
        new MessLokal().PecahMess(kabel);
    }

    /** KirimMess reads a reply whose second part comes later, as over a slow network, whole. */
    @Test
    public void replyArrivingInTwoPartsIsReadWhole() throws Exception {
        String reply = new MessLokal().CreateMess("0210", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "dua bagian", "", "", "", "b", "");
        String kabel = sandi().encryptBase64(reply);
        String port = System.getProperty("kirimmess.port");
        try (ServerSocket listen = new ServerSocket(0, 1, InetAddress.getByName(System.getProperty("kirimmess.host", "127.0.0.1")))) {
            new Thread(() -> {
                try (Socket s = listen.accept()) {
                    Writer w = new OutputStreamWriter(s.getOutputStream());
                    // Sends the value param.nolkiri gives for the ciphertext's length and 4, plus
                    // the first 8 characters, then pauses 300 ms before the rest, so the client
                    // must keep reading until the whole reply has arrived.
                    w.write(param.nolkiri(String.valueOf(kabel.length()), 4) + kabel.substring(0, 8));
                    w.flush();
                    Thread.sleep(300);
                    w.write(kabel.substring(8));
                    w.flush();
                    // Blocks until the client sends a byte or closes, so the connection is not cut
                    // before the client has read the reply.
                    s.getInputStream().read();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            // The property is set only after the accept thread is running; the finally block
            // restores the earlier value, or clears it if there was none.
            System.setProperty("kirimmess.port", String.valueOf(listen.getLocalPort()));
            assertEquals(reply, KirimMess.sendtoserver("0200"));
        } finally {
            if (port == null) System.clearProperty("kirimmess.port"); else System.setProperty("kirimmess.port", port);
        }
    }
}
