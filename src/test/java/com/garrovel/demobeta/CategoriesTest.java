/*
 * Drives category browsing under Robolectric. The main screen's drawer opens the category names, a
 * name opens that category's guides, and a guide opens its detail page. Each list fills
 * asynchronously, so each check first waits for an adapter to appear, or to be replaced, before it
 * reads rows. rows flattens every row of a list into one string so that a whole list compares in
 * one assertion.
 */
package com.garrovel.demobeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 7: browsing by category, from the main screen's drawer. */
public class CategoriesTest extends AppTestBase {

    @Test
    public void categoryListsItsGuidesSearchesOpensDetailAndLeavesTheMainListAlone() throws Exception {
        // The five main-screen rows are captured here so the end of the test can show that
        // browsing categories left this list unchanged.
        MainActivity main = launchMain();
        ListView mainList = main.findViewById(R.id.list_main);
        String mainRows = rows(mainList);
        assertEquals(5, mainList.getAdapter().getCount());

        main.findViewById(R.id.img_btn).performClick();
        // the drawer fragment's list sits in the frame that the support library wraps it in
        ViewGroup drawer = main.findViewById(R.id.fragment_navigation_drawer);
        // Position 1 is the drawer's Categories item, as the label order checked in DrawerTest
        // shows.
        shadowOf((ListView) drawer.getChildAt(0)).performItemClick(1);
        Category category = next(main);
        ListView names = category.findViewById(R.id.list_main);
        // The adapter stays null until the category names arrive, so the wait is needed before
        // texts can read them.
        waitFor(() -> names.getAdapter() != null);
        assertEquals("Crafts; Science; Music", texts(names));

        // Position 1 is Science in the three names just asserted.
        shadowOf(names).performItemClick(1);
        CategoryList science = next(category);
        assertEquals("Science", ((TextView) science.findViewById(R.id.txt_title)).getText().toString());
        ListView guides = science.findViewById(R.id.list_main);
        waitFor(() -> guides.getAdapter() != null);
        // Both guides end in "o", so neither is saved yet; Science holds exactly these two.
        assertEquals("Volcano Model (2 comments) o; Magnet Tricks (0 comments) o", rows(guides));

        // save the first guide from its detail page; back comes to the same category
        shadowOf(guides).performItemClick(0);
        DetailPage detail = next(science);
        drainTasks();
        assertEquals("Volcano Model", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        // Tapping the empty mark saves the guide. That is why, after going back, Volcano Model
        // ends in "*" instead of "o".
        detail.findViewById(R.id.c_unfav).performClick();
        detail.onBackPressed();
        CategoryList again = next(detail);
        assertEquals("Science", ((TextView) again.findViewById(R.id.txt_title)).getText().toString());
        ListView list = again.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter() != null);
        // The category screen shows the favourite saved on the detail page, so it must reload its
        // rows on return and not reuse the earlier ones.
        assertEquals("Volcano Model (2 comments) *; Magnet Tricks (0 comments) o", rows(list));

        EditText search = again.findViewById(R.id.edt_search);
        search.setText("ma");
        // The current adapter is kept because the search installs a new one; waiting for a
        // different object is how the test knows the result has landed.
        ListAdapter before = list.getAdapter();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter() != before);
        // The result includes Clay Animals, which is not one of Science's guides. The search
        // therefore is not limited to the category, and it still shows the saved mark on Volcano
        // Model.
        assertEquals("Clay Animals (3 comments) o; Volcano Model (2 comments) *; Magnet Tricks (0 comments) o",
                rows(list));

        again.onBackPressed();
        assertTrue(again.isFinishing());
        category.onBackPressed();
        assertTrue(category.isFinishing());
        // After both category screens finish, the main list's rows must equal the ones captured at
        // the start.
        assertEquals(mainRows, rows(mainList));
        // Position 0 must still open Paper Boat, so the main list's clicks still refer to its own
        // guides and not to a category's.
        shadowOf(mainList).performItemClick(0);
        DetailPage first = next(main);
        waitFor(() -> "Paper Boat".equals(((TextView) first.findViewById(R.id.txt_title)).getText().toString()));
    }

    @Test
    public void shownRowsStayWhileASearchOrAReloadRuns() throws Exception {
        CategoryList science = openScience();
        ListView list = science.findViewById(R.id.list_main);
        EditText search = science.findViewById(R.id.edt_search);
        String category = "Volcano Model (2 comments) o; Magnet Tricks (0 comments) o";
        String found = "Clay Animals (3 comments) o; Volcano Model (2 comments) o; Magnet Tricks (0 comments) o";

        search.setText("ma");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Even after background work is awaited, the list still shows the category's two rows. A
        // running search must not blank the list before its result is applied.
        awaitBackground();
        assertEquals(category, rows(list));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(found, rows(list));

        // Clearing the text reloads the category without an editor action. Until that reload
        // lands, the three search results stay visible.
        search.setText("");
        awaitBackground();
        assertEquals(found, rows(list));
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(category, rows(list));
    }

    @Test
    public void searchBeforeTypingShowsNoDataFoundDialog() throws Exception {
        CategoryList science = openScience();
        ((EditText) science.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("No data found", shadowOf(waitForErrorDialog()).getMessage().toString());
    }

    /** Opens the Science category's guides as Category does, once they show. */
    private static CategoryList openScience() {
        // These are the extras the category screen passes for Science; the Name extra is the one
        // shown as the title.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoryList.class)
                .putExtra("cid", "2").putExtra("Name", "Science");
        CategoryList science = Robolectric.buildActivity(CategoryList.class, open).setup().get();
        waitFor(() -> ((ListView) science.findViewById(R.id.list_main)).getAdapter() != null);
        return science;
    }

    /** Each row as "title (N comments)" with "*" for the filled favourite mark, "o" for the empty one. */
    static String rows(ListView list) {
        // For example, a saved Volcano Model row renders as "Volcano Model (2 comments) *". The
        // two marks are appended independently, so a row showing both would end " * o".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // are read even if the ListView never laid them out.
            View row = list.getAdapter().getView(i, null, list);
            s.append(i == 0 ? "" : "; ").append(((TextView) row.findViewById(R.id.que_txt)).getText())
                    .append(" (").append(((TextView) row.findViewById(R.id.cmt_txt)).getText()).append(")")
                    .append(row.findViewById(R.id.fav).getVisibility() == View.VISIBLE ? " *" : "")
                    .append(row.findViewById(R.id.unfav).getVisibility() == View.VISIBLE ? " o" : "");
        }
        return s.toString();
    }

    private static String texts(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each category row view is itself the TextView, so the row is cast directly rather
            // than searched by id.
            s.append(i == 0 ? "" : "; ").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
        }
        return s.toString();
    }
}
