/*
 * Hosts an AddPLFragment inside the shared secondary layout. It passes along the launching
 * intent's extras, so the fragment sees the same "pl" entry. The toolbar title is the PL's name
 * when one is supplied, otherwise the generic add string. The navigation button just finishes the
 * activity.
 */
package com.dalritec.myhomedemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.fragment.AddPLFragment;
import com.dalritec.myhomedemo.model.PL;

/**
 * Activity used to add nodes into PL
 *
 * This activity holds the AddPLFragment; the title shows the name of the PL passed in, if any.
 */
public class AddPLActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);

        Toolbar secondaryToolbar = (Toolbar) findViewById(R.id.secondary_toolbar);
        setSupportActionBar(secondaryToolbar);
        secondaryToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String addPL = getString(R.string.add_pl);


        Fragment innerFragment = new AddPLFragment();
        Bundle bundle = getIntent().getExtras();
        // The "pl" extra decides the title below: absent means a new PL, present means its name is
        // shown.
        PL pl = (PL) bundle.getSerializable("pl");

        if (pl == null) {
            getSupportActionBar().setTitle(addPL);
        }else{
            getSupportActionBar().setTitle(pl.getName());
        }

        innerFragment.setArguments(bundle);
        // replace rather than add keeps a single fragment in container_body.
        getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.container_body, innerFragment)
                .commit();



    }
}
