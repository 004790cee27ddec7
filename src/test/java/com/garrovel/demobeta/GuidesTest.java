/*
 * Exercises the guide screens end to end against a local web service. It covers the main list and
 * its about panel, searching, the detail page's three panes and its video, and saving favourites
 * to the app's SQLite table. Before each test a recording downloader is installed in Picasso's
 * singleton, so image loads can be asserted by URL; after each test, pending app tasks are
 * drained. Rows are built straight from adapters, and lists and images are awaited by polling
 * because they arrive asynchronously.
 */
package com.garrovel.demobeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6: the main screen, search, a guide's detail page, its video, favourites. */
public class GuidesTest extends AppTestBase {
    /**
     * The five titles in the order the main list shows them; several tests compare whole lists
     * against this.
     */
    private static final List<String> ALL = Arrays.asList(
            "Paper Boat", "Clay Animals", "Volcano Model", "Magnet Tricks", "Drum Basics");

    /**
     * Copy-on-write because Picasso's worker threads add to this list while the test thread reads
     * it.
     */
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    /**
     * Each test is a fresh start of the app, so it gets a fresh Picasso (its singleton would
     * outlive the test whose loopers it uses). It records what it fetches; YouTube's thumbnail
     * host is not reachable here, so those fetches get a placeholder from the web service.
     */
    @Before
    public void freshPicasso() throws Exception {
        // The real network downloader that the recording wrapper delegates every load to.
        Downloader net = new UrlConnectionDownloader(RuntimeEnvironment.getApplication());
        // Reflection replaces Picasso's private static singleton, so the app's later use of the
        // shared instance reaches this recording builder.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                fetched.add(uri.toString());
                // The requested URL is recorded before any redirect, so tests can assert the
                // YouTube thumbnail address even though a local image is served instead.
                boolean youTube = "img.youtube.com".equals(uri.getHost());
                return net.load(youTube ? Uri.parse("http://localhost:8080/uploads/thumbnail.png") : uri, networkPolicy);
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }

    /** Lets the app's background work end before the web service stops. */
    @After
    public void finishTasks() {
        // Draining here keeps background loads from running against a stopped service after the
        // test ends.
        drainTasks();
    }

    @Test
    public void mainScreenShowsAboutPanelOnceThenListsGuidesWithTheirFavouriteMarks() throws Exception {
        // Clay Animals is saved before launch, so the list should show its filled mark at row
        // index 1 and empty marks elsewhere.
        saveFavourite("2", "Clay Animals", "guide2.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_main);
        EditText search = main.findViewById(R.id.edt_search);
        View panel = main.findViewById(R.id.rl_infodialog);
        // On a first start the about panel shows, and the list and search field stay disabled
        // until it is closed.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.findViewById(R.id.wb_about));
        // the about text is not ASCII, so the page is told its charset
        assertEquals("text/html; charset=utf-8",
                shadowOf((WebView) panel.findViewById(R.id.wb_about)).getLastLoadData().mimeType);
        assertFalse(list.isEnabled());
        assertFalse(search.isEnabled());

        waitFor(() -> list.getAdapter() != null);
        List<View> rows = rows(list);
        assertEquals(ALL, texts(rows, R.id.que_txt));
        assertEquals(Arrays.asList("2 comments", "3 comments", "2 comments", "0 comments", "2 comments"),
                texts(rows, R.id.cmt_txt));
        for (int i = 0; i < rows.size(); i++) {
            // Only row 1, Clay Animals, was saved, so only that row shows fav, and every other row
            // shows unfav.
            boolean saved = i == 1;
            assertEquals(saved ? View.VISIBLE : View.GONE, rows.get(i).findViewById(R.id.fav).getVisibility());
            assertEquals(saved ? View.GONE : View.VISIBLE, rows.get(i).findViewById(R.id.unfav).getVisibility());
        }
        // Thumbnails load through the recording Picasso, so this waits until each row's image view
        // has a drawable.
        waitForImages(rows, R.id.que_img);

        // Closing the panel removes the web view from it, and it enables the list and the search
        // field.
        main.findViewById(R.id.can).performClick();
        assertNull(panel.findViewById(R.id.wb_about));
        assertTrue(list.isEnabled());
        assertTrue(search.isEnabled());

        // A second launch keeps the panel hidden, so the dismissal from the first launch is
        // remembered.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rl_infodialog).getVisibility());
        assertTrue(again.findViewById(R.id.list_main).isEnabled());
        assertTrue(again.findViewById(R.id.edt_search).isEnabled());
    }

    @Test
    public void searchListsMatchingGuidesInLatoAndClearingShowsEachGuideOnce() {
        MainActivity main = launchMain();
        ListView list = main.findViewById(R.id.list_main);
        EditText search = main.findViewById(R.id.edt_search);

        // "vinegar" is in no title, yet Volcano Model is found, so the search matches more than
        // titles.
        search.setText("vinegar");
        // The old adapter is kept because a completed search installs a new one.
        ListAdapter before = list.getAdapter();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter() != before);
        List<View> rows = rows(list);
        assertEquals(Arrays.asList("Volcano Model"), texts(rows, R.id.que_txt));
        TextView title = rows.get(0).findViewById(R.id.que_txt);
        TextView comments = rows.get(0).findViewById(R.id.cmt_txt);
        assertEquals("2 comments", comments.getText().toString());
        // The Robolectric shadow exposes the family name, which ends with the font's asset file
        // name.
        String font = shadowOf(comments.getTypeface()).getFontDescription().getFamilyName();
        assertTrue(font, font.endsWith("Lato-Regular.ttf"));
        // Title and comment count share one typeface object.
        assertEquals(title.getTypeface(), comments.getTypeface());

        ListAdapter found = list.getAdapter();
        // Clearing the field reloads the full list with no editor action. Comparing with ALL shows
        // each guide appears once, not duplicated.
        search.setText("");
        waitFor(() -> list.getAdapter() != found);
        assertEquals(ALL, texts(rows(list), R.id.que_txt));
    }

