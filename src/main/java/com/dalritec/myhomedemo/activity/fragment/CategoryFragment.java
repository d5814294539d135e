/*
 * Shows the category list: a bookmark entry first, then one entry per name in the who_name array.
 * Each entry gets an icon when its name matches one of five known type strings. Taps reported by
 * the adapter come back through onEvent and are passed unchanged to MainActivity.performAction, so
 * the host activity must be a MainActivity.
 */
package com.dalritec.myhomedemo.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.MainActivity;
import com.dalritec.myhomedemo.activity.adapter.CategoryAdapter;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens to the adapter only to relay its events to the activity.
 */
public class CategoryFragment extends Fragment implements EventListener {

    // RecyclerView to visualize categories
    private RecyclerView mRecyclerView;

    // IxraLin categories
    private List<Category> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is built once per fragment instance, so each onCreateView hands the adapter the
        // same items.
        categories = new ArrayList<>();

        // Bookmark category comes first
        Category bookmark = new Category(getString(R.string.bookmark));
        bookmark.setImageId(R.drawable.bookmark);
        categories.add(bookmark);

        String[] whoNames = getResources().getStringArray(R.array.who_name);

        // A name that matches none of the five type strings keeps the Category's default image id.
        for(String name : whoNames) {
            Category category = new Category(name);
            if(name.equals(getString(R.string.type_light))) {
                category.setImageId(R.drawable.light);
            }
            if(name.equals(getString(R.string.type_automation))) {
                category.setImageId(R.drawable.automation);
            }
            if(name.equals(getString(R.string.type_audio))) {
                category.setImageId(R.drawable.audio);
            }
            if(name.equals(getString(R.string.type_thermo))) {
                category.setImageId(R.drawable.thermo);
            }
            if(name.equals(getString(R.string.type_scenarios))) {
                category.setImageId(R.drawable.scenari);
            }
            categories.add(category);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
         View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.categoryList);
        // Fixed size lets the RecyclerView skip relayout when item content changes.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        CategoryAdapter mAdapter = new CategoryAdapter(getContext(), categories);
        mAdapter.setEventListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title again on each resume, because the PL screen changes the action bar title.
        MainActivity activity = (MainActivity)getActivity();
        activity.getSupportActionBar().setTitle(getString(R.string.category));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every event id and its extras go to the activity unfiltered.
     */
    @Override
    public void onEvent(int eventId, Map<String, Object> extras) {
        MainActivity a = (MainActivity)getActivity();
        a.performAction(eventId, extras);
    }
}
