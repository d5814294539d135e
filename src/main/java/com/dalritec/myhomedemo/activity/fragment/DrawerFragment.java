/*
 * Fills the navigation drawer's list from the nav_drawer_labels array, passes the position of each
 * tap to a FragmentDrawerListener and then closes the drawer. The host must call setDrawerListener
 * and setUp before the first tap, because the click handler uses the listener, the drawer layout
 * and the container view that those calls store.
 */
package com.dalritec.myhomedemo.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalritec.myhomedemo.R;

/**
 * The navigation drawer: rooms, categories, settings and the website, in the order that
 * MainActivity.displayView expects.
 */
public class DrawerFragment extends Fragment {

    // Drawer layout holding this fragment
    private DrawerLayout drawerLayout;

    // The view of this fragment inside the drawer layout
    private View containerView;

    // Listener told of each tap
    private FragmentDrawerListener drawerListener;

    /**
     * position is the index of the tapped label in nav_drawer_labels, starting at 0.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is itself a ListView, so the inflated view is cast and returned as the
        // fragment's view.
        ListView drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerListener.onDrawerItemSelected(view, position);
                // The listener runs first, then the drawer closes the view that setUp found by
                // fragmentId.
                drawerLayout.closeDrawer(containerView);
            }
        });
        return drawerList;
    }

    /**
     * Binds the drawer to the toolbar's toggle.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looked up on the activity because fragmentId names the view that holds this fragment
        // inside the drawer layout.
        this.containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // As a drawer listener, the toggle moves the toolbar's icon as the drawer slides open or
        // closed.
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the current layout pass, when the drawer's
        // open or closed state has been restored.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
