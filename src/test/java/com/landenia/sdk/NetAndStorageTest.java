/*
 * Checks the HTTP helper and the storage utilities that the SDK's flows depend on, using the fake
 * server. The record callback writes each outcome as its status code plus whether it ran on the
 * main looper. One list therefore shows both the code and the thread for a success, an unknown
 * path and a stopped server. The other tests round-trip typed preferences and the saved account
 * list, and check how FastJson handles text that is not JSON.
 */
package com.landenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.common.lib.bawishentity.BawishSelectPhone;
import com.common.lib.bawishentity.UserInfo;
import com.common.lib.bawishnet.BawishCallBackUtil;
import com.common.lib.bawishnet.BawishUrlHttpUtil;
import com.common.lib.bawishsdk.Constant;
import com.common.lib.bawishutils.FastJson;
import com.common.lib.bawishutils.SharedPreferenceUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The network and storage rules the jobs rest on. */
public class NetAndStorageTest extends SdkTestBase {

    private final List<String> answers = new ArrayList<>();
    private final BawishCallBackUtil.CallBackStringWarp record = new BawishCallBackUtil.CallBackStringWarp() {
        @Override
        public void onResponseData(String response) {
            // onResponseData receives no code, so a success is written as 200.
            answers.add("200 " + onMain());
        }

        @Override
        public void onFailureData(int code, String message) {
            answers.add(code + " " + onMain());
        }
    };

    private static boolean onMain() {
        // Robolectric runs the test on the main looper's thread. This is therefore true only for
        // callbacks delivered back to that thread, and false for callbacks left on a network
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void answersAndFailuresArriveOnTheMainThreadWithTheirCode() {
        BawishUrlHttpUtil.get(Constant.DATA_SDK_DISCOUNTPOP, null, record);
        await(() -> answers.size() == 1);
        // An unknown path makes the fake server answer 404, which arrives through onFailureData
        // with that code.
        BawishUrlHttpUtil.post("no/such/path", null, record);
        await(() -> answers.size() == 2);
        server.stop();
        // With the server stopped there is no HTTP status at all, and the failure code is -1.
        BawishUrlHttpUtil.post(Constant.DATA_ACTIVE, null, record);
        await(() -> answers.size() == 3);
        assertEquals("[200 true, 404 true, -1 true]", answers.toString());
    }

    @Test
    public void preferencesComeBackTypedByTheirDefault() {
        SharedPreferenceUtil.savePreference(game, "token", "abc");
        SharedPreferenceUtil.savePreference(game, "giftcode", 2);
        SharedPreferenceUtil.savePreference(game, "token_expire", 1700000000L);
        SharedPreferenceUtil.savePreference(game, "remember", true);
        // The type of the default passed to getPreference decides which type is read back. For
        // example, 0L reads a long and false reads a boolean.
        assertEquals("abc", SharedPreferenceUtil.getPreference(game, "token", ""));
        assertEquals(2, (int) SharedPreferenceUtil.getPreference(game, "giftcode", 0));
        assertEquals(1700000000L, (long) SharedPreferenceUtil.getPreference(game, "token_expire", 0L));
        assertEquals(true, SharedPreferenceUtil.getPreference(game, "remember", false));
        // A key never saved returns the default unchanged.
        assertEquals(0L, (long) SharedPreferenceUtil.getPreference(game, "missing", 0L));
    }

    @Test
    public void theSavedAccountListRoundTrips() {
        // Before any save the account list reads as null, not as an empty list.
        assertNull(SharedPreferenceUtil.getSelectBean(game, "selectphone"));
        SharedPreferenceUtil.putSelectBean(game, Arrays.asList(account("100001", "player01"), account("100002", "player02")), "selectphone");
        List<BawishSelectPhone> saved = SharedPreferenceUtil.getSelectBean(game, "selectphone");
        assertEquals(2, saved.size());
        // The second entry comes back with its id, name and password in the order saved.
        assertEquals("100002 player02 pw-player02", saved.get(1).getUserid() + " " + saved.get(1).getName() + " " + saved.get(1).getPassword());
    }

    @Test
    public void textThatIsNotJsonParsesToNull() {
        // An HTML error page yields null instead of an exception.
        assertNull(FastJson.pareseObject("<html>502 Bad Gateway</html>", UserInfo.class));
        UserInfo user = FastJson.pareseObject("{\"code\":1,\"data\":{\"id\":\"7\",\"token_expire\":1797977735}}", UserInfo.class);
        // token_expire, nested under data, comes back as a long.
        assertEquals(1797977735L, user.getData().getToken_expire());
    }

    private static BawishSelectPhone account(String id, String name) {
        // Builds a saved-account entry whose password is "pw-" plus the name, so the round-trip
        // test can check all three fields.
        BawishSelectPhone a = new BawishSelectPhone();
        a.setUserid(id);
        a.setName(name);
        a.setPassword("pw-" + name);
        return a;
    }
}
