/*
 * Base class for the SDK tests on Robolectric. Before each test it registers the in-memory
 * AndroidKeyStore provider, starts a GameServer, finishes the SDK's tracked activities and clears
 * DataStore. It then builds a plain game Activity and points the SDK's base URL at the server;
 * after each test the servers are stopped. The helpers wait on conditions while the main looper
 * runs, read and check the activities the SDK starts, and build those activities from the SDK's
 * own intents.
 */
package com.landenia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.lib.DataStore;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishutils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** A game activity with the SDK created on it, pointed at a fresh game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;
    protected Activity game;
    protected BaseChildApi api;
    /**
     * Set only by answerEveryRequestWith; stopServer stops it when present.
     */
    private HttpServer fixedServer;

    @Before
    public void startSdk() throws Exception {
        // Security.addProvider returns -1 and changes nothing when a provider of that name is
        // already installed, so later tests keep the first instance.
        Security.addProvider(new TestKeyStore());
        server = GameServer.start(0);
        // AppManager and DataStore are process-wide singletons, so both are reset before a new
        // game activity is built.
        AppManager.getAppManager().finishAllActivity();
        DataStore.getInstance().clearData();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api = new BaseChildApi(game);
        // Every request the SDK makes in a test goes to this server unless answerEveryRequestWith
        // points it elsewhere.
        DataStore.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** From now on the SDK's requests reach a server that answers each of them with this body. */
    protected void answerEveryRequestWith(String body) throws IOException {
        // Port 0 lets the OS pick a free port; the chosen one is read back below for the base URL.
        fixedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedServer.createContext("/", exchange -> {
            // Every path and method gets the same 200 answer with this body, its byte length sent
            // first.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixedServer.start();
        DataStore.getInstance().setBaseUrl("http://127.0.0.1:" + fixedServer.getAddress().getPort() + "/");
    }

    /** The game activates the device and waits for the server's answer. */
    protected void activate() {
        // The listener ignores the answer; DataStore's URL data being set is taken as the sign
        // that activation finished.
        api.bawishactive("adid-1", new ActiveListener() {
            @Override
            public void initSuccess(String version_update) {
            }

            @Override
            public void initError() {
            }
        });
        await(() -> DataStore.getInstance().getUrlData() != null);
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds (HTTP answers arrive from other threads). */
    protected void await(BooleanSupplier condition) {
        // A five-second wall-clock deadline, because the answers come from real HTTP threads
        // rather than the looper.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Moves the looper clock on by 10 ms and runs what is due, so posted callbacks and
            // short delays run. Checking right after means a condition that is already true costs
            // one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            try {
                // Sleeping gives the HTTP threads real time and keeps the looper clock roughly in
                // step with it.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the SDK started, or null. */
    protected Intent nextStarted() {
        // Robolectric removes the intent it returns, so each started activity is seen once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity and checks its class. */
    protected Intent awaitStarted(Class<?> screen) {
        // A one-element array lets the lambda hand back the intent it took.
        Intent[] found = new Intent[1];
        await(() -> (found[0] = nextStarted()) != null);
        // Fails if the next started activity is of another class; that intent is consumed either
        // way.
        org.junit.Assert.assertEquals(screen.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** Starts a screen the way the SDK does, with the intent it sent. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a launched
        // screen would be.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
