// Stand-in for the app's payment server, which cannot be had here: its records. Loaded from the plain
// data file (format described at the top of stubs/server/data.txt) and then kept in memory: accounts
// with PIN hashes, trusted devices, balances and points, registrations waiting for OTP and PIN, the
// OTPs "sent" (written to System.out), the shops' items with their stock and the users' shop orders,
// the points rewards, each user's notifications, transactions and point movements, the payments made
// outside the balance (codes to pay at a bank or outlet, transfer tickets, card and wallet checkouts).
// Callers hold the lock of this object while they use it.
package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {

    static class Group {
        String kdbank, kdmbis, kdmain, bank, csPhone, csWa, csEmail, news;

        String code() {
            return kdbank + kdmbis + kdmain;
        }
    }

    static class User {
        String id, phone, name, email, pinHash, serial, kdbank, kdmbis, kdmain, kdagent, access;
        String address, city, province;
        long receipt, balance, points;
        final Set<String> devices = new LinkedHashSet<>();
        String loginOtp, forgotOtp;
        boolean forgotChecked;
    }

    /** A shop's item; its stock says whether it can be bought. */
    static class Item {
        String shop, category, code, name, note;
        long price;
        int discount, stock;

        long sellPrice() {
            return price - price * discount / 100;
        }
    }

    /** A shop order of a user: lines {item code, name, qty, unit price} and status steps {yyyyMMdd, HHmmss, status}. */
    static class Order {
        String user, no, shop;
        long ongkir, layanan;
        final List<String[]> lines = new ArrayList<>();
        final List<String[]> steps = new ArrayList<>();

        long total() {
            long t = ongkir + layanan;
            for (String[] l : lines) t += Long.parseLong(l[2]) * Long.parseLong(l[3]);
            return t;
        }
    }

    /** A registration between 003 (details) and 018 (PIN). */
    static class Registration {
        String id, phone, name, email, device, serial, otp;
        boolean otpChecked;
    }

    /** A complaint and its status steps (date, time, status, note), the last one its status now. */
    static class Complaint {
        final String ticket, user, subject, message, location;
        final List<String[]> steps = new ArrayList<>();

        Complaint(String ticket, String user, String subject, String message, String location) {
            this.ticket = ticket; this.user = user; this.subject = subject; this.message = message; this.location = location;
        }

        String[] last() {
            return steps.get(steps.size() - 1);
        }
    }

    final List<Complaint> complaints = new ArrayList<>();

    Complaint complaint(String ticket) {
        for (Complaint c : complaints) if (c.ticket.equals(ticket)) return c;
        return null;
    }

    final List<Group> groups = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<String> provinces = new ArrayList<>();
    final List<String[]> promos = new ArrayList<>();
    final List<String[]> shops = new ArrayList<>();
    final List<String[]> categories = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<String[]> rewards = new ArrayList<>();
    /** denomination list, code, name, fee, fee list; denomination lists (list, amounts); wallets
     *  (top-up code, number, holder); donation programs (code, name) */
    final List<String[]> topups = new ArrayList<>(), amounts = new ArrayList<>(), wallets = new ArrayList<>(), donations = new ArrayList<>();
    final List<String[]> notifs = new ArrayList<>();
    final Map<String, Registration> registrations = new HashMap<>();
    final Map<String, String> lastOtp = new HashMap<>();

    /** A customer's bill of a product (postpaid, e-Billing); paid by a 170000 payment. */
    static class Bill {
        String product, id, year, name, period;
        long amount, fee;
        boolean paid;
    }

    /** A payment made, as a history or report shows it: dates yyyyMMdd, times HHmmss; sn = the token, voucher
     *  code or serial it gave, else its reference. */
    static class Transaction {
        String date, time, product, name, id, status, reference, sn;
        long amount;
    }

    /** A payment outside the balance: a transfer ticket (580000/024) and the code to pay it by (370005),
     *  a virtual account or outlet code (370005), or a card or wallet checkout with its page (330000/330001).
     *  status: open, paid or cancelled (on the checkout page), used (the bill paid with it, 170000). A purchase or
     *  shop order has no bill: sale = its number, meter, customer id or shop code. */
    static class Checkout {
        String user, method, bill = "", sale = "", ref, token, session, code, order;
        long amount;
        String status = "open";
    }

    final List<Checkout> checkouts = new ArrayList<>();
    /** bank code, account no., holder */
    final List<String[]> accounts = new ArrayList<>();

    /** list, code, name, image */
    final List<String[]> products = new ArrayList<>();
    /** list, code, name, image, fee fields */
    final List<String[]> methods = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    /** operators: name, prefixes; denoms: product, operator, code, name, price, description; meters: no., name, tariff, fee */
    final List<String[]> operators = new ArrayList<>(), denoms = new ArrayList<>(), meters = new ArrayList<>();
    /** Each user's payments by user id, oldest first. */
    final Map<String, List<Transaction>> transactions = new HashMap<>();
    /** Each user's point movements, oldest first: user id, yyyyMMddHHmmss, points spent, points earned, note. */
    final List<String[]> pointMoves = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    State(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "product":
                    products.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "method":
                    methods.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "account":
                    accounts.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "operator":
                    operators.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "denom":
                    denoms.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "meter":
                    meters.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "bill": {
                    Bill b = new Bill();
                    b.product = f[1]; b.id = f[2]; b.year = f[3]; b.name = f[4]; b.period = f[5];
                    b.amount = Long.parseLong(f[6]); b.fee = Long.parseLong(f[7]);
                    bills.add(b);
                    break;
                }
                case "complaint":
                    complaints.add(new Complaint(f[1], f[2], f[3], f[4], f[5]));
                    break;
                case "step":
                    complaint(f[1]).steps.add(Arrays.copyOfRange(f, 2, 6));
                    break;
                case "group": {
                    Group g = new Group();
                    g.kdbank = f[1]; g.kdmbis = f[2]; g.kdmain = f[3]; g.bank = f[4];
                    g.csPhone = f[5]; g.csWa = f[6]; g.csEmail = f[7]; g.news = f[8];
                    groups.add(g);
                    break;
                }
                case "user": {
                    User u = new User();
                    u.id = f[1]; u.phone = f[2]; u.name = f[3]; u.email = f[4];
                    u.pinHash = f[5].matches("[0-9a-f]{32}") ? f[5] : md5(f[5]);
                    u.serial = f[6]; u.kdbank = f[7]; u.kdmbis = f[8]; u.kdmain = f[9]; u.kdagent = f[10];
                    u.access = f[11]; u.receipt = Long.parseLong(f[12]);
                    u.balance = Long.parseLong(f[13]); u.points = Long.parseLong(f[14]);
                    u.address = f[15]; u.city = f[16]; u.province = f[17];
                    for (String d : f[18].split(",")) if (!d.isEmpty()) u.devices.add(d);
                    users.add(u);
                    break;
                }
                case "province":
                    provinces.add(f[1]);
                    break;
                case "promo":
                    promos.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "shop":
                    shops.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "category":
                    categories.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "item": {
                    Item it = new Item();
                    it.shop = f[1]; it.category = f[2]; it.code = f[3]; it.name = f[4]; it.note = f[5];
                    it.price = Long.parseLong(f[6]); it.discount = Integer.parseInt(f[7]); it.stock = Integer.parseInt(f[8]);
                    items.add(it);
                    break;
                }
                case "order": {
                    Order o = new Order();
                    o.user = f[1]; o.no = f[2]; o.shop = f[3]; o.ongkir = Long.parseLong(f[4]);
                    o.layanan = Long.parseLong(f[5]);
                    for (String l : f[6].split(",")) {
                        Item it = item(o.shop, l.split(":")[0]);
                        o.lines.add(new String[]{it.code, it.name, l.split(":")[1], String.valueOf(it.sellPrice())});
                    }
                    for (String st : f[7].split(","))
                        o.steps.add(new String[]{st.substring(0, 8), st.substring(8, 14), st.substring(15)});
                    orders.add(o);
                    break;
                }
                case "reward":
                    rewards.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "topup":
                    topups.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "amounts":
                    amounts.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "wallet":
                    wallets.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "donation":
                    donations.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "notif":
                    notifs.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                case "trx": {
                    Transaction t = new Transaction();
                    t.date = f[2]; t.time = f[3]; t.product = f[4]; t.name = f[5]; t.id = f[6];
                    t.amount = Long.parseLong(f[7]); t.status = f[8]; t.reference = f[9]; t.sn = f[9];
                    transactions.computeIfAbsent(f[1], k -> new ArrayList<>()).add(t);
                    break;
                }
                case "point":
                    pointMoves.add(Arrays.copyOfRange(f, 1, f.length));
                    break;
                default:
                    throw new IOException("unknown record in " + data + ": " + line);
            }
        }
    }

    /** The user whose id or phone number is key, or null. */
    User user(String key) {
        for (User u : users) if (u.id.equals(key) || u.phone.equals(key)) return u;
        return null;
    }

    Item item(String shop, String code) {
        for (Item it : items) if (it.shop.equals(shop) && it.code.equals(code)) return it;
        return null;
    }

    Group group(String kdbank, String kdmbis, String kdmain) {
        for (Group g : groups)
            if (g.kdbank.equals(kdbank) && g.kdmbis.equals(kdmbis) && g.kdmain.equals(kdmain)) return g;
        return null;
    }

    Group group(User u) {
        return group(u.kdbank, u.kdmbis, u.kdmain);
    }

    boolean pinIs(User u, String pin) {
        return u.pinHash.equals(md5(pin));
    }

    /** The product with this code: list, code, name, image; or null. */
    String[] product(String code) {
        for (String[] p : products) if (p[1].equals(code)) return p;
        return null;
    }

    /** The bill of a product's customer; one with a tax year only when asked as id + year. */
    Bill bill(String product, String id, String idYear) {
        for (Bill b : bills)
            if (b.product.equals(product) && b.id.equals(id) && (b.year.isEmpty() || idYear.equals(id + b.year))) return b;
        return null;
    }

    /** The bill with this customer id, or null. */
    Bill bill(String id) {
        for (Bill b : bills) if (b.id.equals(id)) return b;
        return null;
    }

    /** The method of a list with this code: list, code, name, image, fee fields; or null. */
    String[] method(String list, String code) {
        for (String[] m : methods) if (m[0].equals(list) && m[1].equals(code)) return m;
        return null;
    }

    String[] account(String bank) {
        for (String[] a : accounts) if (a[0].equals(bank)) return a;
        return null;
    }

    /** The checkout with this reference or page token, or null. */
    Checkout checkout(String key) {
        for (Checkout c : checkouts) if (key.equals(c.ref) || key.equals(c.token)) return c;
        return null;
    }

    /** A new checkout of a user's bill with a method: reference, page token and session made here. */
    Checkout newCheckout(User u, String method, Bill b, long amount) {
        Checkout c = new Checkout();
        c.user = u.id; c.method = method; c.bill = b == null ? "" : b.id; c.amount = amount;
        c.ref = String.format("TRX%06d", checkouts.size() + 1);
        c.token = String.format("%016x", random.nextLong());
        c.session = String.format("SES%06d", checkouts.size() + 1);
        checkouts.add(c);
        return c;
    }

    /** The operator of a phone number (0xxx...) by its first four digits, or null. */
    String operator(String number) {
        for (String[] o : operators)
            for (String prefix : o[1].split(",")) if (number.startsWith(prefix)) return o[0];
        return null;
    }

    /** The denomination or meter whose code or number is key, or null. */
    static String[] find(List<String[]> records, int field, String key) {
        for (String[] r : records) if (r[field].equals(key)) return r;
        return null;
    }

    /** Records a payment of the user made now and adds a notification of it to the user's inbox. */
    Transaction record(User u, String[] product, String id, long amount, String reference) {
        Transaction t = new Transaction();
        LocalDateTime now = LocalDateTime.now();
        t.date = now.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        t.time = now.format(DateTimeFormatter.ofPattern("HHmmss"));
        t.product = product[1]; t.name = product[2]; t.id = id; t.amount = amount;
        t.status = "TRANSAKSI BERHASIL"; t.reference = reference; t.sn = reference;
        transactions.computeIfAbsent(u.id, k -> new ArrayList<>()).add(t);
        addNotif(u, "Transaksi " + t.name + " " + id + " Rp " + String.format("%,d", amount).replace(',', '.') + " berhasil");
        return t;
    }

    /** Records points spent or earned now. */
    void pointMove(User u, long spent, long earned, String note) {
        pointMoves.add(new String[]{u.id, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
                String.valueOf(spent), String.valueOf(earned), note});
    }

    /** Makes a new 6-digit OTP for a phone and "sends" it: the server's log is the only place it goes. */
    String sendOtp(String phone, String purpose, String channel) {
        String otp = String.format("%06d", random.nextInt(1000000));
        lastOtp.put(phone, otp);
        System.out.println("[stubserver] OTP " + otp + " for " + phone + " (" + purpose + ", via " + channel + ")");
        return otp;
    }

    Registration startRegistration(String phone, String name, String email, String device, String serial) {
        Registration r = new Registration();
        r.id = String.format("U%04d", users.size() + registrations.size() + 1);
        while (user(r.id) != null || registrations.containsKey(r.id)) r.id = "U" + (Integer.parseInt(r.id.substring(1)) + 1);
        r.phone = phone; r.name = name; r.email = email; r.device = device; r.serial = serial;
        r.otp = sendOtp(phone, "registration", "SMS");
        registrations.put(r.id, r);
        return r;
    }

    /** Turns a checked registration into an account in the first group, with the next free agent code. */
    User finishRegistration(Registration r, String pin) {
        Group g = groups.get(0);
        int agent = 0;
        for (User o : users) if (group(o) == g) agent = Math.max(agent, Integer.parseInt(o.kdagent));
        User u = new User();
        u.id = r.id; u.phone = r.phone; u.name = r.name; u.email = r.email; u.pinHash = md5(pin);
        u.serial = r.serial; u.kdbank = g.kdbank; u.kdmbis = g.kdmbis; u.kdmain = g.kdmain;
        u.kdagent = String.format("%02d", agent + 1); u.access = "2";
        u.address = ""; u.city = ""; u.province = "";
        if (!r.device.isEmpty()) u.devices.add(r.device);
        users.add(u);
        registrations.remove(r.id);
        return u;
    }

    String[] reward(String code) {
        for (String[] r : rewards) if (r[0].equals(code)) return r;
        return null;
    }

    /** The top-up with this code, or null. */
    String[] topup(String code) {
        for (String[] t : topups) if (t[1].equals(code)) return t;
        return null;
    }

    /** Whether amount is one of the denomination list's. */
    boolean denomination(String list, long amount) {
        for (String[] d : amounts) if (d[0].equals(list) && Arrays.asList(d).contains(String.valueOf(amount))) return true;
        return false;
    }

    /** The holder of a top-up's wallet or card number, or null. */
    String holder(String code, String number) {
        for (String[] w : wallets) if (w[0].equals(code) && w[1].equals(number)) return w[2];
        return null;
    }

    String[] donation(String code) {
        for (String[] d : donations) if (d[0].equals(code)) return d;
        return null;
    }

    /** Adds a notification, dated now, to the user's inbox. */
    void addNotif(User u, String text) {
        LocalDateTime now = LocalDateTime.now();
        notifs.add(new String[]{u.id, now.format(DateTimeFormatter.ofPattern("yyyyMMdd")), now.format(DateTimeFormatter.ofPattern("HHmmss")), text});
    }

    /** Lowercase hex MD5 of the ISO-8859-1 bytes, as the app's param.MD5 makes it. */
    static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1")))
                s.append(String.format("%02x", b));
            return s.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
