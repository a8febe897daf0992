/*
 * Shared base for Robolectric tests that run against the real app. Its helpers install a config,
 * fetch the MiliControl singleton already marked initialised, drive the paused main looper, read
 * captured logs and run a loopback HTTP server. MiliControl, Config, the NGA SDK and the UC SDK
 * keep state in statics, so resetStatics clears them by reflection after each test, and each test
 * then starts from a fresh singleton. Results and RecordingHandler capture callback values and
 * handler calls, so tests can assert on their order and count.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pritatec.core.type.Action1;
import com.pritatec.sdk.control.BaseHandler;
import com.pritatec.sdk.control.Config;
import com.pritatec.sdk.control.Option;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import cn.sirius.nga.NGASDKFactory;
import cn.uc.gamesdk.UCGameSdk;

/**
 * The app under Robolectric: MainApplication has run. Statics that outlive a test are reset
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Clearing instance makes the next GetInstance build a new object. context, realId and
     * ingameActivity are public statics and are cleared directly; the other fields go through the
     * reflective set.
     */
    @After
    public void resetStatics() throws Exception {
        set(MiliControl.class, null, "instance", null);
        set(MiliControl.class, null, "server", null);
        MiliControl.context = null;
        MiliControl.realId = null;
        MiliControl.ingameActivity = null;
        set(Config.class, null, "instance", null);
        set(NGASDKFactory.getNGASDK().getClass(), NGASDKFactory.getNGASDK(), "appId", null);
        // The UC SDK's receivers list is emptied in place rather than replaced, so the SDK keeps
        // holding the same list object.
        Field receivers = UCGameSdk.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(UCGameSdk.defaultSdk())).clear();
    }

    /**
     * Writes a field by reflection past access checks; a null target means a static field.
     * getDeclaredField finds only fields declared on clz itself, which is why the NGA call passes
     * the instance's runtime class.
     */
    protected static void set(Class<?> clz, Object target, String name, Object value) throws Exception {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the given config (single quotes for double) the one last downloaded, and loads it.
     */
    protected static void useConfig(String json) throws Exception {
        // Stored under mili_config after swapping quotes, so "{'events':{}}" is saved as
        // {"events":{}}; JSON given here therefore cannot contain an apostrophe. Nothing is parsed
        // here: clearing Config's instance makes the next GetInstance read the stored text.
        Utils.SetStorage(app(), "mili_config", json.replace('\'', '"'));
        set(Config.class, null, "instance", null);
    }

    /**
     * MiliControl as after the splash's handler init.
     */
    protected static MiliControl control() {
        // Setting the flag by hand skips the splash's init. Without it, an event gives no result,
        // as the first MiliControlTest case shows.
        MiliControl control = MiliControl.GetInstance(app());
        control.isInitialized = true;
        return control;
    }

    /**
     * Advances the paused main looper by this much device time, running posted and delayed tasks
     * that fall due; idle(0) runs only what is due now.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while other threads go on: the device's
     * clock keeps pace with the real one.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 10 ms real sleep plus 10 ms of looper time, so about ten seconds
        // before the final assert fails. The real sleep lets background threads, such as the HTTP
        // server's, make progress.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Message texts logged under one tag, in the order they were logged.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Substring match: a message need only contain text, not equal it.
     */
    protected static boolean logged(String tag, String text) {
        for (String message : logs(tag)) {
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serves HTTP on the port that the app's URL strings name: each path answers the JSON put
     * for it (single quotes for double), any other path fails with 500.
     */
    public static class TestServer {
        /**
         * Maps a path to its JSON answer. The map is concurrent because tests put answers while
         * the server thread reads them.
         */
        public final Map<String, String> answers = new ConcurrentHashMap<>();
        /**
         * Each entry is the path, a space and the request body, in arrival order. The list is
         * synchronized because the server thread appends while the test reads.
         */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        private final HttpServer server;

        public TestServer() throws IOException {
            // Only the port is taken from the URL; the socket always binds to the loopback
            // address.
            int port = URI.create(app().getString(R.string.mili_string_control_url)).getPort();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath();
                    // Records the request before answering, so a test that has seen the app's
                    // callback can also see the request.
                    requests.add(path + " " + Utils.ReadText(exchange.getRequestBody()));
                    String answer = answers.get(path);
                    // With no answer, the body is empty and the status is 500; a length of -1
                    // tells HttpServer that no body follows.
                    byte[] body = answer == null ? new byte[0] : answer.replace('\'', '"').getBytes("UTF-8");
                    exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            });
            server.start();
        }

        public void stop() {
            // stop(0) closes at once without waiting for exchanges still in progress. Each test
            // must call it, because the next TestServer binds the same port.
            server.stop(0);
        }
    }

    /**
     * Collects what a callback was given.
     */
    public static class Results<T> implements Action1<T> {
        /**
         * Values in call order with duplicates kept, so a test can prove that a callback ran
         * exactly once.
         */
        public final List<T> values = new ArrayList<>();

        @Override
        public void act(T value) {
            values.add(value);
        }
    }

    /**
     * A handler that records traces and holds each ad's callback for the test to answer.
     */
    public static class RecordingHandler extends BaseHandler {
        /**
         * Each trace is kept as key=value; the map form prints the map's toString.
         */
        public final List<String> traces = new ArrayList<>();
        public final List<String> ads = new ArrayList<>();
        /**
         * Holds only the latest ad's callback: a second ad replaces it, so tests answer ads in the
         * order they were shown.
         */
        public Action1<AdResult> adCallback;

        @Override
        public void eventTraceCustom(String key, String value) {
            traces.add(key + "=" + value);
        }

        @Override
        public void eventTraceCustom(String key, Map value) {
            traces.add(key + "=" + value);
        }

        @Override
        public void eventAdInsert(String id, Option option, Action1<AdResult> callback) {
            ads.add("insert:" + option.getAdId());
            adCallback = callback;
        }

        @Override
        public void eventAdVideo(String id, Option option, Action1<AdResult> callback) {
            ads.add("video:" + option.getAdId());
            adCallback = callback;
        }

        @Override
        public void eventKitRater(Option option, Action1<Boolean> callback) {
            ads.add("rater");
            // Rater and exit answer true at once, so chains that use them never wait on the test.
            callback.act(true);
        }

        @Override
        public void eventKitExit(Option option, Action1<Boolean> callback) {
            ads.add("exit");
            callback.act(true);
        }
    }
}
