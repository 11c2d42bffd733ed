/*
 * Tests SDK initialisation and activation through SdkTestBase's api and server. Settings from the
 * manifest land in DataStore. bawishactive reports to an ActiveListener whose callbacks are logged
 * into calls.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.lib.DataStore;
import com.common.lib.bawishlistener.ActiveListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Initialise, activate. */
public class ActivationTest extends SdkTestBase {

    /**
     * Callback log kept in arrival order; the tests wait on its size.
     */
    private final List<String> calls = new ArrayList<>();
    private final ActiveListener listener = new ActiveListener() {
        @Override
        public void initSuccess(String version_update) {
            calls.add("success " + version_update);
        }

        @Override
        public void initError() {
            calls.add("error");
        }
    };

    @Test
    public void initialiseReadsTheManifestSettings() {
        assertEquals("1001", DataStore.getInstance().getGameParams().getPid());
        assertEquals("2001", DataStore.getInstance().getGameParams().getGid());
        assertEquals("demo-google-client-id", DataStore.getInstance().getGoogleClientId());
        assertTrue(DataStore.getInstance().getFbLogger() != null);
    }

    /**
     * The listener gets version_update "0", the pay URL from the reply is stored, and the given
     * adid is sent to sdk/active.
     */
    @Test
    public void activationStoresTheServersData() {
        api.bawishactive("adid-1", listener);
        await(() -> !calls.isEmpty());
        assertEquals("success 0", calls.get(0));
        assertEquals(server.baseUrl() + "page/pay", DataStore.getInstance().getUrlData().getPay());
        assertEquals("adid-1", server.lastRequest("sdk/active").get("adid"));
    }

    /**
     * With the server down, activation is retried, and initError is reported once per attempt,
     * three times in all.
     */
    @Test
    public void activationRetriesThreeTimesWhenTheServerIsDown() {
        server.stop();
        api.bawishactive("adid-1", listener);
        await(() -> calls.size() == 3);
        assertEquals("[error, error, error]", calls.toString());
    }
}
