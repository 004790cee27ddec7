package com.garrovel.demobeta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import webservice.WebService;

/**
 * Runs each test against a freshly seeded web service stand-in. The app's AsyncTasks work on real
 * threads, so results are awaited by running the main looper until they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WebService server;

    @Before
    public void startServer() throws Exception {
        // A fresh service per test keeps registrations and comments from leaking into the next
        // test.
        server = WebService.start();
    }

    @After
    public void stopServer() {
        // the app's queued requests finish first, so none of them fails into the next test
        drainTasks();
        // server is null when a test has already stopped it itself.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms make the ten seconds.
        for (int i = 0; i < 500; i++) {
            // idle runs main-thread work posted so far, such as onPostExecute.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper for about a second, for work that is expected to change nothing. */
    protected static void settle() {
        // 50 rounds of 20 ms are about one second.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until every AsyncTask queued so far has done its background work, as a user waits for
     * a screen to load, then delivers the results.
     */
    protected static void drainTasks() {
        awaitBackground();
        // Background work posts its results to the main looper, and idle delivers them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the queued tasks' background work is done, without delivering their results. */
    protected static void awaitBackground() {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute() runs tasks one at a time in order on this executor, so the latch
        // falls only after every task queued earlier.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue("tasks did not finish", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the dialog that a finished request shows, past the loading one. */
    protected static AlertDialog waitForErrorDialog() {
        // ProgressDialog is an AlertDialog too, so a loading dialog must be skipped.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Launches the main screen, waits for its list and dismisses the about panel. */
    protected static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_main);
        waitFor(() -> list.getAdapter() != null);
        // The about panel covers the list until it is dismissed.
        main.findViewById(R.id.i_can).performClick();
        return main;
    }

    /** Taps a row of the main list and opens the guide's page once its loads are done. */
    protected static DetailPage openGuide(MainActivity main, int position) throws ClassNotFoundException {
        shadowOf((ListView) main.findViewById(R.id.list_main)).performItemClick(position);
        DetailPage detail = next(main);
        // The page's loads must finish before a test reads its views.
        drainTasks();
        return detail;
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The cast is unchecked. A wrong T fails with ClassCastException at the caller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Building with the intent makes its extras visible through getIntent().
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
