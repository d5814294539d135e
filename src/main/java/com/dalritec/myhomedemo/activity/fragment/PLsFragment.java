/*
 * Shows the PLs of one room in a grid sized to the screen, either for a real room or for a
 * category's pseudo-room (the "CATEGORY" flag). Each resume binds the fragment as the gateway
 * manager's listener, reloads the room through MainActivity, and toggles the empty background and
 * add button; onPause unbinds it. Monitor events update the status and extras of matching PLs and
 * refresh the adapter on the UI thread, and every event is then forwarded to
 * MainActivity.performAction. The back key swaps back to the rooms or category list.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.AddPLActivity;
import com.dalritec.myhomedemo.activity.MainActivity;
import com.dalritec.myhomedemo.activity.adapter.PLAdapter;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.manager.IxralinManager;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment containing the List of PLs present in a given room.
 */
public class PLsFragment extends Fragment implements EventListener {

    // Room in the given context
    private Room room;

    // IxraLin Manager
    private IxralinManager ixralinManager;

    // PL recycle view
    private RecyclerView mRecyclerView;

    // FAB Add PL
    private FloatingActionButton addPL;

    // Data adapted for the recycle view
    private PLAdapter mAdapter;

    // PLs composing the room
    private ArrayList<PL> pls;

    // Indicate if PL screen is retrieved from category or from room
    private boolean fromCategory;

    // No PL background
    private LinearLayout background;

    /**
     * Both "ROOM" and "CATEGORY" arguments are required. A missing CATEGORY value unboxes null and
     * throws NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        room = (Room) bundle.getSerializable("ROOM");
        pls = room.getPls();
        fromCategory = (Boolean) bundle.getSerializable("CATEGORY");

        ixralinManager = IxralinManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Inflate the layout of the fragment
        View rootView = inflater.inflate(R.layout.fragment_pl, container, false);

        // Real rooms use the background that invites adding a PL; categories use the plain no-PL
        // background.
        if(!fromCategory) {
            background = (LinearLayout) rootView.findViewById(R.id.add_pl_background);
        }
        else {
            background = (LinearLayout) rootView.findViewById(R.id.no_pl_background);
        }
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.plList);

        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // The screen width in pixels is divided by density to give dp, the same unit as the card
        // width below.
        float screenWidth = (point.x/getResources().getDisplayMetrics().density);

        // Card width plus margin, converted to dp and truncated. For example, 150dp plus 8dp gives
        // 158, and a 360dp screen then gets 2 columns.
        int plWidth = (int) ((getResources().getDimension(R.dimen.card_room_width)
                        + getResources().getDimension(R.dimen.view_margin))
                        /getResources().getDisplayMetrics().density);

        // The number of Columns, at least one on a screen narrower than a card
        int nColumns = Math.max(1, (int) (screenWidth / plWidth));

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), nColumns);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The last argument is true only for real rooms, not for category views.
        mAdapter = new PLAdapter(getContext(), pls, room, !fromCategory);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEventListener(this);
        addPL = (FloatingActionButton) rootView.findViewById(R.id.add_pl);
        addPL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(v.getId() == addPL.getId()) {
                    Intent i = new Intent(getContext(), AddPLActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ROOM", room);
                    i.putExtras(bundle);
                    startActivity(i);
                }
            }

        });

        // Handle button pressed
        rootView.setFocusableInTouchMode(true);
        // The root view needs focus to receive key events, so it is made focusable in touch mode
        // first.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                // Only the key-down acts, so one press swaps the screen once
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Return to rooms screen
                    MainActivity activity = (MainActivity) getActivity();
                    // Replacing the container body removes this fragment. The title returns to the
                    // home name from preferences (or the app name) for rooms, or to the category
                    // title.
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.gla_back_gone, R.anim.gla_back_come).
                            replace(R.id.container_body, !fromCategory ? new RoomsFragment() : new CategoryFragment()).commit();
                    activity.getSupportActionBar().setTitle(!fromCategory ?
                            preferences.getString(getString(R.string.pref_home_name), getString(R.string.app_name))
                            : getString(R.string.category));
                    res = true;
                }
                return res;
            }
        });
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same column formula as onCreateView, but with the new screenWidthDp; for
        // example, 640dp divided by 158 gives 4 columns.
        int nColumns = Math.max(1, newConfig.screenWidthDp / (int) (( getResources().getDimension(R.dimen.card_room_width)
                + getResources().getDimension(R.dimen.view_margin)
        )/getResources().getDisplayMetrics().density));
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), nColumns);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Bind this fragment to the event listener
        ixralinManager.setEventListener(this);

        // Force reloading of data each time this fragment is resumed; a category's pseudo-room is
        // not stored, so reloadRoom hands it back after asking for its devices' statuses
        MainActivity activity = (MainActivity) getActivity();
        // The list reference is replaced, so the adapter is handed the new list below.
        pls = activity.reloadRoom(room).getPls();

        // An empty room shows the background and the add button. Otherwise both are hidden.
        if(pls.size() == 0) {
            background.setVisibility(View.VISIBLE);
            addPL.show();
        }
        else {
            background.setVisibility(View.GONE);
            addPL.setVisibility(View.GONE);
        }

        // Hide the add button if opened from a category
        if(fromCategory) {
            addPL.hide();
        }
        // A fresh list is set and fully redrawn, since any PL may have changed.
        mAdapter.setData(pls);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bound again in onResume; a replaced list gets no more gateway events
        ixralinManager.setEventListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * On a monitor event, every PL of the same type takes the EXTRAS pair, split on '-'. A PL
     * whose type, A and PL all match also takes STATUS. Other event ids skip straight to
     * forwarding.
     */
    @Override
    public void onEvent(int eventID, Map<String, Object> extras) {

        if(eventID == MyHomeConstants.EVENT_MONITOR && extras != null) {
            for(PL pl : pls) {
                Map<String, String> map = (Map<String, String>) extras.get("MONITOR");
                Log.d(MyHomeConstants.TAG, "Monitor: Device " + map);
                if(pl.getType().equals(map.get("TYPE")) && map.get("EXTRAS") != null) {
                    Map<String, String> ex = new HashMap<>();
                    // For example, "temp-21" becomes key temp with value 21. EXTRAS needs at least
                    // one '-', or index 1 throws ArrayIndexOutOfBoundsException.
                    ex.put(map.get("EXTRAS").split("-")[0], map.get("EXTRAS").split("-")[1]);
                    pl.setExtras(ex);
                }
                if(pl.getType().equals(map.get("TYPE")) && pl.getA().equals(map.get("A")) && pl.getPl().equals(map.get("PL"))) {
                    pl.setStatus(map.get("STATUS"));
                }
            }
            mAdapter.setData(pls);
            // Events can arrive when the fragment is detached and getActivity is null. In that
            // case the UI refresh and the forwarding are skipped.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        // Forwarding happens for every event id, not just monitor events, so the activity sees
        // what this fragment handled too.
        MainActivity a = (MainActivity) getActivity();
        if(a != null) {
            a.performAction(eventID, extras);
        }
    }
}
