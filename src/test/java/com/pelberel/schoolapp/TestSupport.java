package com.pelberel.schoolapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.pelberel.schoolapp.Activities.SplashActivity;
import com.pelberel.schoolapp.RetrofitApi.ApiClient;
import com.pelberel.schoolapp.utils.DataHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

/**
 * Shared steps of the tests: the stand-in server, waiting for callbacks, and driving the app
 * the way its user does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Something a test runs that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Starts the stand-in server once per JVM and points every host setting of the app at it. What an AQuery
     * callback throws, which AQuery itself only logs, fails the test.
     */
    public static String startServer() {
        // Set on every call, so it is in place whether or not this call starts the server.
        AQUtility.setExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        // The main_url property marks a server already started, so later calls reuse its base
        // instead of starting another.
        String base = System.getProperty("schoolapp.main_url");
        if (base == null) {
            base = server.SchoolServer.start(0);
            for (String host : new String[]{"main_url", "quotes_url", "update_url", "tracking_url"}) {
                System.setProperty("schoolapp." + host, base);
            }
        }
        return base;
    }

    /** A server of the test's own on 127.0.0.1: answers each request with the JSON the function gives for its path. */
    public static HttpServer jsonServer(final Function<String, String> answer) throws IOException {
        // Port 0 takes a free port, which baseOf reads back; backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path reaches the function, so the query string, method and body never
            // change the answer.
            byte[] body = answer.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // An empty answer gives length 0, which makes the reply chunked; close still ends it.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> { // an answer that waits holds no other up
            Thread t = new Thread(r);
            // Daemon threads keep a server that is never stopped from holding the JVM open.
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /**
     * Runs the steps with the school API (DataHolder.MainUrl, read on each call, and Retrofit, built again on
     * it) on a server of the test's own that answers with the function's JSON, then points both back.
     */
    public static void onServer(Function<String, String> answer, Steps steps) throws Exception {
        startServer(); // before DataHolder builds its fixed URLs from the host settings
        HttpServer server = jsonServer(answer);
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Saved together with MainUrl so both can be put back after the steps.
        Object built = retrofit.get(null);
        String mainUrl = DataHolder.MainUrl;
        DataHolder.MainUrl = baseOf(server);
        retrofit.set(null, null);
        try {
            steps.run();
        } finally {
            // Put back even when the steps fail, so later tests reach the shared server again.
            retrofit.set(null, built);
            DataHolder.MainUrl = mainUrl;
            server.stop(0);
        }
    }

    /** An answer that waits until the gate is released, then gives the function's reply. */
    public static Function<String, String> held(Semaphore gate, Function<String, String> answer) {
        return path -> {
            // Taking the permit and giving it straight back passes it on. A gate made with 0
            // permits holds every answer, and one release lets all of them through in turn.
            gate.acquireUninterruptibly();
            gate.release();
            return answer.apply(path);
        };
    }

    /** The base URL of such a server. */
    public static String baseOf(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the condition holds: network callbacks arrive on it. */
    public static void idleUntil(Callable<Boolean> condition) {
        // Waits 20 s at most, checking the condition after each pass over the looper, 20 ms apart.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling first runs the callbacks already queued before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /** Lets pending network work finish and its callbacks run. */
    public static void settle() {
        // Always waits the full 700 ms, whether or not anything is pending.
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs what arrived during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Robolectric takes the intent off its queue here, so it is kept in the array
                // rather than asked for twice.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The unchecked cast only fails where the caller uses the result as another type.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() carries the activity through create, start and resume and makes it visible.
            // Idling then runs what those steps posted.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the intent that the activity starts next. */
    public static <T extends Activity> T follow(Activity from) {
        return launch(nextStarted(from));
    }

    /** Clicks a view of the activity and returns the activity that the click starts. */
    public static <T extends Activity> T clickAndFollow(Activity from, int id) {
        View view = from.findViewById(id);
        // A missing id fails here rather than with a NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        return follow(from);
    }

    /** Starts the app from its launcher, opens the login screen from the top section and logs in. */
    public static <T extends Activity> T login(String email, String password, boolean rememberMe) {
        startServer();
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.rememberme)).setChecked(rememberMe);
        return clickAndFollow(login, R.id.login);
    }

    /** The login screen, reached from the launcher through the home screen's top section. */
    public static LoginActivity loginScreen() {
        startServer();
        // The splash screen starts the home screen, whose login view opens the login screen.
        Activity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return clickAndFollow(home, R.id.login);
    }

    /** The text of the view with this id on the activity's screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id below the root. */
    public static String text(View root, int id) {
        // Throws if no view has the id or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, as the list would draw it. */
    public static View row(ListView list, int position) {
        // Passing null as the old row asks the adapter for a new one on each call.
        return list.getAdapter().getView(position, null, list);
    }

    /** The fragment that a user screen shows in its container. */
    public static Fragment container(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the screen's container holds a fragment of that type with its view, and returns it. */
    public static <T extends Fragment> T inContainer(final Activity activity, final Class<T> type) {
        // A non-null view means onCreateView has run, so the fragment's views can be looked up.
        idleUntil(() -> type.isInstance(container(activity)) && container(activity).getView() != null);
        return type.cast(container(activity));
    }

    /** Measures and lays out the view on a 1080 x 1920 screen, as a drawn frame does. */
    public static void layout(View v) {
        // EXACTLY forces 1080 x 1920, whatever the layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
