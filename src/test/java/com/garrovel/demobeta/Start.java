package com.garrovel.demobeta;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebService;

/**
 * The start command (see README): runs the web service stand-in, launches the manifest's launcher
 * activity on Robolectric, its host, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        WebService server = WebService.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = main.findViewById(R.id.list_main);
            AppTestBase.waitFor(() -> list.getAdapter() != null);
            System.out.println("Title: " + ((TextView) main.findViewById(R.id.txt_title)).getText());
            System.out.println("About panel shown: " + (main.findViewById(R.id.rl_infodialog).getVisibility() == View.VISIBLE));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println(((TextView) row.findViewById(R.id.que_txt)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.cmt_txt)).getText() + " | "
                        + (row.findViewById(R.id.fav).getVisibility() == View.VISIBLE ? "favourite" : "not favourite"));
            }
        } finally {
            server.stop();
        }
    }
}
