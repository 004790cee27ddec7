package com.garrovel.demobeta;

import static com.garrovel.demobeta.DrawerTest.profile;
import static com.garrovel.demobeta.DrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /** Opens Settings as a user does: from the main screen's drawer, item 7. */
    private static SetttingActivity openSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, 7);
        return next(main);
    }

    private static boolean signInShown(SetttingActivity s) {
        boolean in = s.findViewById(R.id.btn_sign_in).getVisibility() == View.VISIBLE;
        assertEquals(in, s.findViewById(R.id.btn_logout).getVisibility() != View.VISIBLE);
        return in;
    }

    private static ListView tones(SetttingActivity s) {
        return s.findViewById(R.id.list_tone);
    }

    @Test
    public void settingsShowSignInOrOutBySignedInUser() throws Exception {
        SetttingActivity s = openSettings();
        assertTrue(signInShown(s));
        s.findViewById(R.id.btn_sign_in).performClick();
        Intent login = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("setting", login.getStringExtra("check"));

        profile().edit().putString("uid", "1").putString("uname", "demo").commit();
        s = openSettings();
        assertFalse(signInShown(s));
        s.findViewById(R.id.btn_logout).performClick();
        assertTrue(signInShown(s));
        assertFalse(profile().contains("uid"));
        assertFalse(profile().contains("uname"));
        assertTrue(signInShown(openSettings()));
    }

    @Test
    public void tappedTonePlaysItsFileAndStaysChosen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SetttingActivity s = openSettings();
        ListView list = tones(s);
        String[] labels = s.getResources().getStringArray(R.array.tone);
        assertEquals(8, labels.length);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(2, list.getCheckedItemPosition());
        for (int i = 0; i < 8; i++) {
            assertEquals(labels[i], list.getAdapter().getItem(i));
            MediaPlayer before = s.mp;
            shadowOf(list).performItemClick(i);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
            ShadowMediaPlayer played = shadowOf(s.mp);
            assertEquals(labels[i].toLowerCase().replace(' ', '_'),
                    s.getResources().getResourceEntryName(played.getSourceResId()));
            assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        }
        shadowOf(list).performItemClick(5);
        assertEquals(5, tones(openSettings()).getCheckedItemPosition());
    }

    @Test
    public void toneSwitchOffHidesTonesAndStaysOff() throws Exception {
        SetttingActivity s = openSettings();
        Switch tonesOn = s.findViewById(R.id.switchButton);
        assertTrue(tonesOn.isChecked());
        tonesOn.performClick();
        assertEquals(0, tones(s).getAdapter().getCount());

        s = openSettings();
        tonesOn = s.findViewById(R.id.switchButton);
        assertFalse(tonesOn.isChecked());
        assertEquals(0, tones(s).getAdapter().getCount());
        tonesOn.performClick();
        assertEquals(8, tones(s).getAdapter().getCount());
        assertEquals(2, tones(s).getCheckedItemPosition());

        s = openSettings();
        assertTrue(((Switch) s.findViewById(R.id.switchButton)).isChecked());
        assertEquals(8, tones(s).getAdapter().getCount());
    }

    @Test
    public void bestAppsListsServedAppsAndOpensLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, 6);
        Our_Best_AppActivity apps = next(main);
        ListView list = apps.findViewById(R.id.list_bestApp);
        waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.atitle)).getText().toString());
        }
        assertEquals(List.of("Kids Quiz", "Color Book"), names);
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.colorbook", open.getDataString());

        server.stop();
        Robolectric.buildActivity(Our_Best_AppActivity.class).setup();
        waitFor(() -> "Please Check Your Internet!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tokenRefreshStoresRegistersAndBroadcastsToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));

        // The device's part: its id, which Robolectric leaves unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        waitFor(() -> token.equals(server.devices.get("9774d56d682e549c")));
        assertEquals(List.of(token), received);
    }
}
