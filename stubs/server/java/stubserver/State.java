// Stand-in for the app's payment server, which cannot be had here: its records. Loaded from the plain
// data file (format described at the top of stubs/server/data.txt) and then kept in memory: accounts
// with PIN hashes, trusted devices, balances and points, registrations waiting for OTP and PIN, and
// the OTPs "sent" (written to System.out). Callers hold the lock of this object while they use it.
package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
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
    final Map<String, Registration> registrations = new HashMap<>();
    final Map<String, String> lastOtp = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    State(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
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
