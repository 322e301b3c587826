/*
 * Calls CommunityApi directly and parses the responses with the app's model classes, covering the
 * work whose screens are not opened here. Each test logs in as a named user and sends requests
 * through call, which takes a lambda that passes the callback to the API and returns a Result with
 * a body and an ok flag. Many assertions depend on server state created earlier in the same test,
 * such as a post published and then found in the feeds, or a follow that later appears as a fan
 * count or a notice. The order of calls within each test therefore matters.
 */
package com.dorvania.z13.community;

import com.dorvania.z13.club.ClubModel;
import com.dorvania.z13.community.model.FansModel;
import com.dorvania.z13.community.model.FindModel;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.model.MessageModel;
import com.dorvania.z13.community.model.NotifyModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.community.model.UserAccountInfo;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.http.HttpUploader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The community jobs whose screens wait on other parts (share, player, adapters), run through the
 * app's API and models against the stand-in: the calls and parsing those screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityApiJobsTest extends CommunityTestBase {
    /**
     * The shared API singleton; every request in this class is sent through it.
     */
    private final CommunityApi api = CommunityApi.getInstance();

    /**
     * Runs one feed request and fills a new list through IndexModel.parse; the parser's return
     * value is ignored, so only the parsed items count.
     */
    private List<IndexModel> feed(java.util.function.Consumer<Result> request) throws Exception {
        List<IndexModel> list = new ArrayList<>();
        IndexModel.parse(call(request).body, list);
        return list;
    }

    /**
     * Prefixing the session's user id with an empty string gives the String form the API methods
     * take; this requires a logged-in session.
     */
    private String myId() {
        return "" + UserSession.getInstance().getUserInfo().realmGet$userId();
    }

    @Test
    public void publishedPostShowsInTheFeeds() throws Exception {
        login("publisher");
        // The tag JSON attaches the post to tag id 3, and the by-tag query below looks up that
        // same tag.
        Result pub = call(cb -> api.publishMedia(2, null, "my ride #bike", "[{\"id\":3,\"name\":\"bike\"}]", "0", "file-1",
                "100", "100", null, null, null, "10", cb));
        // The publish response must report code 1 and return the new post's id as result.
        assertEquals(1, new JSONObject(pub.body).getInt("code"));
        String mediaId = new JSONObject(pub.body).getString("result");
        assertEquals(mediaId, feed(cb -> api.fetchMediaIndex(0, 20, cb)).get(0).mediaId); // follow feed holds own posts
        assertTrue(feed(cb -> api.fetchRecommendedMedias(0, 24, cb)).stream().anyMatch(m -> m.mediaId.equals(mediaId)));
        // The counts of 4 fix how many items the server's week-best and candidate feeds hold for
        // these queries.
        assertEquals(4, feed(cb -> api.fetchWeekBestMedias(0, 20, cb)).size());
        assertEquals(4, feed(cb -> api.fetchCandidateMedias(0, 21, 1, cb)).size());
        assertTrue(feed(cb -> api.fetchMediasByTags("3", 0, 20, cb)).stream().anyMatch(m -> m.mediaId.equals(mediaId)));
    }

    @Test
    public void postDetailCommentsLikesAndDelete() throws Exception {
        login("reader");
        // The post comes from the week-best feed, so the reader acts on a post it did not publish,
        // and the delete at the end must be refused.
        String mediaId = feed(cb -> api.fetchWeekBestMedias(0, 20, cb)).get(0).mediaId;
        call(cb -> api.likeMedia(mediaId, true, cb));
        call(cb -> api.postComment("nice", mediaId, "0", cb));
        // The result object of the detail body is read through MediaModel, so the counts come from
        // the app's own parsing.
        MediaModel detail = new MediaModel(new JSONObject(call(cb -> api.getVideoInfo(mediaId, cb)).body).optJSONObject("result"));
        // After exactly one like and one comment, the counts must each be 1, so the chosen post
        // starts with none.
        assertEquals(1, detail.likeCount);
        assertEquals(1, detail.commentCount);
        List<MessageModel> comments = MessageModel.parseJsonForComment(call(cb -> api.fetchComments(mediaId, 0, cb)).body);
        assertEquals("nice", comments.get(0).content);
        // The delete uses the comment id parsed from the list, and the list fetched again
        // afterwards must be empty.
        call(cb -> api.deleteComment(mediaId, comments.get(0).commentId, cb));
        assertTrue(MessageModel.parseJsonForComment(call(cb -> api.fetchComments(mediaId, 0, cb)).body).isEmpty());
        // Only the owner deletes a post.
        assertFalse(call(cb -> api.deleteMedia(mediaId, cb)).ok);
    }

    @Test
    public void followsFansProfileAndRecommendations() throws Exception {
        login("follower");
        String me = myId();
        // Two users are recommended before any follow; once both are followed, the same call
        // returns an empty list further down.
        assertEquals(2, FansModel.parse(call(cb -> api.fetchRecommendedUsers(cb)).body).size());
        call(cb -> api.followUsers("1001,1002", true, cb));
        // Only 1002 is marked as a special follow, so parseSpecial over getFollowings yields one
        // entry while the plain follow list has two.
        call(cb -> api.setSpecialFollow("1002", true, cb));
        JSONObject profile = new JSONObject(call(cb -> api.fetchUserProfile("1001", cb)).body).getJSONObject("result");
        assertEquals(1, profile.getInt("fans"));
        assertEquals(1, profile.getInt("isFollow"));
        assertEquals(2, FansModel.parse(call(cb -> api.getFollowList(me, 0, 20, cb)).body).size());
        // The first fan of 1001 must be the logged-in user; the id is converted with "" + so that
        // it compares equal to the String from myId.
        assertEquals(me, "" + FansModel.parse(call(cb -> api.getFansList("1001", 0, 20, cb)).body).get(0).userId);
        assertEquals(1, FansModel.parseSpecial(call(cb -> api.getFollowings(me, cb)).body).size());
        assertTrue(FansModel.parse(call(cb -> api.fetchRecommendedUsers(cb)).body).isEmpty());
        call(cb -> api.followUsers("1001", false, cb));
        // Unfollowing brings the fan count of 1001 back to 0, which shows the earlier count of 1
        // came from this user alone.
        assertEquals(0, new JSONObject(call(cb -> api.fetchUserProfile("1001", cb)).body).getJSONObject("result").getInt("fans"));
    }

    @Test
    public void followButtonFollowsItsUser() throws Exception {
        login("follower");
        // The button is built in code with a null attribute set, and the target id is set before
        // the click.
        FollowButton button = new FollowButton(RuntimeEnvironment.getApplication(), null);
        button.setTargetId("1001");
        button.performClick();
        // followState changes when the follow request answers; the test waits for the value 1 and
        // then confirms it on the server.
        waitFor(() -> button.followState == 1);
        assertEquals(1, new JSONObject(call(cb -> api.fetchUserProfile("1001", cb)).body).getJSONObject("result").getInt("isFollow"));
    }

    @Test
    public void notificationsFollowLikesAndComments() throws Exception {
        // Two sessions are needed: the author's id is read first, a second user follows the
        // author, and the author logs back in to read the notice.
        login("author-side");
        String author = myId();
        UserSession.getInstance().logout();
        login("fan-side");
        call(cb -> api.followUsers(author, true, cb));
        UserSession.getInstance().logout();
        login("author-side");
        // Notice list type 2 is where the follow appears, and its first entry must be of type
        // NOTIFY_ATTENTION.
        List<NotifyModel> follows = NotifyModel.parseJson(call(cb -> api.fetchNoticeList(2, 0, cb)).body);
        assertEquals(NotifyModel.NOTIFY_ATTENTION, follows.get(0).type);
        // After the notices are fetched by key, the same list query must come back empty.
        call(cb -> api.fetchNoticesByKey(follows.get(0).key, 2, cb));
        assertTrue(NotifyModel.parseJson(call(cb -> api.fetchNoticeList(2, 0, cb)).body).isEmpty());
    }

    @Test
    public void discoverSearchAndTags() throws Exception {
        // There is no login here, so these discover, tag and search calls run without a user
        // session.
        JSONObject head = new JSONObject(call(cb -> api.fetchCarousels(cb)).body).getJSONObject("result");
        assertEquals(2, head.getJSONArray("carousel").getJSONObject(0).getInt("clickType"));
        assertEquals(3, FindModel.parse(call(cb -> api.findMedias(0, cb)).body).size());
        List<TagModel> tags = TagModel.parseJsonForTag(call(cb -> api.fetchTags(cb)).body);
        assertEquals("surf", tags.get(0).name);
        // A search for "di" must return the tag named dive first.
        assertEquals("dive", TagModel.parseJsonForTag(call(cb -> api.searchTags("di", 0, cb)).body).get(0).name);
        assertEquals(1, FansModel.parse(call(cb -> api.searchUsers("ana", 0, cb)).body).size());
        JSONObject detail = new JSONObject(call(cb -> api.fetchTagDetail("1", cb)).body).getJSONObject("result");
        assertEquals(1, detail.getInt("useCounts"));
    }

    @Test
    public void clubsJoinFeedAndReport() throws Exception {
        login("clubber");
        // The first recommended club is joined, and its numeric id is turned into a String for the
        // calls that follow.
        List<ClubModel> clubs = ClubModel.parse(call(cb -> api.fetchRecommendedClubs(0, "1", cb)).body);
        String clubId = "" + clubs.get(0).clubId;
        call(cb -> api.addClubMember(clubId, myId(), cb));
        assertEquals(1, new JSONObject(call(cb -> api.fetchClub(clubId, cb)).body).getJSONObject("result").getInt("isJoin"));
        // The club id is passed as the eleventh argument, so the post belongs to that club and the
        // club feed then holds exactly this one post.
        call(cb -> api.publishMedia(2, null, "club post", "[]", "0", "f2", "1", "1", null, null, clubId, "1", cb));
        assertEquals(1, FindModel.parse(call(cb -> api.getClubFeedList(clubId, "21", "0", cb)).body).size());
        // Both reports are checked only for being accepted.
        assertTrue(call(cb -> api.reportClub(clubId, "spam", cb)).ok);
        assertTrue(call(cb -> api.reportCommunity("1003", "spam", cb)).ok);
    }

    @Test
    public void avatarUploadAndProfileEdit() throws Exception {
        login("avatar");
        // fetchUserUrl returns both a url and a urlId: the file is uploaded to the url, and the
        // profile then refers to it by the urlId.
        JSONObject url = new JSONObject(call(cb -> api.fetchUserUrl("avatar.jpg", cb)).body).getJSONObject("result");
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // Three bytes of content are enough, because the upload is checked only for acceptance
            // and is never decoded.
            out.write(new byte[]{1, 2, 3});
        }
        String uploadUrl = url.getString("url");
        assertTrue(call(cb -> HttpUploader.getInstance().upload(uploadUrl, img, cb)).ok);
        UserAccountInfo info = new UserAccountInfo();
        info.userIcon = url.getString("urlId");
        info.userName = "Neo";
        info.nation = "SG";
        assertTrue(call(cb -> api.updateUserProfile(info, cb)).ok);
        JSONObject me = new JSONObject(call(cb -> api.fetchUserProfile(myId(), cb)).body).getJSONObject("result");
        assertEquals("Neo", me.getString("name"));
        assertEquals("SG", me.getString("nation"));
        // The icon is compared by suffix because the profile returns it as a longer string that
        // ends in the urlId.
        assertTrue(me.getString("icon").endsWith(url.getString("urlId")));
    }
}
