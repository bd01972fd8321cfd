// Stand-in for the app's payment server, which cannot be had here: its transaction history
// (historitrx, historitrx_detail) and reports (reflap_t and the report files), worked out from
// State's per-user transactions and point movements. Records are '~' between, '^' within for the
// history, '|' between, '~' within for the reports; report errors are "err" + the text the app shows.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static stubserver.WebServer.at;

class History {

    private static final String OK = "TRANSAKSI BERHASIL";
    private final State state;

    private History(State state) {
        this.state = state;
    }

    static void routes(State state, Map<String, Function<String[], String>> routes) {
        History h = new History(state);
        routes.put("api.server.example/ksp-prod/historitrx.php", h::list);
        routes.put("api.service.example/ksp-prod/historitrx.php", h::list);
        routes.put("api.server.example/ksp-prod/historitrx_detail.php", h::detail);
        routes.put("api.reports.example/ksp-prod/reflap_t.php", h::types);
        routes.put("api.reports.example/ksp-prod/rincianlkt_m.php", h::itemised);
        routes.put("api.reports.example/ksp-prod/rekaplkt_m.php", h::recap);
        routes.put("api.reports.example/ksp-prod/rkloket_m.php", h::statement);
        routes.put("api.reports.example/ksp-prod/rkpoint_m.php", h::points);
    }

    /** The user p[user] if p[pin] is their PIN, or null. */
    private State.User user(String[] p, int user, int pin) {
        State.User u = state.user(at(p, user));
        return u != null && state.pinIs(u, at(p, pin)) ? u : null;
    }

    private List<State.Transaction> all(State.User u) {
        return state.transactions.getOrDefault(u.id, new ArrayList<>());
    }

    // historitrx.php, id = today|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei: the user's transactions up to
    // that day, newest first, date^time^user^product code^product^id^amount^status^"NO REF   : " + reference (the
    // receipt's line, which a reprint prints).
    private String list(String[] p) {
        State.User u = user(p, 1, 6);
        if (u == null) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Transaction t : all(u))
            if (t.date.compareTo(at(p, 0)) <= 0)
                out.add(0, t.date + "^" + t.time + "^" + u.phone + "^" + t.product + "^" + t.name + "^" + t.id + "^" + t.amount + "^" + t.status + "^NO REF   : " + t.reference);
        return out.isEmpty() ? "err|Belum ada transaksi" : String.join("~", out);
    }

    // historitrx_detail.php, the same id + |customer id: that day's transactions for the id,
    // date^HH:mm:ss^user^product^id^amount^reference^SN (token, voucher code or serial, else the reference).
    private String detail(String[] p) {
        State.User u = user(p, 1, 6);
        if (u == null) return "err|Pengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Transaction t : all(u))
            if (t.date.equals(at(p, 0)) && t.id.equals(at(p, 9)))
                out.add(t.date + "^" + t.time.replaceAll("(..)(..)(..)", "$1:$2:$3") + "^" + u.phone + "^" + t.name + "^" + t.id
                        + "^" + t.amount + "^" + t.reference + "^" + t.sn);
        return out.isEmpty() ? "err|Transaksi tidak ditemukan" : String.join("~", out);
    }

    // reflap_t.php, id = HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei: the report types served
    // (the app sends any other text to rkpoint_m); nothing for an unknown user, as the spinner takes no "err".
    private String types(String[] p) {
        return user(p, 1, 6) == null ? "" : "RINCIAN TRANSAKSI|REKAP TRANSAKSI|REKENING KORAN|REKENING POINT";
    }

    // The reports, id = from|to (yyyyMMdd)|HakAkses|USER|KdAgent|KdMain|KdMbis|USER|PASS|OTP|Imei: the
    // successful transactions from..to, oldest first.
    private List<State.Transaction> done(State.User u, String[] p) {
        List<State.Transaction> out = new ArrayList<>();
        for (State.Transaction t : all(u))
            if (t.status.equals(OK) && t.date.compareTo(at(p, 0)) >= 0 && t.date.compareTo(at(p, 1)) <= 0) out.add(t);
        return out;
    }

    private static String none(String what, String[] p) {
        return "errTidak ada " + what + " tanggal " + at(p, 0).replaceAll("(....)(..)(..)", "$3-$2-$1")
                + " s/d " + at(p, 1).replaceAll("(....)(..)(..)", "$3-$2-$1");
    }

    // rincianlkt_m.php: no~time~id~product~1~amount~product code~date~reference.
    private String itemised(String[] p) {
        State.User u = user(p, 3, 8);
        if (u == null) return "errPengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Transaction t : done(u, p))
            out.add((out.size() + 1) + "~" + t.time + "~" + t.id + "~" + t.name + "~1~" + t.amount + "~" + t.product + "~" + t.date + "~" + t.reference);
        return out.isEmpty() ? none("transaksi", p) : String.join("|", out);
    }

    // rekaplkt_m.php: no~date~product~count~amount, one record per day and product.
    private String recap(String[] p) {
        State.User u = user(p, 3, 8);
        if (u == null) return "errPengguna tidak dikenal";
        Map<String, long[]> sums = new LinkedHashMap<>();
        for (State.Transaction t : done(u, p)) {
            long[] s = sums.computeIfAbsent(t.date + "~" + t.name, k -> new long[2]);
            s[0]++;
            s[1] += t.amount;
        }
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, long[]> e : sums.entrySet())
            out.add((out.size() + 1) + "~" + e.getKey() + "~" + e.getValue()[0] + "~" + e.getValue()[1]);
        return out.isEmpty() ? none("transaksi", p) : String.join("|", out);
    }

    // rkloket_m.php: the balance now, '*', then no~yyyyMMddHHmmss~debit~credit~text per payment; with no
    // payment only "balance*", which the app takes as no data.
    private String statement(String[] p) {
        State.User u = user(p, 3, 8);
        if (u == null) return "errPengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (State.Transaction t : done(u, p))
            out.add((out.size() + 1) + "~" + t.date + t.time + "~" + t.amount + "~0~" + t.name + " " + t.id);
        return u.balance + "*" + String.join("|", out);
    }

    // rkpoint_m.php: the points now, '*', then no~yyyyMMddHHmmss~spent~earned~note per point movement.
    private String points(String[] p) {
        State.User u = user(p, 3, 8);
        if (u == null) return "errPengguna tidak dikenal";
        List<String> out = new ArrayList<>();
        for (String[] m : state.pointMoves)
            if (m[0].equals(u.id) && m[1].substring(0, 8).compareTo(at(p, 0)) >= 0 && m[1].substring(0, 8).compareTo(at(p, 1)) <= 0)
                out.add((out.size() + 1) + "~" + m[1] + "~" + m[2] + "~" + m[3] + "~" + m[4]);
        return out.isEmpty() ? none("mutasi point", p) : u.points + "*" + String.join("|", out);
    }
}
