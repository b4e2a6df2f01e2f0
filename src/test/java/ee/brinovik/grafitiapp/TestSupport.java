package ee.brinovik.grafitiapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.GraffitiServer;

/** Helpers for the tests that run the app against the server stand-in. */
final class TestSupport {

    static final String OWNER = "mari@example.com";

    private static final List<HttpContext> intercepted = new ArrayList<>();

    /** Starts the stand-in with its seeded data, and ends what earlier tests intercepted. */
    static void startServer() throws Exception {
        GraffitiServer.start();
        for (HttpContext context : intercepted) {
            context.getServer().removeContext(context);
        }
        intercepted.clear();
    }

    /** Lets handler take the calls under path before the stand-in, until the next startServer. */
    static void intercept(String path, HttpHandler handler) throws Exception {
        Field server = GraffitiServer.class.getDeclaredField("server");
        server.setAccessible(true);
        intercepted.add(((HttpServer) server.get(null)).createContext(path, handler));
    }

    /** Hands an intercepted call on to the stand-in. */
    static void passOn(HttpExchange exchange) throws IOException {
        try {
            Method handle = GraffitiServer.class.getDeclaredMethod("handle", HttpExchange.class);
            handle.setAccessible(true);
            handle.invoke(null, exchange);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** Answers an intercepted call with the given JSON. */
    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Runs the main looper, with time passing, until done holds (Volley and Picasso answer on it). */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The grid of the fragment that R.id.fram shows, once its answer has come. */
    static GridView grid(MainActivity main) {
        GridView grid = main.findViewById(R.id.my_grafiti_list);
        waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    /** Taps a grid item and opens the details screen with the intent that the tap started. */
    static ActivityController<GrafitiInfoActivity> openDetails(MainActivity main, int position) {
        GridView grid = grid(main);
        grid.performItemClick(null, position, position);
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<GrafitiInfoActivity> controller = Robolectric.buildActivity(GrafitiInfoActivity.class, details).setup();
        waitUntil(() -> controller.get().title.length() > 0);
        return controller;
    }

    /** The texts that a view shows, its children's one a line (an EditText's hint where it is empty). */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.length() == 0 && text.getHint() != null ? text.getHint().toString() : text.getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            out.append(out.length() > 0 && !child.isEmpty() ? "\n" : "").append(child);
        }
        return out.toString();
    }

    /** Signs in on the sign-in screen with Facebook and opens the main screen it starts. */
    static ActivityController<MainActivity> signIn(String email) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_name)).setText("Mari");
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        login.findViewById(R.id.facebook_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        waitUntil(() -> prefs().getInt("user_id", 0) != 0);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
