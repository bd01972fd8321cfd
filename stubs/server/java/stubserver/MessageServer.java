// Stand-in for the app's payment server, which cannot be had here: its socket channel, the one the
// app's KirimMess talks to. One request per connection: 4 ASCII digits giving the length of a
// Base64 text of the DES/ECB/PKCS5Padding-encrypted message (layout in Msg), answered the same way
// with header and body in one write. Requests are routed on MTI + processing code (+ bit 63: the
// sub-code of 0800/580000); every answer is worked out from the request and State.
package stubserver;

import java.io.DataInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class MessageServer {

    /** KirimMess's KeyDES; DESKeySpec uses its first 8 bytes, as the app does. */
    private static final String KEY_DES = "DES_KEY_PLACEHOLDER";
    /** Where the checkout pages are (WebServer): the card page adds "/payment-method/?token=..". */
    static final String CHECKOUT = "https://api.payment.example:" + WebServer.PORT + "/checkout";

    interface Route {
        Msg answer(Msg req);
    }

    private final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecretKey key;

    MessageServer(State state, int port) throws Exception {
        this.state = state;
        key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY_DES.getBytes()));
        routes.put("0200/380000", this::inquiry);
        routes.put("0200/170000", this::pay);
        routes.put("0200/580015", this::login);
        routes.put("0200/582015", this::loginOtp);
        routes.put("0200/580002", this::balance);
        routes.put("0200/580011", this::customerService);
        routes.put("0800/580000/003", this::register);
        routes.put("0800/580000/004", this::registerOtp);
        routes.put("0800/580000/018", this::registerPin);
        routes.put("0800/580000/019", this::resendOtp);
        routes.put("0800/580000/020", this::resendOtp);
        routes.put("0800/580000/006", this::forgotPin);
        routes.put("0800/580000/007", this::forgotPinOtp);
        routes.put("0800/580000/008", this::newPin);
        routes.put("0800/580000/009", this::updateProfile);
        routes.put("0800/580000/010", this::profile);
        // a points exchange carries "point" in P25, a donation does not
        routes.put("0200/580014", req -> req.part(120, 0).equals("point") ? exchangePoints(req) : donate(req));
        routes.put("0800/580000/024", this::transferTicket);
        routes.put("0200/370005", this::paymentCode);
        routes.put("0200/330000", this::checkout);
        routes.put("0200/330001", this::checkout);
        routes.put("0200/331001", this::checkoutStatus);

        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName(StubServer.HOST), port));
        pool.execute(this::acceptLoop);
    }

    void stop() throws IOException {
        server.close();
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(sock.getInputStream());
            byte[] header = new byte[4];
            in.readFully(header);
            byte[] body = new byte[Integer.parseInt(new String(header, StandardCharsets.US_ASCII))];
            in.readFully(body);
            Msg req = Msg.parse(crypt(Cipher.DECRYPT_MODE, new String(body, StandardCharsets.US_ASCII)));
            Msg rep;
            synchronized (state) {
                rep = route(req);
            }
            System.out.println("[stubserver] " + req.mti + "/" + req.get(3) + (req.mti.equals("0800") ? "/" + req.get(63) : "")
                    + " " + req.get(32) + " -> " + rep.get(39));
            String out = crypt(Cipher.ENCRYPT_MODE, rep.encode());
            OutputStream os = sock.getOutputStream();
            os.write((String.format("%04d", out.length()) + out).getBytes(StandardCharsets.US_ASCII));
            os.flush();
        } catch (Exception e) {
            System.out.println("[stubserver] socket request dropped: " + e);
        }
    }

    /** DES/ECB/PKCS5Padding + Base64 (no line breaks), UTF-8 text, as the app's base64des. */
    private String crypt(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, key);
        if (mode == Cipher.ENCRYPT_MODE)
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private Msg route(Msg req) {
        Route r = routes.get(req.mti + "/" + req.get(3) + "/" + req.get(63));
        if (r == null) r = routes.get(req.mti + "/" + req.get(3));
        if (r == null) return fail(req, "12", "Transaksi tidak dikenal");
        return r.answer(req);
    }

    private static Msg ok(Msg req) {
        return req.reply().set(39, "00");
    }

    private static Msg fail(Msg req, String code, String message) {
        return req.reply().set(39, code).set(60, message);
    }

    /** The account a post-login request is for, if its PIN (bit 46 field 0) is still the account's PIN. */
    private State.User session(Msg req) {
        State.User u = state.user(req.get(32));
        return u != null && state.pinIs(u, req.part(46, 0)) ? u : null;
    }

    private static Msg invalidSession(Msg req) {
        return fail(req, "11", "Data parameter berubah, silakan login ulang");
    }

    /** KdBank(1) KdMbis(2) KdMain(3) KdAgent(2) receipt no.(6): the screens cut it at fixed places. */
    private static String agentCode(State.User u) {
        return u.kdbank + u.kdmbis + u.kdmain + u.kdagent + String.format("%06d", u.receipt);
    }

    /** Agent name | agent code | name for the title bar | serial: the login screens read [2] and [3]. */
    private String agentInfo(State.User u) {
        return u.name + "|" + u.kdagent + "|" + u.name + "|" + u.serial;
    }

    /** The full login answer that the screens store before opening the dashboard. */
    private Msg dashboard(Msg req, State.User u) {
        State.Group g = state.group(u);
        return ok(req)
                .set(16, u.access)
                .set(46, "60|60|60|" + u.id + "|0")
                .set(48, g.bank)
                .set(50, "200")
                .set(60, u.name + "|" + u.address + "|" + u.city + "|" + u.province + "|" + u.email + "|"
                        + u.phone + "|" + u.serial + "|" + g.bank + "|" + u.access)
                .set(61, agentInfo(u))
                .set(62, agentCode(u))
                .set(63, g.news)
                .set(70, "001");
    }

    private static String device(Msg req) {
        return req.get(60).isEmpty() ? req.part(46, 3) : req.get(60);
    }

    // 0200/580015: PIN login. A device the account has not confirmed gets B70 "000" and an OTP.
    private Msg login(Msg req) {
        State.User u = state.user(req.get(32));
        if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
        if (!state.pinIs(u, req.part(46, 0))) return fail(req, "55", "PIN yang Anda masukkan salah");
        if (u.devices.contains(device(req))) return dashboard(req, u);
        u.loginOtp = state.sendOtp(u.phone, "login on a new device", "SMS");
        return ok(req).set(60, "Perangkat baru, masukkan kode OTP yang dikirim ke " + u.phone)
                .set(61, agentInfo(u)).set(62, agentCode(u)).set(70, "000");
    }

    // 0200/582015: the OTP of a login on a new device; the device is trusted from then on.
    private Msg loginOtp(Msg req) {
        State.User u = state.user(req.get(32));
        if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
        if (!state.pinIs(u, req.part(46, 0))) return fail(req, "55", "PIN yang Anda masukkan salah");
        String otp = req.get(63).isEmpty() ? req.part(46, 1) : req.get(63);
        if (u.loginOtp == null || !u.loginOtp.equals(otp)) return fail(req, "63", "Kode OTP salah");
        u.loginOtp = null;
        u.devices.add(device(req));
        return dashboard(req, u);
    }

    // 0200/580002: balance (B4, 12 digits) and points (B48 field 0).
    private Msg balance(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        return ok(req).set(4, String.format("%012d", u.balance)).set(48, String.valueOf(u.points));
    }

    /** The lines of a bill, as the inquiry sheet and the receipt show them. */
    private static List<String> billLines(String[] product, State.Bill b) {
        return Arrays.asList("PRODUK   : " + product[2], "IDPEL    : " + b.id, "NAMA     : " + b.name,
                "PERIODE  : " + b.period, "TAGIHAN  : Rp " + rupiah(b.amount), "ADMIN    : Rp " + rupiah(b.fee),
                "TOTAL    : Rp " + rupiah(b.amount + b.fee));
    }

    private static String rupiah(long amount) {
        return String.format("%,d", amount).replace(',', '.');
    }

    // 0200/380000: bill inquiry. Bit 61 = "CC0" + product code (the bare code when bit 50 is "500",
    // e-Billing), bit 48 = customer id, bit 63 = id + tax year for PBB. B4 = total (bill + fee),
    // B61 = the bill text of the sheet, B62 = product|id|year, which the payment brings back in bit 62.
    private Msg inquiry(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String code = req.get(50).equals("500") ? req.get(61) : req.get(61).replaceFirst("^CC0", "");
        if (state.topup(code) != null) return topUpInquiry(req, state.topup(code));
        if (code.equals("601")) return tokenInquiry(req);
        String[] p = state.product(code);
        if (p == null) return fail(req, "12", "Produk tidak dikenal");
        State.Bill b = state.bill(code, req.get(48), req.get(63));
        if (b == null) return fail(req, "14", "IDPEL " + req.get(48) + " tidak ditemukan");
        if (b.paid) return fail(req, "88", "Tagihan IDPEL " + b.id + " sudah terbayar");
        return ok(req).set(4, String.format("%012d", b.amount + b.fee))
                .set(61, String.join("\n", billLines(p, b)))
                .set(62, code + "|" + b.id + "|" + b.year);
    }

    // 0200/170000 from the PIN pad: pays the bill of bit 62 (the inquiry's B62) from the balance; bit 4
    // must be its total. The balance falls by bill + fee, the bill is paid and the payment recorded.
    // B4 = the new balance; B60 and B47 = the receipt lines, '|' between them. A shop order, token or
    // purchase or top-up whose bit 120 names a paid checkout (as for 331001) is paid with that checkout (charge).
    private Msg pay(Msg req) {
        State.Checkout c = state.checkout(checkoutRef(req));
        if (topupOf(req) != null) return topUp(req, c);
        if (req.get(61).equals("CC0560")) return shopOrder(req, c);
        if (req.get(62).startsWith("601|") || c != null && req.get(61).equals("CC0601")) return buyToken(req, c);
        if (req.get(60).contains("~")) return purchase(req, c);
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        if (c != null) return payByCheckout(req, u, c);
        String[] k = req.get(62).split("\\|", -1);
        String[] p = state.product(k[0]);
        State.Bill b = p == null || k.length != 3 ? null : state.bill(k[0], k[1], k[1] + k[2]);
        if (b == null) return fail(req, "14", "Tagihan tidak ditemukan");
        if (b.paid) return fail(req, "88", "Tagihan IDPEL " + b.id + " sudah terbayar");
        long total = b.amount + b.fee;
        if (!req.get(4).matches("[0-9]+") || Long.parseLong(req.get(4)) != total)
            return fail(req, "13", "Jumlah bayar tidak sesuai tagihan");
        if (u.balance < total) return fail(req, "51", "Saldo tidak cukup, saldo Anda Rp " + rupiah(u.balance));
        u.balance -= total;
        b.paid = true;
        u.receipt++;
        State.Transaction t = state.record(u, p, b.id, total, agentCode(u));
        return ok(req).set(4, String.format("%012d", u.balance)).set(60, String.join("|", billLines(p, b)))
                .set(47, "NO REF   : " + t.reference + "|STATUS   : LUNAS");
    }

    // 0200/380000 of an e-wallet top-up (OVO, Gopay, DANA), bit 48 = the wallet's number: B61 = the
    // sheet's text, B62 = the fee (digits: the sheet adds it to the denomination), B60 = code|number,
    // which the PIN pad's payment brings back in bit 60.
    private Msg topUpInquiry(Msg req, String[] t) {
        String holder = state.holder(t[1], req.get(48));
        if (holder == null) return fail(req, "14", "Nomor " + req.get(48) + " tidak terdaftar di " + t[2]);
        return ok(req).set(61, "PRODUK   : " + t[2] + "\nNOMOR    : " + req.get(48) + "\nNAMA     : " + holder)
                .set(62, t[3]).set(60, t[1] + "|" + req.get(48));
    }

    /** The top-up a payment is for: bit 61 "CC0" + code (paymentpurchase) or, under the PIN pad's
     *  fixed "CC0090", the code its inquiry put first in B60; null for other payments. */
    private String[] topupOf(Msg req) {
        String[] t = state.topup(req.get(61).replaceFirst("^CC0", ""));
        return t != null ? t : state.topup(req.part(60, 0));
    }

    // 0200/170000 of a top-up to the number in bit 48: bit 4 = a denomination of the top-up + its fee.
    // The balance falls by that total, or the paid checkout c is used (charge), and the top-up is recorded;
    // B4 = the new balance, B60 and B47 the receipt lines.
    private Msg topUp(Msg req, State.Checkout c) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String[] t = topupOf(req);
        String holder = state.holder(t[1], req.get(48));
        if (holder == null) return fail(req, "14", "Nomor " + req.get(48) + " tidak terdaftar di " + t[2]);
        long fee = Long.parseLong(t[3]), total = req.get(4).matches("[0-9]+") ? Long.parseLong(req.get(4)) : 0;
        if (!state.denomination(t[0], total - fee)) return fail(req, "13", "Nominal top up tidak tersedia");
        Msg refused = charge(req, u, c, total);
        if (refused != null) return refused;
        u.receipt++;
        State.Transaction tr = state.record(u, t, req.get(48), total, agentCode(u));
        return ok(req).set(4, String.format("%012d", u.balance))
                .set(60, "PRODUK   : " + t[2] + "|NOMOR    : " + req.get(48) + "|NAMA     : " + holder + "|NOMINAL  : Rp "
                        + rupiah(total - fee) + "|ADMIN    : Rp " + rupiah(fee) + "|TOTAL    : Rp " + rupiah(total))
                .set(47, "NO REF   : " + tr.reference + "|STATUS   : SUKSES");
    }

    // 0200/580014 without "point": a donation (paymentsumbangan, doku's "sbg") of bit 4 to the program
    // in bit 63, from the balance; recorded; B60 = the thanks.
    private Msg donate(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String[] d = state.donation(req.get(63));
        if (d == null) return fail(req, "12", "Program donasi tidak dikenal");
        long amount = req.get(4).matches("[0-9]+") ? Long.parseLong(req.get(4)) : 0;
        if (amount <= 0) return fail(req, "13", "Jumlah donasi tidak valid");
        if (u.balance < amount) return fail(req, "51", "Saldo tidak cukup, saldo Anda Rp " + rupiah(u.balance));
        u.balance -= amount;
        state.record(u, new String[]{"", d[0], d[1]}, d[0], amount, agentCode(u));
        return ok(req).set(4, String.format("%012d", u.balance))
                .set(60, "Terima kasih, donasi Rp " + rupiah(amount) + " untuk " + d[1] + " berhasil. Saldo Anda Rp " + rupiah(u.balance));
    }

    // 0200/170000 with bit 61 "CC0560": a shop order from the cart. Bit 63 = shop code (COD adds
    // "~" service fee), bit 60 = the items, code~qty with ',' between; bit 4 must be the items at their
    // selling price + the shop's delivery and service fees. Bit 120 "saldo|.." pays from the balance,
    // "COD|.." on delivery, a paid checkout c with it. The order (first step BAYAR) is kept and recorded;
    // B60 = the order no.
    private Msg shopOrder(Msg req, State.Checkout c) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String how = req.part(120, 0);
        if (c == null && !how.equals("saldo") && !how.equals("COD")) return fail(req, "12", "Transaksi tidak dikenal");
        String[] shop = shopOf(u, req.get(63).split("~")[0]);
        if (shop == null) return fail(req, "14", "Toko tidak dikenal");
        State.Order o = new State.Order();
        o.user = u.id; o.shop = shop[3]; o.ongkir = Long.parseLong(shop[9]); o.layanan = Long.parseLong(shop[10]);
        for (String l : req.get(60).split(",")) {
            String[] f = l.split("~");
            State.Item it = state.item(o.shop, f[0]);
            if (it == null || f.length < 2 || !f[1].matches("[1-9][0-9]{0,3}"))
                return fail(req, "14", "Keranjang belanja kosong atau tidak dikenal");
            if (it.stock < Integer.parseInt(f[1])) return fail(req, "14", it.name + " tinggal " + it.stock);
            o.lines.add(new String[]{it.code, it.name, f[1], String.valueOf(it.sellPrice())});
        }
        long total = o.total();
        if (!req.get(4).matches("[0-9]+") || Long.parseLong(req.get(4)) != total)
            return fail(req, "13", "Jumlah bayar tidak sesuai pesanan, Rp " + rupiah(total));
        boolean cod = how.equals("COD");
        Msg refused = cod ? null : charge(req, u, c, total);
        if (refused != null) return refused;
        for (String[] l : o.lines) state.item(o.shop, l[0]).stock -= Integer.parseInt(l[2]);
        o.no = String.format("WRG%06d", state.orders.size() + 1);
        State.Transaction t = state.record(u, new String[]{null, "560", shop[4]}, o.no, total, o.no);
        if (cod) t.status = "BAYAR DI TEMPAT";
        o.steps.add(new String[]{t.date, t.time, "BAYAR"});
        state.orders.add(o);
        return ok(req).set(4, String.format("%012d", u.balance)).set(60, o.no);
    }

    // 0200/380000 for product 601 (PLN token), meter no. in bit 48: B2 = the meter's admin fee, which the
    // screen adds to the nominal it picks; B61 = the meter's lines; B62 = 601|meter for the payment.
    private Msg tokenInquiry(Msg req) {
        String[] m = State.find(state.meters, 0, req.get(48));
        if (m == null) return fail(req, "14", "Nomor meter " + req.get(48) + " tidak ditemukan");
        return ok(req).set(2, m[3]).set(62, "601|" + m[0]).set(61, String.join("\n", "NO METER : " + m[0],
                "NAMA     : " + m[1], "TARIF/DAYA: " + m[2], "ADMIN    : Rp " + rupiah(Long.parseLong(m[3]))));
    }

    // 0200/170000 from the PIN pad for a PLN token: bit 62 = the inquiry's B62, bit 4 = a nominal + the fee.
    // After a paid checkout c (bit 61 "CC0601") the meter is the checkout's.
    private Msg buyToken(Msg req, State.Checkout c) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String[] m = State.find(state.meters, 0, c == null ? req.get(62).substring(4) : c.sale);
        if (m == null) return fail(req, "14", "Nomor meter tidak ditemukan");
        for (String[] d : state.denoms)
            if (d[0].equals("601") && req.get(4).replaceFirst("^0+", "").equals(String.valueOf(Long.parseLong(d[4]) + Long.parseLong(m[3]))))
                return sell(req, u, d, m[0], Long.parseLong(m[3]), c);
        return fail(req, "13", "Nominal token tidak dikenal");
    }

    // 0200/170000 from paymentpurchase, bit 60 = number~denomination code (pulsa, data, vouchers); a
    // pulsa or data number (62...) must be of the denomination's operator.
    private Msg purchase(Msg req, State.Checkout c) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String id = req.get(60).substring(0, req.get(60).indexOf('~'));
        String[] d = State.find(state.denoms, 2, req.get(60).substring(id.length() + 1));
        if (d == null || d[0].equals("601")) return fail(req, "12", "Produk tidak dikenal");
        if (!d[1].isEmpty() && !d[1].equals(state.operator(id.replaceFirst("^62", "0"))))
            return fail(req, "14", "Nomor " + id + " bukan nomor " + d[1]);
        return sell(req, u, d, id, 0, c);
    }

    /** Sells denomination d to id for its price + fee (bit 4 must be that) from the balance or the paid checkout c
     * (charge) and records it with the code as its SN.
     * B4 = the new balance; B60 = the lines; B47 and B61 = reference and token, serial or voucher code. */
    private Msg sell(Msg req, State.User u, String[] d, String id, long fee, State.Checkout c) {
        long price = Long.parseLong(d[4]), total = price + fee;
        if (!req.get(4).matches("[0-9]+") || Long.parseLong(req.get(4)) != total)
            return fail(req, "13", "Jumlah bayar tidak sesuai harga");
        Msg refused = charge(req, u, c, total);
        if (refused != null) return refused;
        u.receipt++;
        String name = (d[1].isEmpty() ? state.product(d[0])[2] : d[1]) + " " + d[3];
        State.Transaction t = state.record(u, new String[]{"", d[0], name}, id, total, agentCode(u));
        String code = new BigInteger(State.md5(t.reference + id), 16).toString().substring(0, 20).replaceAll("(\\d{4})(?!$)", "$1 ");
        t.sn = code;
        String ref = "NO REF   : " + t.reference + "|" + (d[0].equals("601") ? "TOKEN    : " : d[1].isEmpty() ? "KODE     : " : "SN       : ") + code;
        return ok(req).set(4, String.format("%012d", u.balance)).set(47, ref).set(61, ref).set(60, String.join("|",
                "PRODUK   : " + name, "NOMOR    : " + id, "HARGA    : Rp " + rupiah(price), "ADMIN    : Rp " + rupiah(fee), "TOTAL    : Rp " + rupiah(total)));
    }

    /** Takes total from the balance or, when bit 120 names the checkout c, from c: it must be the user's, paid on its
     *  page and opened for total + its method's fee; it is used then. Null when taken, else the refusal. */
    private Msg charge(Msg req, State.User u, State.Checkout c, long total) {
        if (c == null && u.balance < total) return fail(req, "51", "Saldo tidak cukup, saldo Anda Rp " + rupiah(u.balance));
        if (c != null && !c.user.equals(u.id)) return fail(req, "14", "Transaksi tidak ditemukan");
        if (c != null && !c.status.equals("paid"))
            return fail(req, "51", c.status.equals("used") ? "Transaksi sudah dibayar" : "Pembayaran belum diterima");
        if (c != null && c.amount != total + fee(state.method(state.method("refkk", c.method) != null ? "refkk" : "refinstan", c.method), total))
            return fail(req, "13", "Jumlah bayar tidak sesuai, dibayar Rp " + rupiah(c.amount));
        if (c == null) u.balance -= total; else c.status = "used";
        return null;
    }

    /** What id (a number 62.. or 0.., a meter, a customer id, a wallet or card) can buy, priced as the balance routes
     *  do: the denominations of its operator, the vouchers, for a meter the tokens (nominal + the meter's fee) and for
     *  a wallet or card the amounts of its top-ups (amount + the top-up's fee). */
    private List<Long> prices(String id) {
        List<Long> out = new ArrayList<>();
        String[] m = State.find(state.meters, 0, id);
        for (String[] d : state.denoms)
            if (d[0].equals("601") ? m != null : d[1].isEmpty() || d[1].equals(state.operator(id.replaceFirst("^62", "0"))))
                out.add(Long.parseLong(d[4]) + (d[0].equals("601") ? Long.parseLong(m[3]) : 0));
        for (String[] w : state.wallets)
            for (String[] a : state.amounts)
                if (w[1].equals(id) && a[0].equals(state.topup(w[0])[0]))
                    for (int i = 1; i < a.length; i++) out.add(Long.parseLong(a[i]) + Long.parseLong(state.topup(w[0])[3]));
        return out;
    }

    /** The shop with this code in the user's group, or null. */
    private String[] shopOf(State.User u, String code) {
        for (String[] s : state.shops) if (s[3].equals(code) && state.group(s[0], s[1], s[2]) == state.group(u)) return s;
        return null;
    }

    // 0200/580011: customer-service contacts of the account's group: B60 [1] phone, [3] WhatsApp, [4] e-mail.
    private Msg customerService(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        State.Group g = state.group(u);
        return ok(req).set(60, "CS " + g.bank + "|" + g.csPhone + "|" + g.bank + "|" + g.csWa + "|" + g.csEmail);
    }

    // 0800/580000/003: registration details (bit 60: hp||name|||email|device||serial); B61 = new user id.
    private Msg register(Msg req) {
        String phone = req.get(32);
        if (phone.isEmpty() || req.part(60, 2).isEmpty() || req.get(48).isEmpty())
            return fail(req, "30", "Data registrasi tidak lengkap");
        if (state.user(phone) != null) return fail(req, "26", "Nomor HP " + phone + " sudah terdaftar");
        State.Registration r = state.startRegistration(phone, req.part(60, 2), req.part(60, 5), req.part(60, 6), req.get(48));
        return ok(req).set(61, r.id).set(60, "Kode OTP dikirim ke " + phone);
    }

    // 0800/580000/004: the registration OTP (bit 61) for the user id in bit 62.
    private Msg registerOtp(Msg req) {
        State.Registration r = state.registrations.get(req.get(62));
        if (r == null) return fail(req, "14", "Data registrasi tidak ditemukan");
        if (!r.otp.equals(req.get(61))) return fail(req, "63", "Kode OTP salah");
        r.otpChecked = true;
        return ok(req).set(60, "Kode OTP benar");
    }

    // 0800/580000/018: the PIN (bit 62, in clear) that ends a registration; B62 = kdbank|kdmbis|kdmain.
    private Msg registerPin(Msg req) {
        State.Registration r = state.registrations.get(req.get(32));
        if (r == null) return fail(req, "14", "Data registrasi tidak ditemukan");
        if (!r.otpChecked || !r.otp.equals(req.get(61))) return fail(req, "63", "Kode OTP salah");
        if (req.get(62).isEmpty()) return fail(req, "55", "PIN tidak boleh kosong");
        if (state.user(r.phone) != null) return fail(req, "26", "Nomor HP " + r.phone + " sudah terdaftar");
        State.User u = state.finishRegistration(r, req.get(62));
        return ok(req).set(62, u.kdbank + "|" + u.kdmbis + "|" + u.kdmain)
                .set(60, "Registrasi berhasil, silakan login dengan nomor " + u.phone);
    }

    // 0800/580000/019 (WhatsApp) and 020 (e-mail): a new OTP for a registration ("reg"), a forgotten
    // PIN ("lupa") or a login on a new device (bit 60 empty).
    private Msg resendOtp(Msg req) {
        String channel = req.get(63).equals("019") ? "WhatsApp" : "e-mail";
        if (req.get(60).equals("reg")) {
            State.Registration r = state.registrations.get(req.get(62));
            if (r == null) return fail(req, "14", "Data registrasi tidak ditemukan");
            r.otp = state.sendOtp(r.phone, "registration", channel);
            r.otpChecked = false;
        } else if (req.get(60).equals("lupa")) {
            State.User u = state.user(req.get(62).isEmpty() ? req.get(32) : req.get(62));
            if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
            u.forgotOtp = state.sendOtp(u.phone, "forgotten PIN", channel);
            u.forgotChecked = false;
        } else {
            State.User u = state.user(req.get(32));
            if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
            u.loginOtp = state.sendOtp(u.phone, "login on a new device", channel);
        }
        return ok(req).set(60, "Kode OTP dikirim via " + channel);
    }

    // 0800/580000/006: forgotten PIN for the phone in bit 48 (or 32): sends an OTP.
    private Msg forgotPin(Msg req) {
        State.User u = state.user(req.get(48).isEmpty() ? req.get(32) : req.get(48));
        if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
        u.forgotOtp = state.sendOtp(u.phone, "forgotten PIN", "SMS");
        u.forgotChecked = false;
        return ok(req).set(60, "Kode OTP dikirim ke " + u.phone);
    }

    // 0800/580000/007: the forgotten-PIN OTP, in bit 46 field 1.
    private Msg forgotPinOtp(Msg req) {
        State.User u = state.user(req.get(32));
        if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
        if (u.forgotOtp == null || !u.forgotOtp.equals(req.part(46, 1))) return fail(req, "63", "Kode OTP salah");
        u.forgotChecked = true;
        return ok(req).set(60, "Kode OTP benar");
    }

    // 0800/580000/008: a new PIN as MD5 in bit 48. With the old PIN in bit 46 field 0 it is a change of
    // PIN (ubahpass); with that field blank it ends a forgotten-PIN run, whose OTP is in bit 61.
    private Msg newPin(Msg req) {
        State.User u = state.user(req.get(32));
        if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
        String hash = req.get(48).toLowerCase();
        if (!hash.matches("[0-9a-f]{32}")) return fail(req, "30", "PIN baru tidak valid");
        if (req.part(46, 0).trim().isEmpty()) {
            if (!u.forgotChecked || !u.forgotOtp.equals(req.get(61))) return fail(req, "63", "Kode OTP salah");
            u.forgotOtp = null;
            u.forgotChecked = false;
        } else if (!state.pinIs(u, req.part(46, 0))) {
            return fail(req, "55", "PIN lama salah");
        }
        u.pinHash = hash;
        return ok(req).set(60, "PIN berhasil diubah");
    }

    // 0800/580000/010: profile: B60 name|address|city|province|email, B61 the province list.
    private Msg profile(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        return ok(req).set(60, u.name + "|" + u.address + "|" + u.city + "|" + u.province + "|" + u.email)
                .set(61, String.join("|", state.provinces));
    }

    // 0800/580000/009: profile update, bit 60: hp|code|name|address|city|email|province.
    private Msg updateProfile(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        if (req.part(60, 2).trim().isEmpty()) return fail(req, "30", "Nama tidak boleh kosong");
        u.name = req.part(60, 2);
        u.address = req.part(60, 3);
        u.city = req.part(60, 4);
        u.email = req.part(60, 5);
        u.province = req.part(60, 6);
        return ok(req).set(60, "Profil berhasil diubah");
    }

    // 0200/580014 with a reward code in bit 63 and P25 "point|..": the reward for the account's points
    // (PIN in bit 46 field 0); B48 = the points left.
    private Msg exchangePoints(Msg req) {
        State.User u = state.user(req.get(32));
        if (u == null) return fail(req, "14", "Nomor HP belum terdaftar");
        if (!state.pinIs(u, req.part(46, 0))) return fail(req, "55", "PIN yang Anda masukkan salah");
        String[] r = state.reward(req.get(63));
        if (r == null) return fail(req, "12", "Hadiah tidak dikenal");
        long cost = Long.parseLong(r[2]);
        if (u.points < cost) return fail(req, "51", "Point Anda tidak cukup: " + u.points + " point, " + r[1] + " perlu " + cost + " point");
        u.points -= cost;
        state.pointMove(u, cost, 0, "Tukar point " + r[1]);
        state.addNotif(u, "Penukaran " + cost + " point dengan " + r[1] + " berhasil");
        return ok(req).set(48, String.valueOf(u.points))
                .set(60, "Penukaran point dengan " + r[1] + " berhasil, sisa point " + u.points);
    }

    // 0800/580000/024: a transfer ticket. Bit 4 = the bill total, bit 48 = the bank (refnorektransfer). The
    // amount to send is the total plus a unique code (B48 admin|code, B4) to the account of B60
    // (account-bank-holder); the ticket waits for the 370005 that follows.
    private Msg transferTicket(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String[] m = state.method("refnorektransfer", req.get(48)), a = state.account(req.get(48));
        if (m == null || a == null) return fail(req, "12", "Bank tujuan tidak dikenal");
        if (!req.get(4).matches("[0-9]+")) return fail(req, "13", "Jumlah transfer tidak valid");
        long unique = 101 + state.checkouts.size() % 899;
        State.Checkout c = state.newCheckout(u, m[1], null, Long.parseLong(req.get(4)) + unique);
        c.code = a[1];
        return ok(req).set(48, "0|" + unique).set(4, String.format("%012d", c.amount)).set(60, a[1] + "-" + m[2] + "-" + a[2]);
    }

    // 0200/370005: a code to pay a bill, a purchase, a top-up or a shop order outside the balance. Bit 60 =
    // product|id|amount|kode, bit 63 field 0 = what the customer pays, bit 120 = method|fee|basket|order
    // date|order code. The id is a bill's customer id (its total is paid), a purchase's or top-up's number, meter,
    // card or customer id (the amount must be one of its prices) or a shop code (the amount is the cart's total).
    // A virtual account (refva) or an outlet (refritel) gets a new code, a transfer the account of the
    // user's open ticket for exactly that amount; kept with the order. B61 = the code.
    private Msg paymentCode(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        String id = req.part(60, 1);
        State.Bill b = state.bill(id);
        long total = b != null ? b.amount + b.fee : req.part(60, 2).matches("[0-9]+") ? Long.parseLong(req.part(60, 2)) : -1;
        if (b == null && shopOf(u, id) == null && !prices(id).contains(total)) return fail(req, "14", "Tagihan tidak ditemukan");
        if (b != null && b.paid) return fail(req, "88", "Tagihan IDPEL " + b.id + " sudah terbayar");
        String bank = req.part(120, 0), pays = req.part(63, 0);
        String[] m = state.method("refva", bank) != null ? state.method("refva", bank) : state.method("refritel", bank);
        State.Checkout c = null;
        if (m != null) {
            if (!pays.equals(String.valueOf(total + Long.parseLong(m[4]))))
                return fail(req, "13", "Jumlah bayar tidak sesuai tagihan");
            c = state.newCheckout(u, bank, b, Long.parseLong(pays));
            c.code = (m[0].equals("refva") ? "8808" : "7710") + u.phone.substring(u.phone.length() - 8)
                    + String.format("%04d", state.checkouts.size());
        } else {
            for (State.Checkout t : state.checkouts)
                if (t.user.equals(u.id) && t.method.equals(bank) && t.bill.isEmpty() && t.sale.isEmpty() && t.amount > total
                        && String.valueOf(t.amount).equals(pays)) c = t;
            if (c == null) return fail(req, "12", "Data transfer tidak ditemukan, silakan pilih bank lagi");
            c.bill = b == null ? "" : b.id;
        }
        if (b == null) c.sale = id;
        c.order = req.part(120, 3) + "|" + req.part(120, 4);
        return ok(req).set(61, c.code).set(60, "Kode pembayaran " + c.code);
    }

    // 0200/330001 (card, refkk) and 0200/330000 (wallet, refinstan), fees as fee() takes them: bit 48 =
    // customer id, bit 4 = bill + fee, bit 120 starts with the method. Bit 48 can instead be a purchase's
    // or top-up's number, meter, card or customer id (bit 4 = one of its prices + fee) or a shop code (bit 4 = the cart's
    // total + fee, which the 170000 naming the items checks). Opens a checkout with its page. Card: B60 =
    // the checkout base URL, B61 = token|trxid|session; wallet: B60 = page URL|reference, B61 = token,
    // B62 = session.
    private Msg checkout(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        boolean card = req.get(3).equals("330001");
        String[] m = state.method(card ? "refkk" : "refinstan", req.part(120, 0));
        if (m == null) return fail(req, "12", "Metode pembayaran tidak dikenal");
        State.Bill b = state.bill(req.get(48));
        long paid = req.get(4).matches("[0-9]+") ? Long.parseLong(req.get(4)) : -1, total = b == null ? 0 : b.amount + b.fee;
        if (b == null && shopOf(u, req.get(48)) == null && prices(req.get(48)).stream().noneMatch(p -> p + fee(m, p) == paid))
            return fail(req, "14", "Tagihan tidak ditemukan");
        if (b != null && b.paid) return fail(req, "88", "Tagihan IDPEL " + b.id + " sudah terbayar");
        if (b != null && paid != total + fee(m, total))
            return fail(req, "13", "Jumlah bayar tidak sesuai, seharusnya Rp " + rupiah(total + fee(m, total)));
        State.Checkout c = state.newCheckout(u, m[1], b, paid);
        if (b == null) c.sale = req.get(48);
        if (card) return ok(req).set(60, CHECKOUT).set(61, c.token + "|" + c.ref + "|" + c.session);
        return ok(req).set(60, CHECKOUT + "/payment-method/?token=" + c.token + "|" + c.ref).set(61, c.token).set(62, c.session);
    }

    /** The fee of a card checkout of total (refkk: percent of total + admin) or a wallet's (refinstan: the fixed
     *  fee when the percent is 0, else the percent when total is at least the second fee field). */
    private static long fee(String[] m, long total) {
        long f4 = Long.parseLong(m[4]), f5 = Long.parseLong(m[5]);
        return m[0].equals("refkk") ? BigDecimal.valueOf(total * f5).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_EVEN).longValue() + f4
                : f4 == 0 ? f5 : f5 <= total ? total * f4 / 100 : 0;
    }

    /** The checkout a 331001 or 170000 names in bit 120: "DK"|trxid|session (card) or reference|.. (wallet). */
    private static String checkoutRef(Msg req) {
        return req.part(120, 0).equals("DK") ? req.part(120, 1) : req.part(120, 0);
    }

    // 0200/331001: the state of a checkout: "00" paid on its page, "05" cancelled there, "A1" not yet paid.
    private Msg checkoutStatus(Msg req) {
        State.User u = session(req);
        if (u == null) return invalidSession(req);
        State.Checkout c = state.checkout(checkoutRef(req));
        if (c == null || !c.user.equals(u.id)) return fail(req, "14", "Transaksi tidak ditemukan");
        if (c.status.equals("cancelled")) return fail(req, "05", "Pembayaran dibatalkan");
        if (c.status.equals("open")) return fail(req, "A1", "Menunggu pembayaran");
        return ok(req).set(60, "Pembayaran diterima");
    }

    // 0200/170000 after a paid checkout c (bit 120 as for 331001): pays the checkout's bill with it (charge),
    // not from the balance. Bit 50 "200" (PLN postpaid) gets the PLN receipt fields in B60: months due|months
    // paid|id|name|tariff|power|note|total|note|fee|reference|period|meter from|meter to|-|penalty|bill;
    // the others the bill lines. B61 and B47 = the reference lines; for PDAM Kota Bandung (432) B61 =
    // "1~" + its record, 28 '|' fields: id|name|period|..|total|reference ("-" between).
    private Msg payByCheckout(Msg req, State.User u, State.Checkout c) {
        State.Bill b = state.bill(c.bill);
        if (b == null) return fail(req, "14", "Transaksi tidak ditemukan");
        if (b.paid) return fail(req, "88", "Tagihan IDPEL " + b.id + " sudah terbayar");
        long total = b.amount + b.fee;
        if (!req.get(4).matches("[0-9]+") || Long.parseLong(req.get(4)) != total)
            return fail(req, "13", "Jumlah bayar tidak sesuai tagihan");
        Msg refused = charge(req, u, c, total);
        if (refused != null) return refused;
        b.paid = true;
        u.receipt++;
        String[] p = state.product(b.product);
        State.Transaction t = state.record(u, p, b.id, total, agentCode(u));
        String ref = "NO REF   : " + t.reference + "|STATUS   : LUNAS";
        String[] pdam = new String[28];
        Arrays.fill(pdam, "-");
        pdam[0] = b.id; pdam[1] = b.name; pdam[2] = b.period; pdam[26] = "Rp " + rupiah(total); pdam[27] = t.reference;
        String receipt = !req.get(50).equals("200") ? String.join("|", billLines(p, b))
                : "1|1|" + b.id + "|" + b.name + "|-|-|DIBAYAR VIA " + c.method + "|Rp " + rupiah(total) + "|TERIMA KASIH|Rp "
                + rupiah(b.fee) + "|" + t.reference + "|" + b.period + "|0|0|-|0|Rp " + rupiah(b.amount);
        return ok(req).set(4, String.format("%012d", u.balance)).set(60, receipt).set(47, ref)
                .set(61, b.product.equals("432") ? "1~" + String.join("|", pdam) : ref);
    }
}