    @Test
    public void searchWithNoMatchShowsNoDataFoundDialog() {
        MainActivity main = launchMain();
        EditText search = main.findViewById(R.id.edt_search);

        search.setText("submarine");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AlertDialog dialog = waitForErrorDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("No data found", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void searchBeforeTypingShowsNoDataFoundDialog() {
        EditText search = launchMain().findViewById(R.id.edt_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No data found", shadowOf(waitForErrorDialog()).getMessage().toString());
    }

    @Test
    public void serverDownToastsCheckYourInternet() {
        // With the web service stopped before launch, the first load fails: a toast appears and
        // the list never gets an adapter.
        server.stop();
        server = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Please Check Your Internet!".equals(ShadowToast.getTextOfLatestToast()));
        // Tasks are drained before the null check, so a late result would already have set an
        // adapter.
        drainTasks();
        assertNull(((ListView) main.findViewById(R.id.list_main)).getAdapter());
    }

    @Test
    public void detailShowsTheTappedGuideInThreePanesAndBackReturnsToTheList() throws Exception {
        DetailPage detail = openGuide(launchMain(), 0);
        assertEquals("Paper Boat", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        // The description is loaded with a base URL, and the returned HTML must contain the
        // guide's paragraph.
        String html = shadowOf((WebView) detail.findViewById(R.id.txt_des)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Fold a sheet of paper into a little boat that floats in the bath.</p>"));
        // The decor view stands in as the only row, so waitForImages searches the whole screen for
        // each image id.
        List<View> screen = Arrays.asList(detail.getWindow().getDecorView());
        waitForImages(screen, R.id.img_des);
        waitForImages(screen, R.id.img_video);
        // Both the guide image and the YouTube thumbnail must have been requested from their own
        // URLs.
        assertTrue(fetched.contains("http://localhost:8080/uploads/guide1.png"));
        assertTrue(fetched.contains("http://img.youtube.com/vi/aB3dE5gH7jK/0.jpg"));

        View details = detail.findViewById(R.id.rl_detail);
        View video = detail.findViewById(R.id.rl_main_video);
        View comments = detail.findViewById(R.id.rl_comment);
        // assertPanes takes the shown pane first; the detail pane is the one shown on opening.
        assertPanes(details, video, comments);
        detail.findViewById(R.id.btn_comments).performClick();
        // Each pane button shows its pane and hides the other two.
        assertPanes(comments, details, video);
        List<View> rows = rows(detail.findViewById(R.id.list_comment));
        // Comments show in the order the service returns them.
        assertEquals(Arrays.asList("demo", "anna"), texts(rows, R.id.txt_uname));
        assertEquals(Arrays.asList("My boat floated for ages!", "Easy to follow, thanks."), texts(rows, R.id.txt_comment));
        detail.findViewById(R.id.btn_video).performClick();
        assertPanes(video, details, comments);
        detail.findViewById(R.id.btn_detail).performClick();
        assertPanes(details, video, comments);

        detail.onBackPressed();
        MainActivity main = next(detail);
        ListView list = main.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(ALL, texts(rows(list), R.id.que_txt));
    }

    @Test
    public void videoThumbnailOpensYouTubeAndPlayButtonLoadsTheVideo() throws Exception {
        DetailPage detail = openGuide(launchMain(), 2);
        detail.findViewById(R.id.btn_video).performClick();
        detail.findViewById(R.id.img_video).performClick();
        // Tapping the thumbnail starts a view intent for the watch page, while the play button
        // loads the same video id into the embedded player.
        Intent watch = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=Qp4Rs6Tu8Vw", watch.getDataString());

        YouTubePlayerView player = detail.findViewById(R.id.youtubePlay);
        detail.findViewById(R.id.btn_play).performClick();
        assertEquals("Qp4Rs6Tu8Vw", player.getVideoId());
    }

    // Detail page: its panes on a first start, and coming back to it.

    @Test
    public void detailWithNoStoredPaneStillSwitchesPanes() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailPage.class).putExtra("id", "1");
        // Started directly with only these extras, so no pane was stored earlier, yet the video
        // button must still switch panes.
        DetailPage detail = Robolectric.buildActivity(DetailPage.class, open.putExtra("checkCmt", "1")).setup().get();
        drainTasks();
        detail.findViewById(R.id.btn_video).performClick();
        assertPanes(detail.findViewById(R.id.rl_main_video), detail.findViewById(R.id.rl_detail), detail.findViewById(R.id.rl_comment));
    }

    @Test
    public void returningFromTheVideoKeepsTheDetailPageAndRefreshesIt() throws Exception {
        MainActivity main = launchMain();
        shadowOf((ListView) main.findViewById(R.id.list_main)).performItemClick(2);
        // The controller is kept so the test can later drive the page's lifecycle by hand.
        ActivityController<DetailPage> page = Robolectric.buildActivity(DetailPage.class, shadowOf(main).getNextStartedActivity()).setup();
        drainTasks();
        page.get().findViewById(R.id.img_video).performClick();
        // Leaving for the video and returning goes through pause, stop, restart and resume. The
        // page must stay open and reload its two comments.
        page.pause().stop().restart().resume();
        drainTasks();
        assertFalse(page.get().isFinishing());
        assertEquals(2, ((ListView) page.get().findViewById(R.id.list_comment)).getAdapter().getCount());
    }

    @Test
    public void favouriteToggleSavesAndDeletesTheGuideAndTheListShowsIt() throws Exception {
        DetailPage detail = openGuide(launchMain(), 0);
        View unfav = detail.findViewById(R.id.c_unfav);
        View fav = detail.findViewById(R.id.c_fav);
        assertEquals(View.VISIBLE, unfav.getVisibility());
        assertEquals(View.GONE, fav.getVisibility());
        unfav.performClick();
        assertEquals(View.VISIBLE, fav.getVisibility());
        assertEquals(View.GONE, unfav.getVisibility());
        // Each saved record reads "topicId title image"; here guide 1 with its image name.
        assertEquals(Arrays.asList("1 Paper Boat guide1.png"), savedGuides());

        detail.onBackPressed();
        MainActivity main = next(detail);
        ListView list = main.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fav).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.unfav).getVisibility());

        // Reopening the same guide shows the filled mark, so the detail page reads the saved state
        // on opening.
        detail = openGuide(main, 0);
        fav = detail.findViewById(R.id.c_fav);
        unfav = detail.findViewById(R.id.c_unfav);
        assertEquals(View.VISIBLE, fav.getVisibility());
        fav.performClick();
        assertEquals(View.VISIBLE, unfav.getVisibility());
        assertEquals(View.GONE, fav.getVisibility());
        // Tapping the filled mark deletes the record, leaving the table empty.
        assertEquals(new ArrayList<String>(), savedGuides());
    }

