/*
 * Checks the nine-item navigation drawer on three screens. Each item is tapped in turn, and the
 * intent it starts, or the lack of one, is compared with what that item should do. The helpers
 * drawer, tap and profile are package-visible. profile reads the "profile" preferences, whose "nm"
 * value the About item sets and the main screen reads to decide whether its about panel shows. The
 * Rate item works through an alert dialog, which rate answers.
 */
package com.garrovel.demobeta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerTest extends AppTestBase {
    /**
     * This is the prefix of the store links. The Rate intent's data and the shared text are both
     * checked against it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** The drawer's list, inside the fragment's view. */
    static ListView drawer(Activity a) {
        View v = a.findViewById(R.id.fragment_navigation_drawer);
        // The fragment's view may be the ListView itself or a group that wraps it as its first
        // child.
        return v instanceof ListView ? (ListView) v : (ListView) ((ViewGroup) v).getChildAt(0);
    }

    /** Opens the drawer with the menu button, taps an item and checks that the drawer closed. */
    static void tap(Activity a, int position) {
        View drawer = a.findViewById(R.id.fragment_navigation_drawer);
        a.findViewById(R.id.img_btn).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        shadowOf(drawer(a)).performItemClick(position);
        // Idling the main looper runs the posted drawer close before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, drawer.getVisibility());
    }

    @Test
    public void drawerItemsOnMainSettingsAndBestApps() throws Exception {
        // The about panel was dismissed before, so only the About item can bring it back.
        profile().edit().putString("nm", "1").commit();
        // The second argument is the item that points to the screen already shown, so tapping it
        // starts nothing: Home (0) on main, Settings (7) and Our best apps (6).
        check(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
        check(Robolectric.buildActivity(SetttingActivity.class).setup().get(), 7);
        check(Robolectric.buildActivity(Our_Best_AppActivity.class).setup().get(), 6);
    }

    static SharedPreferences profile() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("profile", 0);
    }

    private void check(Activity a, int idle) throws Exception {
        // The drawer must start hidden until the menu button opens it.
        assertEquals(View.GONE, a.findViewById(R.id.fragment_navigation_drawer).getVisibility());
        ListView list = drawer(a);
        String[] labels = new String[list.getAdapter().getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (String) list.getAdapter().getItem(i);
        }
        assertArrayEquals(new String[] {"Home", "Categories", "Favourites", "Feedback", "Rate us",
                "Share", "Our best apps", "Settings", "About"}, labels);
        // Indexed by drawer position. Items 3 to 5 are null because their own branches check them,
        // and About (8) leads back to MainActivity.
        Class<?>[] screens = {MainActivity.class, Category.class, FavoriteActivity.class, null, null,
                null, Our_Best_AppActivity.class, SetttingActivity.class, MainActivity.class};
        for (int p = 0; p < 9; p++) {
            tap(a, p);
            // getNextStartedActivity consumes the intent, so each pass sees only the intent from
            // its own tap.
            Intent started = shadowOf(a).getNextStartedActivity();
            String at = a.getClass().getSimpleName() + " item " + p;
            // The idle check comes first, so a screen's own item is expected to start nothing even
            // where another branch would apply.
            if (p == idle) {
                assertNull(at, started);
            } else if (p == 3) {
                // Feedback wraps a mail send in a chooser; the inner intent carries the mail type
                // and one recipient.
                assertEquals(at, Intent.ACTION_CHOOSER, started.getAction());
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, mail.getAction());
                assertEquals("message/rfc822", mail.getType());
                assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            } else if (p == 4) {
                // Rate starts nothing until a dialog button is pressed. Positive opens the store
                // link; the item is then tapped again so negative can be checked, which returns to
                // MainActivity.
                assertNull(at, started);
                assertTrue(rate(a, DialogInterface.BUTTON_POSITIVE).getDataString().startsWith(STORE));
                tap(a, 4);
                Intent main = rate(a, DialogInterface.BUTTON_NEGATIVE);
                assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            } else if (p == 5) {
                assertEquals(at, Intent.ACTION_SEND, started.getAction());
                assertEquals("text/plain", started.getType());
                // The shared text ends with the store link for this app's own package.
                assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "com.garrovel.demobeta"));
            } else {
                assertEquals(at, screens[p].getName(), started.getComponent().getClassName());
            }
            // About stores "2" under "nm". A main screen built from the started intent then shows
            // the panel with its web page. "1" is restored so the next screen's check starts from
            // the same state as the first.
            if (p == 8) {
                assertEquals("2", profile().getString("nm", null));
                MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
                assertEquals(View.VISIBLE, main.findViewById(R.id.rl_infodialog).getVisibility());
                assertTrue(main.findViewById(R.id.wb_about).isShown());
                profile().edit().putString("nm", "1").commit();
            }
        }
    }

    /** Presses a button of the rate dialog just shown and returns the intent it started. */
    private static Intent rate(Activity a, int button) {
        // The most recently created alert dialog is the one the Rate tap just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Rate Us", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // The looper is idled so work posted by the button handler runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }
}
