/*
 * Drives sign-in, registration and commenting through the real activities against the web service
 * that AppTestBase starts fresh for each test, so every test begins with the same seeded users and
 * guides. Screens are reached as a user would: openLogin taps Settings' sign-in button, next
 * builds whichever activity was started last, and pressAndWait clicks a button and runs the main
 * looper until a toast or a new screen appears. Results are checked in views, toasts and dialogs,
 * in the "profile" preferences through assertProfile, and in some tests by asking the server
 * directly through HttpHandler.
 */
package com.garrovel.demobeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-10: signing in and registering from Settings, and commenting on a guide. */
public class AccountsTest extends AppTestBase {
    /**
     * Field ids in the order fill pairs them with its texts.
     */
    private static final int[] LOGIN = {R.id.edt_email, R.id.edt_password};
    private static final int[] REGISTER = {R.id.edt_reg_uname, R.id.edt_reg_email, R.id.edt_reg_password,
            R.id.edt_reg_REpassword};

    @Test
    public void signInFromSettingsSavesTheProfileShowsSignOutAndRemembersTheForm() throws Exception {
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.remembar)).setChecked(true);
        // The remember box was just checked, so the next sign-in screen is expected to come back
        // filled in.
        fill(login, LOGIN, "demo", "secret123");
        // pressAndWait returns the login screen; next builds the Settings screen it started after
        // signing in.
        SetttingActivity settings = next(pressAndWait(login, R.id.btn_sign_in));
        assertEquals(View.GONE, settings.findViewById(R.id.btn_sign_in).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        // The seeded account demo has uid 1.
        assertProfile("1 demo demo@example.com");

        // Signing out and back in opens a fresh login screen, which must show the remembered
        // credentials and box.
        settings.findViewById(R.id.btn_logout).performClick();
        settings.findViewById(R.id.btn_sign_in).performClick();
        LoginActivity again = next(settings);
        assertEquals("demo secret123", text(again, R.id.edt_email) + " " + text(again, R.id.edt_password));
        assertTrue(((CheckBox) again.findViewById(R.id.remembar)).isChecked());
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = openLogin();
        // Both fields empty: only the username error is checked, then the password one once a
        // username is given.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Enter your username", error(login, R.id.edt_email));
        fill(login, LOGIN, "demo", "");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Enter password", error(login, R.id.edt_password));
        // No toast after the looper settles shows validation stopped before any request.
        settle();
        assertEquals(0, ShadowToast.shownToastCount());

        fill(login, LOGIN, "demo", "wrong");
        pressAndWait(login, R.id.btn_sign_in);
        assertEquals("Invalid Email ID And Password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in starts nothing and keeps the screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // What assertProfile joins when none of the three keys is stored.
        assertProfile("null null null");
    }

    @Test
    public void registerFromSignInCreatesTheUserAndOpensSettings() throws Exception {
        RegisterActivity register = openRegister();
        fill(register, REGISTER, "kim", "kim@example.com", "kim12345", "kim12345");
        SetttingActivity settings = next(pressAndWait(register, R.id.btn_sign_up));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertProfile("3 kim kim@example.com");
        // Asking the server directly confirms the account works with the password just registered.
        JSONObject user = new JSONArray(new HttpHandler().makeServiceCall(
                "http://localhost:8080/userLogin?username=kim@example.com&password=kim12345"))
                .getJSONObject(0).getJSONObject("data");
        assertEquals("3 kim", user.getString("userid") + " " + user.getString("username"));
    }

    @Test
    public void registerRefusesEachBadFieldAndATakenEmailThenAcceptsAFreeOne() throws Exception {
        RegisterActivity register = openRegister();
        // Each form breaks one field; errors[i] must appear on fields[i], and a mismatched
        // confirmation is reported on the confirm field. The fourth message's trailing space is
        // part of the expected text.
        String[][] forms = {
                {"", "kim@example.com", "kim12345", "kim12345"},
                {"kim", "kim@example", "kim12345", "kim12345"},
                {"kim", "kim@example.com", "", "kim12345"},
                {"kim", "kim@example.com", "kim12345", ""},
                {"kim", "kim@example.com", "kim12345", "kim54321"}};
        String[] errors = {"Enter your username", "Enter valid email address", "Enter password",
                "Enter confirm password ", "Passwords do not match"};
        int[] fields = {R.id.edt_reg_uname, R.id.edt_reg_email, R.id.edt_reg_password,
                R.id.edt_reg_REpassword, R.id.edt_reg_REpassword};
        for (int i = 0; i < forms.length; i++) {
            // fill overwrites all four fields, so no value carries over from the previous form.
            fill(register, REGISTER, forms[i]);
            register.findViewById(R.id.btn_sign_up).performClick();
            assertEquals(errors[i], error(register, fields[i]));
        }
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(register).getNextStartedActivity());

        fill(register, REGISTER, "kim", "demo@example.com", "kim12345", "kim12345");
        pressAndWait(register, R.id.btn_sign_up);
        assertEquals("This Email id Is Already exist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertProfile("null null null");

        fill(register, REGISTER, "kim", "kim@example.com", "kim12345", "kim12345");
        // Still expects uid 3, the same as a first registration in the test above.
        SetttingActivity settings = next(pressAndWait(register, R.id.btn_sign_up));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertProfile("3 kim kim@example.com");
    }

    @Test
    public void registerAndSignInKeepSpacesAccentsAndReservedCharacters() throws Exception {
        // A space, an accented letter and &, +, %, # all have meaning in a URL query; they must
        // reach the server and come back unchanged.
        String name = "Zo\u00eb Kim", password = "a&b+c %d#";
        RegisterActivity register = openRegister();
        fill(register, REGISTER, name, "zoe@example.com", password, password);
        SetttingActivity settings = next(pressAndWait(register, R.id.btn_sign_up));
        assertProfile("3 " + name + " zoe@example.com");

        settings.findViewById(R.id.btn_logout).performClick();
        settings.findViewById(R.id.btn_sign_in).performClick();
        LoginActivity login = next(settings);
        // Signs in with the username rather than the email.
        fill(login, LOGIN, name, password);
        next(pressAndWait(login, R.id.btn_sign_in));
        assertProfile("3 " + name + " zoe@example.com");
    }

    @Test
    public void signInAndRegisterWithTheServerDownToastAndSaveNoProfile() throws Exception {
        LoginActivity login = openLogin();
        server.stop();
        // Cleared so stopServer does not stop it a second time.
        server = null;
        fill(login, LOGIN, "demo", "secret123");
        login.findViewById(R.id.btn_sign_in).performClick();
        drainTasks();
        // One toast, from the failed sign-in alone.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Please Check Your Internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.getSharedPreferences("profile", 0).contains("uid"));

        login.findViewById(R.id.btn_sign_up).performClick();
        RegisterActivity register = next(login);
        fill(register, REGISTER, "kim", "kim@example.com", "kim12345", "kim12345");
        register.findViewById(R.id.btn_sign_up).performClick();
        drainTasks(); // the post, then the task that reads its reply
        drainTasks();
        // The toast count spans both screens: one from sign-in, one from registering.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please Check Your Internet!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.getSharedPreferences("profile", 0).contains("uid"));
    }

    @Test
    public void commentSignsInPostsAndShowsTheCommentOnTheGuide() throws Exception {
        DetailPage detail = openGuide(launchMain(), 0);
        assertEquals("Paper Boat", text(detail, R.id.txt_title));
        // Signed out, the comment button sends the user to sign in, tagged with "check" =
        // "comment".
        detail.findViewById(R.id.btn_comment).performClick();
        LoginActivity login = next(detail);
        assertEquals("comment", login.getIntent().getStringExtra("check"));
        fill(login, LOGIN, "demo", "secret123");
        // Signing in from a comment leads to the review screen for the same guide instead of
        // Settings.
        ReviewActivity review = next(pressAndWait(login, R.id.btn_sign_in));
        assertEquals("Paper Boat", text(review, R.id.txt_que));

        fill(review, new int[] {R.id.edt_comments}, "Folded it twice");
        review.findViewById(R.id.btn_sendFeedback).performClick();
        // Sending finishes the review and returns with FLAG_ACTIVITY_CLEAR_TOP; next then builds a
        // fresh DetailPage from that intent.
        assertTrue(review.isFinishing());
        Intent back = shadowOf(review).peekNextStartedActivity();
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        DetailPage after = next(review);
        ListView comments = after.findViewById(R.id.list_comment);
        // the last of the page's loads binds the comments with LazyAdapter1
        waitFor(() -> comments.getAdapter() instanceof DetailPage.LazyAdapter1);
        // The confirmation must still be on screen once the comments are bound.
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(added.isShowing());
        assertEquals("Comment successfully added.", shadowOf(added).getMessage().toString());
        // Two earlier comments plus the new one, which comes last.
        assertEquals(3, comments.getAdapter().getCount());
        View last = comments.getAdapter().getView(2, null, comments);
        assertEquals("demo: Folded it twice", text(last, R.id.txt_uname) + ": " + text(last, R.id.txt_comment));

        // Back from a page reached through the review screen goes to MainActivity, whose first row
        // must count the new comment.
        after.onBackPressed();
        MainActivity main = next(after);
        ListView list = main.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("3 comments", text(list.getAdapter().getView(0, null, list), R.id.cmt_txt));
    }

    @Test
    public void commentWhenSignedInOpensReviewDirectlyAndRefusesAnEmptyComment() throws Exception {
        LoginActivity login = openLogin();
        fill(login, LOGIN, "demo", "secret123");
        next(pressAndWait(login, R.id.btn_sign_in));
        // Signed in beforehand, so the comment button skips the login screen; row 1 is the second
        // seeded guide.
        DetailPage detail = openGuide(launchMain(), 1);
        assertEquals("Clay Animals", text(detail, R.id.txt_title));
        detail.findViewById(R.id.btn_comment).performClick();
        ReviewActivity review = next(detail);
        assertEquals("Clay Animals", text(review, R.id.txt_que));

        // An empty comment is refused with a toast; the screen stays and nothing is started.
        review.findViewById(R.id.btn_sendFeedback).performClick();
        assertEquals("Please write comment", ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertNull(shadowOf(review).getNextStartedActivity());
        settle();
        // After settling, the server's count for guide 2 is still 3, so no comment was posted.
        assertEquals("3", new JSONArray(new HttpHandler().makeServiceCall("http://localhost:8080/guidebyid?guideid=2"))
                .getJSONObject(0).getJSONArray("guide").getJSONObject(0).getString("totalcomments"));
    }

    /** Settings' sign-in button, as a signed-out user taps it. */
    private static LoginActivity openLogin() throws Exception {
        // setup takes the activity through create, start and resume, as on launch.
        SetttingActivity settings = Robolectric.buildActivity(SetttingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_sign_in).getVisibility());
        settings.findViewById(R.id.btn_sign_in).performClick();
        // Settings finishes itself when opening the login screen.
        assertTrue(settings.isFinishing());
        return next(settings);
    }

    private static RegisterActivity openRegister() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_sign_up).performClick();
        return next(login);
    }

    /** Taps the button and waits until the screen toasts or starts another activity. */
    private static <T extends Activity> T pressAndWait(T activity, int button) {
        // Counted before the click so a toast shown earlier does not end the wait.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        // Either signal ends the wait; if neither comes within waitFor's limit, the test fails.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private static void fill(Activity activity, int[] fields, String... texts) {
        // texts must hold at least as many strings as fields.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) activity.findViewById(fields[i])).setText(texts[i]);
        }
    }

    private static void assertProfile(String uidNameEmail) {
        SharedPreferences profile = RuntimeEnvironment.getApplication().getSharedPreferences("profile", 0);
        assertEquals(uidNameEmail, profile.getString("uid", null) + " " + profile.getString("uname", null) + " "
                + profile.getString("uemail", null));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // String.valueOf turns a missing error into "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }
}
