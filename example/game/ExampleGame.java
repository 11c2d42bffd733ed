/*
 * Runs a game's startup under Robolectric against a local game server. run starts the server and
 * hooks activity creation to print each screen, then builds GameActivity. GameActivity's onCreate
 * points DataStore at the server, registers an account-switch listener and calls bawishactive, and
 * only a successful activation leads on to bawishcheckIsLogin. Answers are posted to the main
 * looper, and screens are only recorded as started intents. So run pumps the looper and builds
 * each started activity itself for three seconds, then stops the server.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.common.lib.DataStore;
import com.common.lib.bawishlistener.ActiveListener;
import com.common.lib.bawishlistener.AppLoginListener;
import com.common.lib.bawishlistener.FloatAccountChangeListner;
import com.landenia.sdk.BaseChildApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import gameserver.GameServer;

/**
 * The game's part, under Robolectric: starts the game-server stand-in, then a game activity that creates the SDK,
 * activates, registers its listeners and asks for login, as a game's first screen does. Prints each listener call
 * and each SDK screen that opens. Run: mvn -B -ntp -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's first screen. */
    public static class GameActivity extends Activity {
        /**
         * Assigned before bawishactive is called, so the activation callback always finds it set.
         */
        BaseChildApi sdk;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sdk = new BaseChildApi(this);
            // Reads the static server field, so run must start the server before building this
            // activity. The base URL is set before bawishactive because BawishUrlHttpUtil reads it
            // afresh for each request.
            DataStore.getInstance().setBaseUrl(server.baseUrl());
            sdk.bawishsetOnFloatAccountChangeListener(new FloatAccountChangeListner() {
                @Override
                public void onsuccess() {
                    System.out.println("game: account switched");
                }
            });
            sdk.bawishactive("example-adid", new ActiveListener() {
                @Override
                public void initSuccess(String version_update) {
                    System.out.println("game: activation succeeded, version_update=" + version_update);
                    // Login is checked only after activation succeeds. loginListener is a field
                    // initialised at construction, so it is already set here.
                    sdk.bawishcheckIsLogin(GameActivity.this, loginListener);
                }

                @Override
                public void initError() {
                    System.out.println("game: activation failed");
                }
            });
        }

        private final AppLoginListener loginListener = new AppLoginListener() {
            @Override
            public void onLoginSuccess(String loginInfo, int type, int status) {
                System.out.println("game: login succeeded, type=" + type + " ball_switch=" + status + " " + loginInfo);
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMessage) {
                System.out.println("game: login failed, " + errorCode + " " + errorMessage);
            }

            @Override
            public void onLogincancel() {
                System.out.println("game: login cancelled");
            }
        };
    }

    static GameServer server;

    @Test
    public void run() throws Exception {
        server = GameServer.start(0);
        System.out.println("game server stand-in at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                System.out.println("screen opened: " + activity.getClass().getName());
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        Robolectric.buildActivity(GameActivity.class).setup();
        // Android's part: deliver the answers to the main thread and start each screen the SDK asks for.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper work that falls due within 10 ms of Robolectric clock time,
            // which is where BawishUrlHttpUtil delivers its answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Takes at most one started intent per pass; further ones wait for later passes.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The intent must name its component class, which is loaded by name and taken
                // through its full lifecycle with the intent attached.
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            // The real sleep gives background request threads time to reach the server.
            Thread.sleep(10);
        }
        server.stop();
    }
}
