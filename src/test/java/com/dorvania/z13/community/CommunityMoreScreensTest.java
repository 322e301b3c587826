/*
 * Opens the community screens that no other test reaches, each from the screen that leads to it,
 * and checks what they load from the test server. The overridden open asserts that each intent
 * targets the screen being opened, and next fails at once if no activity was started, so a wrong
 * or missing navigation fails the test. The helpers lay views out at 480x800 and gather their
 * texts, which lets assertions search rows without knowing their layouts. Some tests bind rows
 * through the adapter directly instead of laying out the list. Several tests depend on data
 * created at their start, such as a follow made before the profile, the follows list or the fans
 * list is opened.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The community screens no other test opens, each reached the way its caller starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMoreScreensTest extends CommunityTestBase {

    private static final long ANA = 1001; // the stand-in's seeded users, club and tutorial
    /**
     * GUIDE is the tutorial id whose Base64 form is expected in the tutorial page's url.
     */
    private static final int CLUB = 1006, GUIDE = 1007;

    /**
     * Takes the next activity the screen started and fails at once if there is none, rather than
     * failing later with a null.
     */
    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * Every screen opened in this class must match the component of the intent it is given, so
     * intents here are built with an explicit class.
     */
    @Override
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return super.open(screen, intent);
    }

    /**
     * A fixed 480x800 measure and layout makes list views create their row views.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /**
     * Collects the text of every TextView under a view, depth first, each followed by "|". For
     * example, a row holding the texts a and b gives "a|b|", and a view that is neither a TextView
     * nor a ViewGroup gives an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // The instanceof check in the loop condition makes a plain View end the loop at once.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void profileOpensFansAndTheAvatarFullScreen() throws Exception {
        login("rider");
        // Following ANA first makes the logged-in user one of that user's fans.
        assertTrue(call(cb -> CommunityApi.getInstance().followUsers(String.valueOf(ANA), true, cb)).ok);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("CommunityModel", String.valueOf(ANA))).setup().get();
        // The test waits for the profile's request for that user before clicking into it.
        waitFor(() -> server.requests.contains("GET /user/" + ANA));
        click(profile.findViewById(R.id.follow_layout));
        // The fans screen is started for a result, so its intent comes from the record of
        // activities started for a result.
        FansOrFollowsActivity fans = open(FansOrFollowsActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        ListView list = fans.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        layout(list);
        // The logged-in user's name must appear in the fans rows, and texts(list) is passed as the
        // failure message.
        assertTrue(texts(list), texts(list).contains(UserSession.getInstance().getUserInfo().realmGet$name()));

        click(profile.findViewById(R.id.head_img));
        // The avatar click starts FullScreenImageActivity without asking for a result, so
        // next(profile) finds it.
        FullScreenImageActivity image = open(FullScreenImageActivity.class, next(profile));
        ImageView view = image.findViewById(R.id.image);
        waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void ownPhotoIsSavedFromFullScreen() throws Exception {
        login("saver");
        new java.io.File(com.priberex.common.util.Constant.IMAGE_SAVE_PATH).getParentFile().mkdirs(); // DCIM, as a device has it
        String me = String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId());
        String url = server.baseUrl() + "/upload/avatar-" + me; // a picture the stand-in holds
        FullScreenImageActivity image = open(FullScreenImageActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FullScreenImageActivity.class)
                .putExtra("IMAGE_URL", url).putExtra("USER_ID", me).putExtra("thumb_url", url)); // as a post's page opens its owner's photo
        ImageView view = image.findViewById(R.id.image);
        waitFor(() -> view.getDrawable() != null);
        // The long press shows a DialogFragment on the framework fragment manager, and
        // executePendingTransactions adds it so the loop below can find it.
        view.performLongClick();
        image.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment panel = null;
        for (android.app.Fragment f : image.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment) panel = (android.app.DialogFragment) f;
        }
        // right_button in the dialog confirms the save.
        click(panel.getDialog().findViewById(R.id.right_button));
        String saved = image.getString(R.string.burst_merge_save_success);
        // The toast is the save message followed by the saved file's path, and String.valueOf
        // keeps a missing toast from failing the wait.
        waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith(saved));
        // The rest of the toast after the message is the file's path, and a non-empty file there
        // shows the image was written.
        assertTrue(new java.io.File(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().substring(saved.length())).length() > 0);
    }

    @Test
    public void ownProfileOpensTheFollowsIManage() throws Exception {
        login("rider");
        assertTrue(call(cb -> CommunityApi.getInstance().followUsers(String.valueOf(ANA), true, cb)).ok);
        String me = String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId());
        // The profile is opened for the logged-in user's own id.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("CommunityModel", me)).setup().get();
        click(profile.findViewById(R.id.atten_layout));
        MyFollowsActivity follows = open(MyFollowsActivity.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        RecyclerView list = follows.findViewById(R.id.normalAttention);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1); // the header, then the rows
        // The row at position 1 is created with view type 1 and bound directly through the
        // adapter, without laying out the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Ana", ((TextView) row.itemView.findViewById(R.id.fans_name)).getText().toString());
    }

    @Test
    public void twoQuickStarsInTheFollowsMarkBothUsers() throws Exception {
        login("rider");
        // Following ANA and ANA + 1 gives two follow rows after the header, three items in all.
        assertTrue(call(cb -> CommunityApi.getInstance().followUsers(ANA + "," + (ANA + 1), true, cb)).ok); // Ana and Bo
        MyFollowsActivity follows = open(MyFollowsActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyFollowsActivity.class).putExtra("USER_ID", String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId())));
        RecyclerView list = follows.findViewById(R.id.normalAttention);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View[] stars = new View[2];
        for (int i = 0; i < 2; i++) {
            // Rows for positions 1 and 2 are bound by hand, and each star view carries its row's
            // FansModel as its tag.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 1);
            list.getAdapter().bindViewHolder(row, i + 1);
            stars[i] = row.itemView.findViewById(R.id.attention_button);
        }
        stars[0].performClick(); // the second tap before the first answer
        stars[1].performClick();
        // Both models must reach status 2, so each tap's answer is applied to its own row.
        waitFor(() -> ((com.dorvania.z13.community.model.FansModel) stars[0].getTag()).status == 2
                && ((com.dorvania.z13.community.model.FansModel) stars[1].getTag()).status == 2);
    }

    @Test
    public void clubsOfATagLeadToAClubAndItsDetails() throws Exception {
        login("rider");
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.dorvania.z13.club.ClubFragment tab = new com.dorvania.z13.club.ClubFragment(); // the club page, as ClubScreensTest hosts it
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the pager lays out its two pages
        View mine = null;
        for (Fragment page : tab.getChildFragmentManager().getFragments()) { // its pager's own pages
            // The tip_layout of the MyClubFragment page is the entry whose tap opens the tag's
            // clubs.
            if (page instanceof com.dorvania.z13.club.MyClubFragment) mine = page.getView().findViewById(R.id.tip_layout);
        }
        View tip = mine;
        waitFor(() -> { // until the club tags have come in, a tap reloads them and asks to wait
            // The tip is clicked only while no activity has been started, so the wait never starts
            // a second one.
            if (shadowOf(host).peekNextStartedActivity() == null) click(tip);
            return shadowOf(host).peekNextStartedActivity() != null;
        });
        // peek leaves the intent in place so that next(host) below can still take it, and the tags
        // arrive as a Parcelable list under CLUB_MODEL.
        ArrayList<ClubTagModel> tags = shadowOf(host).peekNextStartedActivity().getParcelableArrayListExtra("CLUB_MODEL");
        assertEquals("surf", tags.get(1).name); // after the "all" tag
        ClubActivity clubs = open(ClubActivity.class, next(host));
        // The club list's RecyclerView is looked up across the whole window.
        RecyclerView list = recycler(clubs.getWindow().getDecorView());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        // Clicking the first laid-out row must open ClubDetailActivity for that club.
        click(list.getChildAt(0));
        ClubDetailActivity club = open(ClubDetailActivity.class, next(clubs));
        TextView name = club.findViewById(R.id.clubName);
        waitFor(() -> "Surf club".contentEquals(name.getText()));
        // Clicking clubNumber must open ClubDetailMoreActivity, which shows the club's name and
        // description.
        click(club.findViewById(R.id.clubNumber));
        ClubDetailMoreActivity more = open(ClubDetailMoreActivity.class, next(club));
        assertEquals("Surf club", ((TextView) more.findViewById(R.id.clubName)).getText().toString());
        assertEquals("waves", ((TextView) more.findViewById(R.id.clubDesc)).getText().toString());
    }

    @Test
    public void clubTutorialOpensFromTheClubsList() throws Exception {
        // There is no login here; the club detail and its tutorials load from the club id alone.
        ClubDetailActivity club = Robolectric.buildActivity(ClubDetailActivity.class, new Intent().putExtra("clubId", CLUB)).setup().get();
        TutorialFragment tutorials = null;
        // The TutorialFragment is found among the fragments in the detail screen's support
        // fragment manager.
        for (Fragment page : club.getSupportFragmentManager().getFragments()) {
            if (page instanceof TutorialFragment) tutorials = (TutorialFragment) page;
        }
        RecyclerView list = tutorials.getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        assertTrue(texts(list), texts(list).contains("How to wax a board"));
        click(list.getChildAt(0));
        ClubTutorialActivity page = open(ClubTutorialActivity.class, next(club));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // the token is the id in Base64 between a letter and a digit; with no H5 address set the fallback page is used
        assertTrue(url, url.contains(java.util.Base64.getEncoder().encodeToString(String.valueOf(GUIDE).getBytes())) && url.endsWith("?from=app"));
    }

    @Test
    public void tutorialOpensItsOwnPageWithNoH5AddressSet() {
        // The intent names its class explicitly so the overridden open can check it, and clubId
        // and tutorialId are passed as ints.
        ClubTutorialActivity page = open(ClubTutorialActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClubTutorialActivity.class)
                .putExtra("clubId", CLUB).putExtra("tutorialId", GUIDE));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded url must be the path for a single tutorial, not the tutorial list.
        assertTrue(url, url.contains("/clubTutorial/") && !url.contains("clubTutorialList"));
    }

    @Test
    public void equipmentIsCreatedFromTheListAndEditedOnTheServer() throws Exception {
        login(com.xiaomi.account.openauth.XiaomiOAuthorize.CODE); // Ana, the club's founder
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class, new Intent().putExtra("clubId", CLUB)).setup().get();
        // tvRightTitle on the equipment list starts the create screen.
        click(list.findViewById(R.id.tvRightTitle));
        CreateEquipmentActivity create = open(CreateEquipmentActivity.class, next(list));
        click(create.findViewById(R.id.image_layout)); // pick a picture, then the crop writes it where the screen asked
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        // Here the picked image is a file Uri pointing at a PNG written in the cache directory.
        java.io.File picked = new java.io.File(create.getCacheDir(), "picked.png");
        writePng(picked);
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        // The crop target comes from MediaStore.EXTRA_OUTPUT, and the file is written there before
        // the crop result is delivered.
        writePng(new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((TextView) create.findViewById(R.id.equipment_name)).setText("Wax comb");
        click(create.findViewById(R.id.tvRightTitle));
        waitFor(create::isFinishing);
        // Page 0 of the club's commodity list, with a size of 20, must now contain the new item.
        Result items = call(cb -> CommunityApi.getInstance().getCommodityList(String.valueOf(CLUB), "0", "20", cb));
        assertTrue(items.body, items.body.contains("Wax comb"));
        // The image must also have been sent with PUT or POST to a path under /upload/.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(q -> q.matches("(PUT|POST) /upload/.+")));

        // An EquipmentModel holding only id 1008 and the club id is passed to the edit screen,
        // which must load the rest of the item itself.
        com.dorvania.z13.community.model.EquipmentModel model = new com.dorvania.z13.community.model.EquipmentModel();
        model.id = 1008;
        model.clubId = CLUB;
        CreateEquipmentActivity edit = open(CreateEquipmentActivity.class, new Intent(create, CreateEquipmentActivity.class) // as the item page's edit starts it
                .putExtra("model", model).putExtra("clubId", CLUB));
        TextView name = edit.findViewById(R.id.equipment_name);
        // "Board leash" is the stored name of item 1008, and waiting for it shows the item loaded
        // before it is edited.
        waitFor(() -> "Board leash".contentEquals(name.getText()));
        name.setText("Long leash");
        click(edit.findViewById(R.id.tvRightTitle));
        waitFor(edit::isFinishing);
        // Fetching item 1008 again confirms that the rename was saved on the server.
        Result item = call(cb -> CommunityApi.getInstance().fetchCommodity("1008", cb));
        assertTrue(item.body, item.body.contains("Long leash"));
    }

    /**
     * Writes an 8x8 PNG, creating the parent directories first so that targets in new folders can
     * be written.
     */
    private static void writePng(java.io.File f) throws Exception {
        f.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void discoverPageLaysOutItsHeaderListsAndFoundPosts() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.tabLayout.homeTab);
        CommunityFragment community = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof CommunityFragment) community = (CommunityFragment) page;
        }
        // Tab 5 of the community tab layout is the tab whose page is DiscoverFragement.
        community.tlCommunity.getTabAt(5).select();
        // Idling the main looper lets the selected tab's page be created before the child
        // fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DiscoverFragement discover = null;
        for (Fragment page : community.getChildFragmentManager().getFragments()) { // the community tab's own pages
            if (page instanceof DiscoverFragement) discover = (DiscoverFragement) page;
        }
        RecyclerView grid = discover.findList;
        // the header's lists and, under it, the rows of found posts are laid out on the page
        waitFor(() -> grid.getChildCount() > 0 && ((RecyclerView) grid.getChildAt(0).findViewById(R.id.classify)).getChildCount() > 0);
        // last is the adapter's final position, and scrolling there must bring a found-post row
        // onto the page.
        int last = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(last);
        // the last found post is a row laid out on the page (a sliver of the header may still show)
        waitFor(() -> grid.findViewHolderForAdapterPosition(last) != null
                && grid.findViewHolderForAdapterPosition(last).getItemViewType() == 1
                && grid.findViewHolderForAdapterPosition(last).itemView.getHeight() > 0
                && grid.findViewHolderForAdapterPosition(last).itemView.getTop() < grid.getHeight());
    }

    @Test
    public void liveListShowsTheLiveShows() throws Exception {
        LiveListActivity live = Robolectric.buildActivity(LiveListActivity.class).setup().get(); // LiveListMixFragment's header starts it so
        RecyclerView list = recycler(live.getWindow().getDecorView());
        waitFor(() -> list.getChildCount() > 0); // the loaded lives are rows the screen lays out
        assertTrue(texts(list), texts(list).contains("Dawn patrol live")); // Ana's live, on air
    }

    @Test
    public void profileTabOpensThePublicMessages() throws Exception {
        login("reader");
        MainActivity main = open(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.tabLayout.profileTab);
        ProfileFragment profile = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProfileFragment) profile = (ProfileFragment) page;
        }
        assertNotNull(profile);
        // rlchat on the profile page opens the message screen.
        click(profile.getView().findViewById(R.id.rlchat));
        MessageActivity messages = open(MessageActivity.class, next(main));
        ListView list = messages.findViewById(R.id.lvCommunityMsgList);
        // More items than header views means at least one message row has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first row after the headers is built straight from the adapter, with no layout pass.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row), texts(row).contains("Welcome to the community"));
        click(row.findViewById(R.id.content_layout));
        // Tapping the message content must start a page whose url extra is the welcome page on the
        // test server.
        assertEquals(server.baseUrl() + "/web/welcome", next(messages).getStringExtra("url"));
    }
}
