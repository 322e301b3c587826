/*
 * Drives club creation and editing through the real screens. The first test answers the create
 * screen's picture-pick and crop requests itself, writes a small JPEG at the path the crop intent
 * names, and submits a name and brief. It then hosts ClubFragment in a bare FragmentActivity and
 * reads the new club's row from the "my clubs" list. The second test logs in as the founder of
 * club 1006, reaches that club's edit screen through the detail page's popup menu, renames the
 * club, and reopens the detail page to confirm the new name.
 */
package com.dorvania.z13.club;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvania.z13.community.ClubDetailActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Creating a club (its cover picked and cropped; it shows in "my clubs" with the founder's crown), and its founder editing it. */
@RunWith(RobolectricTestRunner.class)
public class CreateClubTest extends CommunityTestBase {

    @Test
    public void newClubShowsInMyClubs() throws Exception {
        login("founder");
        CreateClubActivity create = open(CreateClubActivity.class, new Intent());
        click(create.findViewById(R.id.image_layout)); // pick a picture, then the crop writes it where the screen asked
        // The pick intent is read from the shadow so that its result can be delivered back with
        // receiveResult, as a gallery app would deliver it.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        // The crop request carries its target file as the "output" Uri extra, so the cover file
        // must exist at that path before the crop result is delivered.
        File cover = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // An 8x8 bitmap compressed as JPEG gives a small, decodable image file without needing
            // any fixture on disk.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data; the screen gets only RESULT_OK here, together with the
        // file written above.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((EditText) create.findViewById(R.id.name_edit)).setText("Reef riders");
        ((EditText) create.findViewById(R.id.brief_edit)).setText("Mornings at the reef");
        click(create.findViewById(R.id.tvRightTitle));
        // Submitting completes asynchronously, so the test waits until the screen is finishing
        // before it reads the latest toast.
        waitFor(create::isFinishing);
        assertEquals(create.getString(R.string.create_sucess), ShadowToast.getTextOfLatestToast());

        // A plain FragmentActivity hosts ClubFragment by itself, so the club list can be checked
        // without starting the app's main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClubFragment clubPage = new ClubFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clubPage).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the pager lays out its two pages
        ((android.support.design.widget.TabLayout) clubPage.getView().findViewById(R.id.tabLayout)).getTabAt(0).select(); // the "my clubs" tab
        View mine = null;
        // The pager's pages are child fragments of the club page, and the view of the
        // MyClubFragment page holds the list.
        for (Fragment page : clubPage.getChildFragmentManager().getFragments()) {
            if (page instanceof MyClubFragment) mine = page.getView();
        }
        RecyclerView list = recycler(mine.findViewById(R.id.mrecycler));
        // More than one item means the header row plus at least the new club, so position 1 below
        // is the club's row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1); // the header, then the club
        // Measuring and laying out the list at 480x800 makes it attach bound rows as child views,
        // which getChildAt(1) then returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView name = list.getChildAt(1).findViewById(R.id.name);
        assertEquals("Reef riders", name.getText().toString());
        // getCompoundDrawables returns the left, top, right and bottom drawables in that order, so
        // index 2 is the drawable after the name.
        assertNotNull(name.getCompoundDrawables()[2]); // the founder's crown
    }

    @Test
    public void founderRenamesTheClubFromItsMenu() throws Exception {
        login(com.xiaomi.account.openauth.XiaomiOAuthorize.CODE); // Ana, the surf club's founder
        // The club id is passed as the int extra clubId, the form in which the detail screen
        // receives it.
        ClubDetailActivity club = open(ClubDetailActivity.class, new Intent().putExtra("clubId", 1006));
        TextView name = club.findViewById(R.id.clubName);
        // Waiting for the loaded name ensures the club data has arrived before the menu is opened.
        waitFor(() -> "Surf club".contentEquals(name.getText()));
        click(club.findViewById(R.id.more));
        // The more button shows a popup window, which is fetched through the application shadow so
        // that its edit entry can be clicked.
        click(shadowOf(club.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit));
        // The edit screen is opened with the exact intent the detail page started, so it receives
        // whatever extras the detail page put on it.
        CreateClubActivity edit = open(CreateClubActivity.class, shadowOf(club).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.name_edit)).setText("Surf and sail");
        click(edit.findViewById(R.id.tvRightTitle));
        waitFor(edit::isFinishing);
        // A fresh detail screen loads the club again, so the new name shows that the edit reached
        // the server and was not only changed on screen.
        TextView renamed = open(ClubDetailActivity.class, new Intent().putExtra("clubId", 1006)).findViewById(R.id.clubName);
        waitFor(() -> "Surf and sail".contentEquals(renamed.getText()));
    }
}
