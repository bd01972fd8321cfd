// Stand-in for the app's payment server, which cannot be had here: starts its two channels on
// 127.0.0.1 from the data file, in-process for tests (start()/stop()) or as a process (main).
// System properties:
//   stubserver.host      the loopback address both channels listen on, default the app's kirimmess.host,
//                        else 127.0.0.1 (the hosts file of the build maps the app's names to it)
//   stubserver.data      data file, default stubs/server/data.txt (relative to the working directory)
//   stubserver.port      socket port, default the app's kirimmess.port, else 45001
//   stubserver.keystore  PKCS12 keystore (password "changeit", alias "stub") for HTTPS on port 8990,
//                        default target/stub-keystore.p12
package stubserver;

import java.nio.file.Paths;

public class StubServer {

    static final String HOST = System.getProperty("stubserver.host", System.getProperty("kirimmess.host", "127.0.0.1"));

    private final State state;
    private final MessageServer socket;
    private final WebServer web;

    private StubServer() throws Exception {
        state = new State(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.txt")));
        int port = Integer.getInteger("stubserver.port", Integer.getInteger("kirimmess.port", 45001));
        socket = new MessageServer(state, port);
        try {
            web = new WebServer(state, System.getProperty("stubserver.keystore", "target/stub-keystore.p12"));
        } catch (Exception e) {
            socket.stop();
            throw e;
        }
        System.out.println("[stubserver] socket on " + HOST + ":" + port + ", https on " + HOST + ":" + WebServer.PORT);
    }

    public static StubServer start() throws Exception {
        return new StubServer();
    }

    public void stop() throws Exception {
        socket.stop();
        web.stop();
    }

    /** The last OTP "sent" to a phone number (registration, new device or forgotten PIN), or null. */
    public String lastOtp(String phone) {
        synchronized (state) {
            return state.lastOtp.get(phone);
        }
    }

    /** The newest complaint of the account with this id or phone number: subject|message|location|status, or null. */
    public String lastComplaint(String user) {
        synchronized (state) {
            State.User u = state.user(user);
            String last = null;
            for (State.Complaint c : state.complaints)
                if (u != null && c.user.equals(u.id)) last = c.subject + "|" + c.message + "|" + c.location + "|" + c.last()[2];
            return last;
        }
    }

    /** Whether pin is now the PIN of the account with this id or phone number. */
    public boolean pinIs(String user, String pin) {
        synchronized (state) {
            State.User u = state.user(user);
            return u != null && state.pinIs(u, pin);
        }
    }

    /** Sets the PIN of the account with this id or phone number, as a change made on another device does. */
    public void setPin(String user, String pin) {
        synchronized (state) {
            state.user(user).pinHash = State.md5(pin);
        }
    }

    /** The balance of the account with this id or phone number (-1 if there is none). */
    public long balance(String user) {
        synchronized (state) {
            State.User u = state.user(user);
            return u == null ? -1 : u.balance;
        }
    }

    /** The points of the account with this id or phone number (-1 if there is none). */
    public long points(String user) {
        synchronized (state) {
            State.User u = state.user(user);
            return u == null ? -1 : u.points;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
