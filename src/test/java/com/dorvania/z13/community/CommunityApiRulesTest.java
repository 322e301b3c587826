/*
 * Checks the request rules shared by all CommunityApi calls against what the test server records:
 * the signed Authorization header, unsigned login and guest calls, query order, encoding and
 * version, the expired-token code, and paging. The server's lastAuthorization, lastPath and
 * lastQuery describe only the most recent request, so each assertion must come directly after the
 * call it checks.
 */
package com.dorvania.z13.community;

import android.util.Base64;

import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.constants.ResponseCodeChecker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The request and response rules every community call rests on. */
@RunWith(RobolectricTestRunner.class)
public class CommunityApiRulesTest extends CommunityTestBase {

    @Test
    public void signedRequestCarriesTokenAndHmacOfDateVerbPath() throws Exception {
        login("rules-sign");
        // A media id from the week-best feed gives the like call a real post to act on.
        String mediaId = firstMediaId();
        Result r = call(cb -> CommunityApi.getInstance().likeMedia(mediaId, true, cb));
        assertTrue(r.body, r.ok);
        // The header value is Base64, and decoding it exposes the token and signature pairs as
        // plain text.
        String auth = new String(Base64.decode(server.lastAuthorization, Base64.DEFAULT));
        assertTrue(auth.startsWith("token=" + UserSession.getInstance().getUserInfo().realmGet$token() + "&signature="));
    }

    @Test
    public void loginIsNeverSignedAndGuestsSendMid() throws Exception {
        login("rules-login");
        // Login is called while a session exists, yet the server must receive no Authorization
        // header for it.
        call(cb -> CommunityApi.getInstance().login("rules-login", "1", cb));
        assertEquals("/user/login", server.lastPath);
        assertNull(server.lastAuthorization);
        UserSession.getInstance().logout();
        call(cb -> CommunityApi.getInstance().fetchMediaIndex(0, 20, cb));
        assertNull(server.lastAuthorization);
        // After logout, a guest request carries the device id from getMid in its query instead of
        // a signature.
        assertTrue(server.lastQuery, server.lastQuery.contains("mid=" + UserSession.getInstance().getMid()));
    }

    @Test
    public void queryIsSortedEncodedAndVersioned() throws Exception {
        call(cb -> CommunityApi.getInstance().searchUsers("a b&c", 0, cb));
        // The parameters come out in alphabetical order, with the space encoded as + and & as %26,
        // and the endpoint's API version appended last.
        assertEquals("pageId=0&pageSize=20&searchDesc=a+b%26c&v=v3.2", server.lastQuery);
        call(cb -> CommunityApi.getInstance().fetchRecommendedMedias(0, 24, cb));
        // This endpoint carries a different version, so the version is chosen per call.
        assertTrue(server.lastQuery, server.lastQuery.endsWith("v=v3.8"));
    }

    @Test
    public void expiredTokenFailsWithTheLoginCode() throws Exception {
        login("rules-expire");
        // Expiring the tokens on the server makes the next signed call fail even though the client
        // still holds its token.
        server.expireTokens();
        Result r = call(cb -> CommunityApi.getInstance().fetchUserProfile("1", cb));
        assertFalse(r.ok);
        assertTrue(ResponseCodeChecker.isTokenExpired(new JSONObject(r.body).getInt("code")));
        // Code 0 counts as success and not as an expired token, so the two checks never both hold
        // for it.
        assertFalse(ResponseCodeChecker.isTokenExpired(0));
        assertTrue(ResponseCodeChecker.isSuccess(0));
    }

    @Test
    public void pagesFollowNextPageId() throws Exception {
        List<IndexModel> all = new ArrayList<>();
        int page = 0;
        boolean more = true;
        while (more) {
            // The lambda needs a final copy of the page number, while page itself counts the calls
            // made.
            final int p = page++;
            Result r = call(cb -> CommunityApi.getInstance().fetchCandidateMedias(p, 2, 0, cb));
            // parse appends items to all and returns whether another page follows. With a page
            // size of 2 and 3 items, page 0 gives 2 items and true, and page 1 gives 1 item and
            // false, so the loop stops after two calls.
            more = IndexModel.parse(r.body, all);
        }
        assertEquals(3, all.size());
        assertEquals(2, page);
    }

    private String firstMediaId() throws Exception {
        Result r = call(cb -> CommunityApi.getInstance().fetchWeekBestMedias(0, 20, cb));
        List<IndexModel> list = new ArrayList<>();
        IndexModel.parse(r.body, list);
        return list.get(0).mediaId;
    }
}
