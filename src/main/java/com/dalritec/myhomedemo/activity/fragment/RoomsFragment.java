/*
 * Shows the rooms as a grid of cards and keeps that list in step with the hosting MainActivity.
 * The number of columns follows the screen width in dp. onCreateView binds the views, the
 * preferences, the adapter and the activity. Each onResume then reloads the rooms from the
 * activity, sets the action bar title and the empty-list view, and pushes the data to the adapter.
 * Events from the adapter go back to MainActivity.performAction.
 */
package com.dalritec.myhomedemo.activity.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.AddRoomActivity;
import com.dalritec.myhomedemo.activity.MainActivity;
import com.dalritec.myhomedemo.activity.adapter.RoomAdapter;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.model.Room;

import java.util.List;
import java.util.Map;

/**
 * Fragment that displays the <i>MyHome</i> rooms.
 */
public class RoomsFragment extends Fragment implements EventListener {

    /**
     * The {@link android.support.v7.widget.RecyclerView.Adapter} used to populate the {@link RecyclerView}.
     */
    private RoomAdapter mAdapter;

    /**
     * the {@link android.support.v7.widget.RecyclerView} used to display the <i>MyHome</i> rooms.
     */
    private RecyclerView mRecyclerView;

    /**
     * The TextView put in the background that is displayed when the list has no elements.
     */
    private TextView background;

    /**
     * The hosting {@link MainActivity}.
     */
    private MainActivity activity;

    /**
     * The {@link SharedPreferences}.
     */
    private SharedPreferences preferences;

    /**
     * The floating action button.
     */
    private FloatingActionButton addRoom;

    /**
     * The list of rooms defined.
     */
    private List<Room> rooms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_rooms, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        background = (TextView) rootView.findViewById(R.id.add_room_background);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.roomList);

        // The display size is read in pixels; dividing by density below turns it into dp so it can
        // be compared with the card width.
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        float width = point.x / getResources().getDisplayMetrics().density;
        // Card width plus its margin, converted from pixels to dp and truncated; for example,
        // 300px + 32px at density 2.0 gives 166.
        int cardWidth = (int) ((getResources().getDimension(R.dimen.card_room_width) + getResources().getDimension(R.dimen.view_margin)) / getResources().getDisplayMetrics().density);
        // Columns are the whole number of cards that fit; e.g. a 360dp screen with 150dp cards
        // gives 2. A screen narrower than one card still gets one column, as GridLayoutManager
        // accepts no fewer.
        int nColumns = Math.max(1, (int) (width / cardWidth));

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), nColumns);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Kept for onResume, which reloads rooms and sets the action bar title through it;
        // onResume relies on this and the other fields set in this method.
        activity = (MainActivity) getActivity();
        mAdapter = new RoomAdapter(getContext(), rooms);
        mRecyclerView.setAdapter(mAdapter);
        // The fragment receives the adapter's events and passes them on in onEvent.
        mAdapter.setEventListener(this);

        // init the Floating Action Button
        addRoom = (FloatingActionButton) rootView.findViewById(R.id.add_room);
        addRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == addRoom.getId()) {
                    Intent i = new Intent(getContext(), AddRoomActivity.class);
                    // Rooms are reloaded on every onResume, so a room added in AddRoomActivity
                    // appears when the user comes back here.
                    startActivity(i);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Same card width in dp as in onCreateView, but the screen width comes from
        // newConfig.screenWidthDp, which is already in dp; for example, 640 / 166 gives 3 columns
        // after integer division, and never fewer than 1.
        int cardWidth = (int) ((getResources().getDimension(R.dimen.card_room_width) + getResources().getDimension(R.dimen.view_margin)) / getResources().getDisplayMetrics().density);
        int nColumns = Math.max(1, newConfig.screenWidthDp / cardWidth);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), nColumns);
        // Setting a new layout manager makes the grid lay out again with the new column count.
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rooms are fetched again on each resume, so changes made while this fragment was not
        // shown appear here.
        rooms = activity.reloadRooms();

        String title = preferences.getString(getString(R.string.pref_home_name), getString(R.string.app_name));
        // getString uses its default only when the key is absent, so a stored empty name is caught
        // here and the app name is shown instead.
        if ("".equals(title)) {
            title = getString(R.string.app_name);
        }
        activity.getSupportActionBar().setTitle(title);

        // With no rooms, the hint text and the add button are shown; once a room exists both are
        // hidden, so this screen offers the add button only while the list is empty.
        if (rooms.size() == 0) {
            background.setVisibility(View.VISIBLE);
            addRoom.show();
        } else {
            background.setVisibility(View.GONE);
            addRoom.setVisibility(View.GONE);
        }

        // setData hands the fresh list to the adapter, and notifyDataSetChanged then redraws every
        // card.
        mAdapter.setData(rooms);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onEvent(int eventType, Map<String, Object> extras) {
        // No event is handled here; the type and extras go unchanged to the hosting activity.
        MainActivity a = (MainActivity) getActivity();
        a.performAction(eventType, extras);
    }
}
