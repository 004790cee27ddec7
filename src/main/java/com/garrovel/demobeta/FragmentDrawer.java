/*
 * Builds the navigation drawer's content as a white list of the nav_drawer_labels strings. A tap
 * passes the row position to the listener given to setDrawerListener, then closes the drawer view
 * that setUp found. Both calls must happen before the first tap, since the click handler uses what
 * they store.
 */
package com.garrovel.demobeta;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The navigation drawer: lists the nav_drawer_labels and hands a tapped position to the activity's
 * listener, then closes itself.
 */
public class FragmentDrawer extends Fragment
{
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener
    {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener)
    {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ListView list = new ListView(getActivity());
        // Opaque white in ARGB, so the content behind the drawer does not show through.
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into nav_drawer_labels.
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return list;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        // The fragment's container in the activity layout; closeDrawer acts on this view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }
}
