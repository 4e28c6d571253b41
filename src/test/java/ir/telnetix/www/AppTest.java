/*
 * Starts one HTTP stub server per JVM in a child process and gives the courier tests the helpers
 * they share. The server is reached through the JVM's proxy-port properties, and network() points
 * those properties at a closed port or back at the server to take the connection down or up.
 * waitFor idles Robolectric's main looper in steps and sleeps in real time between them, so posted
 * UI work and background requests both make progress. call makes raw HTTP requests. User builds an
 * account with those calls, and signIn writes it into the app's preferences so a screen built
 * afterwards treats it as logged in.
 */
package ir.telnetix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app's real activities under Robolectric against the stand-in server of stubs/server,
 * which the JVM reaches as its HTTP(S) proxy (see pom.xml). The server is started once, in its own process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * call puts this base before any path that does not start with "http". The request then leaves
     * through the JVM's proxy settings and reaches the local server.
     */
    static final String API = "http://ws.courier-app.example";
    /**
     * Seeds the counter that newMobile advances. startServer reuses a server that is already
     * listening, so seeding from the clock keeps numbers from one run apart from those of an
     * earlier run against the same server.
     */
    private static int mobiles = (int) (System.nanoTime() % 9000000);

    /**
     * Runs before each test class, but a second class finds the port already listening and
     * returns, so only one server process is ever started.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from http.proxyPort and defaults to 18080 when that property is unset.
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
        if (listening(port)) {
            return;
        }
        // The child gets the test class path so it can load stubserver.ApiServer. Surefire's own
        // property is tried first, then the JVM's class path.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The arguments are the port, the data file and a trust store path. The child's output and
        // errors go together into a log file under target.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classPath, "stubserver.ApiServer", String.valueOf(port),
                "stubs/server/data.json", System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12"))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // Destroys the child process when the test JVM exits, because nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls at most 300 times, 50 ms apart (about 15 s), and returns whether or not the port
        // has opened.
        for (int i = 0; i < 300 && !listening(port); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * A TCP connect that succeeds counts as listening, and any exception counts as not listening.
     */
    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Read once when the class loads, before network(false) can overwrite the property, so that
     * network(true) can put the real port back.
     */
    private static final String STAND_IN = System.getProperty("http.proxyPort");

    /** The network goes down or comes back: the JVM's proxies, which stand for it, point at a closed port or at the stand-in. */
    static void network(boolean up) throws Exception {
        String port = STAND_IN;
        if (!up) {
            // Binding port 0 gets a free port from the system. Closing it at once leaves a port
            // that nothing listens on, so the app's connections are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = String.valueOf(closed.getLocalPort());
            }
        }
        // Both schemes are redirected, so HTTP and HTTPS requests fail or succeed together.
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }

    /** Opens the screen with the network down until it shows its no-connection image; the network then comes back. */
    static <T extends Activity> T openOffline(Class<T> screen, Intent intent) throws Exception {
        // The network must be down before the screen is built, because its first requests go out
        // during setup.
        network(false);
        try {
            T opened = Robolectric.buildActivity(screen, intent).setup().get();
            waitFor("the no-connection image", () -> opened.findViewById(R.id.img_noConnection).getVisibility() == View.VISIBLE);
            return opened;
        } finally {
            // Runs in finally so that a timeout in waitFor still brings the network back for later
            // tests.
            network(true);
        }
    }

    /** The stored token is refused from now on, as when it has expired: the screen must log in again. */
    static void expire(User user) {
        // Stores the fixed string as the device's token so the server refuses the screen's
        // requests. The field is then restored, so this User's own calls keep the token the server
        // accepts.
        String token = user.token;
        user.token = "expired";
        user.signIn();
        user.token = token;
    }

    /** Waits until the screen has logged in again with the stored password: the user's id and a new token stored. */
    static void loggedInAgain(User user) {
        // Polls the stored profile until it holds this user's id and a token other than the
        // refused one, which the screen can only get by logging in again.
        waitFor("a new login", () -> {
            userProfile stored = perfrences.getUserDetailes(RuntimeEnvironment.getApplication());
            return user.id.equals(stored.getId()) && !"expired".equals(stored.getToken());
        });
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after about 20 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Each round advances the main looper's clock by 50 ms, so delayed posts run, and then
        // sleeps 20 ms in real time so request threads can finish. 1000 rounds take roughly 20 s.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static Intent waitForStart(Activity from) {
        // A one-element array carries the intent out of the lambda. getNextStartedActivity
        // consumes each started intent, so it is read only once.
        Intent[] started = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The first EditText in a view tree, e.g. the one a dialog was built around. */
    static EditText editText(View view) {
        // Searches depth first in child order and returns null when the tree holds no EditText.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String newMobile() {
        // The modulo keeps seven digits. For example, a counter value of 42 gives "09120000042".
        return "0912" + String.format("%07d", mobiles++ % 10000000);
    }

    /** A call to the stand-in server as any client makes it; returns the reply text. */
    static String call(String method, String path, String token, String contentType, String body) throws Exception {
        // An absolute URL, such as a link taken from a page the server returned, is used
        // unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : API + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies of 400 and above are read from the error stream. A null stream gives an empty
        // string rather than an exception.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(text);
            }
            return text.toString(StandardCharsets.UTF_8);
        }
    }

    /** An account made and activated through the server's own sign-up calls, with a token. */
    static class User {
        String id;
        String mobile;
        String password = "se/cr#t?1";
        String role;
        String token;
        String fullName;

        User(String role) throws Exception {
            this.role = role;
            mobile = newMobile();
            // Any role other than "customer" takes the courier endpoints.
            String kind = role.equals("customer") ? "Customer" : "Courier";
            JSONObject made = new JSONObject(call("POST", "/api/" + kind + "/Post" + kind, null, "application/json",
                    new JSONObject().put("Mobile", mobile).put("Password", password).put("DeviceId", "test").toString()));
            id = made.getString("id");
            call("POST", "/api/" + kind + "/UpdateActivationFieldWithMobile/" + id + "/" + mobile, null, "application/json", "{}");
            // The token comes from a form-encoded password login that also sends the role.
            token = new JSONObject(call("POST", "/ettoken", null, "application/x-www-form-urlencoded",
                    "username=" + mobile + "&password=" + password + "&sent_role=" + role + "&grant_type=password"))
                    .getString("access_token");
            // The full name starts out as the mobile number, and signIn stores it with the
            // profile.
            fullName = mobile;
        }

        String get(String path) throws Exception {
            return call("GET", path, token, null, null);
        }

        String post(String path, Object json) throws Exception {
            return call("POST", path, token, "application/json; charset=UTF-8", json.toString());
        }

        /** Stores this user in the app's preferences, as a finished login does. */
        User signIn() {
            // Fields that are not known are stored as empty strings, and the password is stored so
            // the app can log in again with it after expire.
            perfrences.setUserDetailes(org.robolectric.RuntimeEnvironment.getApplication(),
                    new userProfile(id, token, "", fullName, "", "", "", mobile, password, "", "", role));
            return this;
        }
    }
}