    @Test
    public void favouritesScreenFromTheDrawerListsSavedGuidesAndOpensThem() throws Exception {
        saveFavourite("3", "Volcano Model", "guide3.png");
        saveFavourite("5", "Drum Basics", "guide5.png");
        MainActivity main = launchMain();
        main.findViewById(R.id.img_btn).performClick();
        ViewGroup drawer = main.findViewById(R.id.fragment_navigation_drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // Position 2 is Favourites; the drawer must hide again after the tap.
        shadowOf((ListView) drawer.getChildAt(0)).performItemClick(2);
        assertEquals(View.GONE, drawer.getVisibility());
        FavoriteActivity favourites = next(main);
        ListView list = favourites.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter() != null);
        List<View> rows = rows(list);
        // Saved guides are listed in the order they were inserted, and each gets its image.
        assertEquals(Arrays.asList("Volcano Model", "Drum Basics"), texts(rows, R.id.que_txt));
        waitForImages(rows, R.id.que_img);

        // The arguments are the row view, position 1 and id 1, for the second saved guide.
        list.performItemClick(rows.get(1), 1, 1);
        // peek leaves the intent queued, so next can still open the detail page from it.
        Intent open = shadowOf(favourites).peekNextStartedActivity();
        // The id extra is the saved topicId "5"; the other two extras are checked as the
        // favourites screen sends them.
        assertEquals("5", open.getStringExtra("id"));
        assertEquals("3", open.getStringExtra("checkCmt"));
        assertEquals("2", open.getStringExtra("fid"));
        DetailPage detail = next(favourites);
        drainTasks();
        assertEquals("Drum Basics", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());

        detail.onBackPressed();
        // Back from a detail page opened from favourites returns to the favourites screen, which
        // lists the same two guides again.
        FavoriteActivity back = next(detail);
        ListView backList = back.findViewById(R.id.list_main);
        waitFor(() -> backList.getAdapter() != null);
        assertEquals(Arrays.asList("Volcano Model", "Drum Basics"), texts(rows(backList), R.id.que_txt));
    }

