// Stand-in for the app's payment server, which cannot be had here: its HTTPS side, one
// com.sun.net.httpserver.HttpsServer on 127.0.0.1:8990 for every host name the app uses, routed on
// Host + path. The app sends one query value, id = 5 random chars + Base64(fields joined by '|') +
// 5 random chars [+ 32 hex MD5]; it is not URL-encoded, so it is read from the raw query. Answers are
// HTTP 200 plain text ("err|..." when there is nothing to give), small solid-colour PNGs for the
// images the answers and the app name, the groups' and payment methods' guide pages (HTML), and the
// card and wallet checkout pages (standing in for the outside payment service: HTML by token, whose
// "Bayar" and "Batal" links mark the checkout paid or cancelled).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class WebServer {

    static final int PORT = 8990;
    private static final String IMAGES = "https://api.server.example:" + PORT;

    private final State state;
    private final Map<String, Function<String[], String>> routes = new HashMap<>();
    /** Checkout pages by host + path, given the token of the query. */
    private final Map<String, Function<String, String>> pages = new HashMap<>();
    private final HttpsServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    WebServer(State state, String keystore) throws Exception {
        this.state = state;
        billRoutes();
        buyRoutes();
        routes.put("api.service.example/ksp-prod/lapor.php", this::complaintAddress);
        routes.put("api.complaints.example/komplen_prod/kirim_komplain.php", this::fileComplaint);
        routes.put("api.service.example/komplen_prod/refstatus_komplen.php", this::complaints);
        routes.put("api.complaints.example/komplen_prod/refstatus_detail.php", this::complaintSteps);
        routes.put("api.service.example/ksp-prod/splash1.php", this::splash);
        routes.put("api.service.example/ksp-prod/splash1_eresidence.php", this::splashAnyone);
        routes.put("api.portal.example/ksp-prod/logobaru.php", this::logo);
        routes.put("api.service.example/ksp-prod/promo.php", this::promo);
        routes.put("api.service.example/warung_prod/reftoko.php", this::shops);

        routes.put("api.service.example/warung_prod/refkategori.php", this::categories);
        routes.put("api.service.example/warung_prod/refbarang.php", this::items);
        routes.put("api.shop-server.example/warung_prod/refstatus_trx.php", this::orders);
        routes.put("api.service.example/warung_prod/refstatus_trx.php", this::orders);
        routes.put("api.shop-server.example/warung_prod/refstatus_detail.php", this::orderLines);
        routes.put("api.shop-server.example/warung_prod/refstatus_pengiriman.php", this::orderSteps);
        // points catalogue, notifications, guide
        routes.put("api.service.example/ksp-prod/reftukarpoint.php", this::rewards);
        routes.put("api.service.example/ksp-prod/refnotif.php", this::notifs);
        // top-up denominations (amount|amount|..., also the donation amounts) and fees: the same for everyone
        for (String[] d : state.amounts) routes.put("api.service.example/ksp-prod/" + d[0] + ".php", p -> String.join("|", Arrays.asList(d).subList(1, d.length)));
        for (String[] t : state.topups) if (!t[4].isEmpty()) routes.put("api.service.example/ksp-prod/" + t[4] + ".php", p -> t[3]);
        routes.put("api.server.example/ksp-prod/panduan_app_v1.php", this::guide);
        for (State.Group g : state.groups) routes.put("api.server.example/guide/" + g.code() + ".html", p -> guidePage(g));
        History.routes(state, routes);
        // guides of the virtual accounts and transfer banks, checkout pages
        routes.put("api.server.example/ksp-prod/refguide_va.php", p -> methodGuide("refva", p));
        routes.put("api.server.example/ksp-prod/refguide_tf.php", p -> methodGuide("refnorektransfer", p));
        for (String[] m : state.methods)
            if (m[0].equals("refva") || m[0].equals("refnorektransfer"))
                routes.put("api.server.example/guide/" + m[1] + ".html", p -> methodGuidePage(m));
        pages.put("api.payment.example/checkout/payment-method/", this::checkoutPage);
        pages.put("api.payment.example/checkout/pay", t -> settle(t, "paid"));
        pages.put("api.payment.example/checkout/cancel", t -> settle(t, "cancelled"));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(StubServer.HOST, PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getRawPath();
        byte[] body;
        String type = path.endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
        if (host.equals("api.server.example") && path.startsWith("/img_") && path.endsWith(".png")) {
            body = png(0x404040 | (path.hashCode() & 0xBFBFBF));
            type = "image/png";
        } else if (pages.containsKey(host + path)) {
            String token = "";
            for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
                if (kv.startsWith("token=")) token = kv.substring(6);
            synchronized (state) {
                body = pages.get(host + path).apply(token).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[stubserver] https " + host + path);
            type = "text/html; charset=UTF-8";
        } else {
            Function<String[], String> route = routes.get(host + path);
            String answer;
            if (route == null) {
                answer = "err|Layanan tidak dikenal";
            } else {
                String[] p = fields(ex.getRequestURI().getRawQuery());
                synchronized (state) {
                    answer = route.apply(p);
                }
            }
            System.out.println("[stubserver] https " + host + path + " -> " + (answer.startsWith("err") ? answer : "ok"));
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The '|' fields of the id value, or none if it cannot be read. */
    static String[] fields(String rawQuery) {
        if (rawQuery == null) return new String[0];
        for (String kv : rawQuery.split("&")) {
            if (!kv.startsWith("id=")) continue;
            String v = kv.substring(3).replace(' ', '+');
            int tail = v.matches(".*[0-9a-f]{32}") ? 37 : 5;
            if (v.length() < 5 + tail) return new String[0];
            try {
                String text = new String(Base64.getDecoder().decode(v.substring(5, v.length() - tail)), StandardCharsets.UTF_8);
                return text.split("\\|", -1);
            } catch (IllegalArgumentException e) {
                return new String[0];
            }
        }
        return new String[0];
    }

    static String at(String[] p, int i) {
        return i < p.length ? p[i] : "";
    }

    private static boolean matches(String pattern, String value) {
        return pattern.equals("*") || pattern.equals(value);
    }

    // Complaints: USER (field 3) must be known and in the group that KdBank|KdMbis|KdMain (0-2) name.
    private State.User complainant(String[] p) {
        State.User u = state.user(at(p, 3));
        return u != null && u.kdbank.equals(at(p, 0)) && u.kdmbis.equals(at(p, 1)) && u.kdmain.equals(at(p, 2)) ? u : null;
    }

    // lapor.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei: where to send a complaint.
    private String complaintAddress(String[] p) {
        if (state.user(at(p, 1)) == null) return "err|Pengguna tidak dikenal";
        return "https://api.complaints.example:" + PORT + "/komplen_prod/kirim_komplain.php|";
    }

    // kirim_komplain.php, id = KdBank|KdMbis|KdMain|USER|subject|message|location: records the
    // complaint with a REQUEST step; answers its ticket.
    private String fileComplaint(String[] p) {
        State.User u = complainant(p);
        if (u == null) return "err|Pengguna tidak dikenal";
        if (at(p, 4).trim().isEmpty() || at(p, 5).trim().isEmpty()) return "err|Subject dan Pesan Tidak Boleh Kosong !";
        State.Complaint c = new State.Complaint(String.format("K%04d", state.complaints.size() + 1), u.id, at(p, 4), at(p, 5), at(p, 6));
        c.steps.add(new String[]{LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
                LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")), "REQUEST", "Komplain diterima"});
        state.complaints.add(c);
        return c.ticket + "|Komplain diterima";
    }

    // refstatus_komplen.php, id = KdBank|KdMbis|KdMain|USER: the user's complaints, newest first,
    // ticket~date filed (dd-MM-yyyy)~subject~message~status~image (konten_komplain's order).
    private String complaints(String[] p) {
        State.User u = complainant(p);
        if (u == null) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Complaint c : state.complaints) {
            if (!c.user.equals(u.id)) continue;
            String d = c.steps.get(0)[0];
            out.add(0, c.ticket + "~" + d.substring(6) + "-" + d.substring(4, 6) + "-" + d.substring(0, 4) + "~" + c.subject
                    + "~" + c.message + "~" + c.last()[2] + "~" + IMAGES + "/img_komplain/" + c.last()[2].toLowerCase() + ".png");
        }
        return out.isEmpty() ? "err|Belum ada komplain" : String.join("|", out);
    }

    // refstatus_detail.php, id = KdBank|KdMbis|KdMain|USER|ticket: the complaint's steps,
    // ticket~date (yyyyMMdd)~time (HHmmss)~status~note (detailstatuskomplain's order).
    private String complaintSteps(String[] p) {
        State.User u = complainant(p);
        State.Complaint c = state.complaint(at(p, 4));
        if (u == null || c == null || !c.user.equals(u.id)) return "err|Komplain tidak ditemukan";
        List<String> out = new ArrayList<>();
        for (String[] s : c.steps) out.add(c.ticket + "~" + String.join("~", s));
        return String.join("|", out);
    }

    // splash1.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|KdBank: the splash image of the user's group.
    private String splash(String[] p) {
        State.User u = state.user(at(p, 1));
        if (u == null) return "err|Pengguna tidak dikenal";
        State.Group g = state.group(u);
        return IMAGES + "/img_splash/" + g.code() + ".png|" + g.bank;
    }

    // splash1_eresidence.php, the same id, usually all "null" before a login: the general splash
    // image unless the user or the codes name a group.
    private String splashAnyone(String[] p) {
        State.User u = state.user(at(p, 1));
        State.Group g = u != null ? state.group(u) : state.group(at(p, 5), at(p, 4), at(p, 3));
        return g == null ? IMAGES + "/img_splash/umum.png|" : IMAGES + "/img_splash/" + g.code() + ".png|" + g.bank;
    }

    // logobaru.php, id = " | | |KdMain|KdMbis|KdBank": the folder of the group's logos; the app adds
    // "<serial>.png".
    private String logo(String[] p) {
        State.Group g = state.group(at(p, 5), at(p, 4), at(p, 3));
        if (g == null) return "err|Logo tidak ditemukan";
        return IMAGES + "/img_logo/" + g.code() + "/|" + g.bank;
    }

    // promo.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|KdBank: image~text records of the group.
    private String promo(String[] p) {
        List<String> out = new ArrayList<>();
        for (String[] r : state.promos)
            if (matches(r[0], at(p, 5)) && matches(r[1], at(p, 4)) && matches(r[2], at(p, 3)))
                out.add(IMAGES + "/img_promo/" + r[3] + ".png~" + r[4]);
        return out.isEmpty() ? "err|Tidak ada promo" : String.join("|", out);
    }

    // The product lists (E10: <list>.php, id = HakAkses|USER|KdAgent|KdMain|USER|PASS|OTP|Imei), the
    // e-Billing products (refkom.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei) and the
    // payment-method lists (refinstan, refnorektransfer, refva, refkk, refritel: the same for everyone).
    private void billRoutes() {
        for (String[] p : state.products) {
            String list = p[0];
            String host = list.equals("refkom") ? "api.server.example" : "api.service.example";
            routes.put(host + "/ksp-prod/" + list + ".php", q -> products(list, q));
        }
        for (String[] m : state.methods) {
            String list = m[0];
            routes.put("api.service.example/ksp-prod/" + list + ".php", q -> methods(list));
        }
    }

    // A list's products for a known user: code-name-image records (E10, which can take no "err": an
    // empty answer instead), or code~name for refkom.
    private String products(String list, String[] p) {
        boolean kom = list.equals("refkom");
        if (state.user(at(p, 1)) == null) return kom ? "err|Pengguna tidak dikenal" : "";
        List<String> out = new ArrayList<>();
        for (String[] r : state.products)
            if (r[0].equals(list)) out.add(kom ? r[1] + "~" + r[2] : r[1] + "-" + r[2] + "-" + IMAGES + "/img_produk/" + r[3] + ".png");
        return String.join("|", out);
    }

    // What can be bought: pulsa and data packages (E11), PLN token nominals (E18), vouchers (E19).
    private void buyRoutes() {
        routes.put("api.service.example/ksp-prod/refdenompulsa_v3.php", this::phoneDenoms);
        routes.put("api.payment.example/ksp-prod/denom_prepaid.php", this::tokenDenoms);
        routes.put("api.service.example/ksp-prod/refprdbeli_m.php", this::vouchers);
    }

    // refdenompulsa_v3.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|4-digit prefix|002 (pulsa) or 003
    // (data): the denominations of the prefix's operator, name-Harga Rp.price-code[-description].
    private String phoneDenoms(String[] p) {
        if (state.user(at(p, 1)) == null) return "err|Pengguna tidak dikenal";
        String op = state.operator(at(p, 5));
        if (op == null) return "err|Nomor berawalan " + at(p, 5) + " tidak dikenal";
        List<String> out = new ArrayList<>();
        for (String[] d : state.denoms)
            if (d[0].equals(at(p, 6)) && d[1].equals(op)) out.add(d[3] + "-Harga Rp." + d[4] + "-" + d[2] + (d[5].isEmpty() ? "" : "-" + d[5]));
        return out.isEmpty() ? "err|Denom tidak ada" : String.join("|", out);
    }

    // denom_prepaid.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei: the token
    // nominals (no "err" can be read there: empty instead).
    private String tokenDenoms(String[] p) {
        List<String> out = new ArrayList<>();
        for (String[] d : state.denoms) if (d[0].equals("601") && state.user(at(p, 1)) != null) out.add(d[4]);
        return String.join("|", out);
    }

    // refprdbeli_m.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|kdd|kdprd|Imei: the
    // vouchers of product kdprd + kdd, name-Harga Rp.price (with dots)-code.
    private String vouchers(String[] p) {
        if (state.user(at(p, 1)) == null) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (String[] d : state.denoms)
            if (d[0].equals(at(p, 9) + at(p, 8))) out.add(d[3] + "-Harga Rp." + String.format("%,d", Long.parseLong(d[4])).replace(',', '.') + "-" + d[2]);
        return out.isEmpty() ? "err|Produk tidak ada" : String.join("|", out);
    }

    // code~name~logo~fee fields records of a payment-method list.
    private String methods(String list) {
        List<String> out = new ArrayList<>();
        for (String[] m : state.methods) {
            if (!m[0].equals(list)) continue;
            List<String> f = new ArrayList<>(Arrays.asList(m).subList(1, m.length));
            f.set(2, IMAGES + "/img_bank/" + f.get(2) + ".png");
            out.add(String.join("~", f));
        }
        return String.join("|", out);
    }

    // reftoko.php, id = KdBank|KdMbis|KdMain|USER|OTP: the group's shops, 11 '~' fields each:
    // code~name~address~phone~picture~opens~closes~open now (1/0)~logo~delivery fee~service fee.
    private String shops(String[] p) {
        List<String> out = new ArrayList<>();
        String now = LocalTime.now().toString().substring(0, 5);
        for (String[] s : state.shops) {
            if (!(s[0].equals(at(p, 0)) && s[1].equals(at(p, 1)) && s[2].equals(at(p, 2)))) continue;
            String open = now.compareTo(s[7]) >= 0 && now.compareTo(s[8]) < 0 ? "1" : "0";
            out.add(s[3] + "~" + s[4] + "~" + s[5] + "~" + s[6] + "~" + IMAGES + "/img_toko/" + s[3] + ".png~"
                    + s[7] + "~" + s[8] + "~" + open + "~" + IMAGES + "/img_toko/" + s[3] + "_logo.png~" + s[9] + "~" + s[10]);
        }
        return out.isEmpty() ? "err|Tidak ada toko" : String.join("|", out);
    }

    // The shop's categories and items and the users' orders.

    /** The shop coded p[i] if it belongs to the group p[0..2], or null. */
    private String[] shopOf(String[] p, int i) {
        for (String[] s : state.shops)
            if (s[3].equals(at(p, i)) && s[0].equals(at(p, 0)) && s[1].equals(at(p, 1)) && s[2].equals(at(p, 2))) return s;
        return null;
    }

    // refkategori.php, id = KdBank|KdMbis|KdMain|kdtoko|USER|OTP: the shop's categories, code~name~picture.
    private String categories(String[] p) {
        if (shopOf(p, 3) == null) return "err|Toko tidak dikenal";
        List<String> out = new ArrayList<>();
        for (String[] c : state.categories)
            if (c[0].equals(at(p, 3))) out.add(c[1] + "~" + c[2] + "~" + IMAGES + "/img_kategori/" + c[1] + ".png");
        return out.isEmpty() ? "err|Belum ada kategori" : String.join("|", out);
    }

    // refbarang.php, id = KdBank|KdMbis|KdMain|kdtoko|kdkategori|USER|OTP: the category's items,
    // category~code~name~price~price after discount~discount %~description~picture~tersedia/habis.
    private String items(String[] p) {
        if (shopOf(p, 3) == null) return "err|Toko tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Item it : state.items)
            if (it.shop.equals(at(p, 3)) && it.category.equals(at(p, 4)))
                out.add(it.category + "~" + it.code + "~" + it.name + "~" + it.price + "~" + it.sellPrice() + "~" + it.discount
                        + "~" + it.note + "~" + IMAGES + "/img_barang/" + it.code + ".png~" + (it.stock > 0 ? "tersedia" : "habis"));
        return out.isEmpty() ? "err|Belum ada barang" : String.join("|", out);
    }

    /** The user p[3] if the group p[0..2] is theirs, or null. */
    private State.User member(String[] p) {
        State.User u = state.user(at(p, 3));
        return u != null && state.group(u) == state.group(at(p, 0), at(p, 1), at(p, 2)) ? u : null;
    }

    /** The order p[4] of that user, or null. */
    private State.Order order(String[] p) {
        State.User u = member(p);
        for (State.Order o : state.orders) if (u != null && o.user.equals(u.id) && o.no.equals(at(p, 4))) return o;
        return null;
    }

    // refstatus_trx.php, id = KdBank|KdMbis|KdMain|USER: the user's orders, no.~date (dd-MM-yyyy)~status of the last step.
    private String orders(String[] p) {
        State.User u = member(p);
        if (u == null) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Order o : state.orders) {
            if (!o.user.equals(u.id)) continue;
            String d = o.steps.get(0)[0];
            out.add(o.no + "~" + d.substring(6) + "-" + d.substring(4, 6) + "-" + d.substring(0, 4) + "~" + o.steps.get(o.steps.size() - 1)[2]);
        }
        return out.isEmpty() ? "err|Belum ada pesanan" : String.join("|", out);
    }

    // refstatus_detail.php, id = KdBank|KdMbis|KdMain|USER|order no.: the order's lines, name~qty~amount.
    private String orderLines(String[] p) {
        State.Order o = order(p);
        if (o == null) return "err|Pesanan tidak ditemukan";
        List<String> out = new ArrayList<>();
        for (String[] l : o.lines) out.add(l[1] + "~" + l[2] + "~" + Long.parseLong(l[2]) * Long.parseLong(l[3]));
        return String.join("|", out);
    }

    // refstatus_pengiriman.php, the same id: the order's status steps, yyyyMMdd~HHmmss~status.
    private String orderSteps(String[] p) {
        State.Order o = order(p);
        if (o == null) return "err|Pesanan tidak ditemukan";
        List<String> out = new ArrayList<>();
        for (String[] s : o.steps) out.add(String.join("~", s));
        return String.join("|", out);
    }

    // reftukarpoint.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei: the rewards
    // the points buy, code-name (cost) each, then the donation programs, code-name. The points
    // exchange and the donation screen ask for it alike.
    private String rewards(String[] p) {
        if (state.user(at(p, 1)) == null) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (String[] r : state.rewards) out.add(r[0] + "-" + r[1] + " (" + r[2] + " point)");
        for (String[] d : state.donations) out.add(d[0] + "-" + d[1]);
        return out.isEmpty() ? "err|Tidak ada hadiah" : String.join("|", out);
    }

    // refnotif.php, the same id: the user's notifications, newest first, date~time~text each.
    private String notifs(String[] p) {
        State.User u = state.user(at(p, 1));
        if (u == null || !state.pinIs(u, at(p, 6))) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (String[] n : state.notifs) if (n[0].equals(u.id)) out.add(0, n[1] + "~" + n[2] + "~" + n[3]);
        return out.isEmpty() ? "err|Tidak ada notifikasi" : String.join("|", out);
    }

    // panduan_app_v1.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|KdBank|er: the guide page of the group.
    private String guide(String[] p) {
        State.Group g = state.group(at(p, 5), at(p, 4), at(p, 3));
        if (g == null) return "err|Panduan tidak ditemukan";
        return IMAGES + "/guide/" + g.code() + ".html";
    }

    private String guidePage(State.Group g) {
        return "<html><body><h3>Panduan " + g.bank + "</h3><p>Isi saldo, bayar tagihan dan beli pulsa dari menu Home; "
                + "tukar point, laporan dan ubah PIN dari menu Akun.</p><p>Bantuan: " + g.csPhone + ", WhatsApp "
                + g.csWa + ", " + g.csEmail + "</p></body></html>";
    }

    // refguide_va.php / refguide_tf.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|bank code: its guide page.
    private String methodGuide(String list, String[] p) {
        if (state.user(at(p, 1)) == null || state.method(list, at(p, 5)) == null) return "err|Panduan tidak ditemukan";
        return IMAGES + "/guide/" + at(p, 5) + ".html";
    }

    private String methodGuidePage(String[] m) {
        String[] a = state.account(m[1]);
        String steps = a != null ? "<li>Transfer ke rekening " + a[1] + " a.n. " + a[2] + "</li><li>Kirim tepat sejumlah yang tertera, "
                + "termasuk kode unik</li>" : "<li>Pilih menu Bayar / Virtual Account</li><li>Masukkan kode pembayaran</li>"
                + "<li>Periksa nama dan jumlah, lalu konfirmasi</li>";
        return "<html><body><h3>Panduan pembayaran " + m[2] + "</h3><ol>" + steps + "</ol></body></html>";
    }

    // The checkout page of a token: what is paid and how much, with "Bayar" and "Batal" links.
    private String checkoutPage(String token) {
        State.Checkout c = state.checkout(token);
        if (c == null || c.code != null || !c.token.equals(token)) return "<html><body>Transaksi tidak ditemukan</body></html>";
        if (!c.status.equals("open")) return "<html><body>Transaksi " + c.ref + " sudah selesai</body></html>";
        State.Bill b = state.bill(c.bill);
        return "<html><body><h3>Pembayaran " + c.method + "</h3><p>" + c.ref + ": IDPEL " + (b == null ? c.sale : b.id + " " + b.name) + "</p><p>Total Rp "
                + String.format("%,d", c.amount).replace(',', '.') + "</p><a href=\"/checkout/pay?token=" + token
                + "\">Bayar</a> <a href=\"/checkout/cancel?token=" + token + "\">Batal</a></body></html>";
    }

    // The page's links: an open checkout becomes paid or cancelled.
    private String settle(String token, String status) {
        State.Checkout c = state.checkout(token);
        if (c == null || c.code != null || !c.token.equals(token) || !c.status.equals("open"))
            return "<html><body>Transaksi tidak ditemukan</body></html>";
        c.status = status;
        return "<html><body>Pembayaran " + c.ref + (status.equals("paid") ? " berhasil" : " dibatalkan") + "</body></html>";
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(head);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", head.toByteArray());
        chunk(d, "IDAT", pixels.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
