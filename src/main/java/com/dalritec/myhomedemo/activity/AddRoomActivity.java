/*
 * Shows an AddRoomFragment in the secondary layout and titles the toolbar after the room it was
 * launched with. Unlike the PL screen, arguments are forwarded only when the intent carries
 * extras. A launch without extras gives the fragment no arguments and the generic add-room title.
 */
package com.dalritec.myhomedemo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.fragment.AddRoomFragment;
import com.dalritec.myhomedemo.model.Element;

/**
 * Activity used to add a room
 * <p/>
 * This activity holds the AddRoomFragment; the title shows the name of the room passed in, if any.
 */
public class AddRoomActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.secondary_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AddRoomFragment addRoomFragment = new AddRoomFragment();
        String addRoomTitle = getString(R.string.add_room);

        Bundle bundle = getIntent().getExtras();

        // Any extras at all are treated as carrying the room stored under "ROOM", and its name
        // becomes the title.
        if (bundle != null) {
            Element element = (Element) bundle.getSerializable("ROOM");
            addRoomFragment.setArguments(bundle);
            getSupportActionBar().setTitle(element.getName());

        } else {
            getSupportActionBar().setTitle(addRoomTitle);
        }

        // Arguments must already be set when this transaction attaches the fragment, which is why
        // setArguments runs first.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_body, addRoomFragment)
                .commit();

    }
}