    /**
     * Polls up to 500 times. Each round advances the main looper by 20 ms and sleeps 20 ms of real
     * time, so worker threads can finish, giving at least about 10 s before it fails.
     */
    private static void waitForImages(List<View> views, int id) {
        for (int i = 0; i < 500; i++) {
            // Succeeds only once every given view's image with this id has a drawable.
            if (views.stream().allMatch(v -> ((ImageView) v.findViewById(id)).getDrawable() != null)) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("images not shown");
    }

    private static void assertPanes(View shown, View... hidden) {
        // The shown pane must be VISIBLE, and every hidden one must be GONE, not merely invisible.
        assertEquals(View.VISIBLE, shown.getVisibility());
        for (View v : hidden) {
            assertEquals(View.GONE, v.getVisibility());
        }
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row for each position, independent of whether the
            // ListView laid out its children.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            // Reads the text of the view with this id in each row, keeping row order.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A guide saved as a favourite on an earlier run, as DetailPage saves it. */
    private static void saveFavourite(String topicId, String title, String img) throws Exception {
        // createDataBase is called first, so the table exists before the insert even on a fresh
        // install.
        DBAdapter helper = new DBAdapter(RuntimeEnvironment.getApplication());
        helper.createDataBase();
        ContentValues values = new ContentValues();
        values.put("topicId", topicId);
        values.put("topicTitle", title);
        values.put("topicImg", img);
        // The record goes into the "Que" table with the same three columns savedGuides reads back.
        helper.getWritableDatabase().insert("Que", null, values);
        helper.close();
    }

    /**
     * Returns one "topicId title image" string per saved record, or an empty list when nothing is
     * saved.
     */
    private static List<String> savedGuides() {
        DBAdapter helper = new DBAdapter(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> saved = new ArrayList<>();
        // try-with-resources closes the cursor before the helper is closed.
        try (Cursor cur = db.rawQuery("select topicId, topicTitle, topicImg from Que", null)) {
            while (cur.moveToNext()) {
                saved.add(cur.getString(0) + " " + cur.getString(1) + " " + cur.getString(2));
            }
        }
        helper.close();
        return saved;
    }
}
