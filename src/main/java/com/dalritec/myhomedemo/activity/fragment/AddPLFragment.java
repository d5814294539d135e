/*
 * Edits or creates one PL of a room. The form is filled from the "pl" argument when present, and
 * Save writes the form values back through PersistenceManager and closes the hosting activity.
 * Connection settings are read from shared preferences on each resume. The Acquire button runs a
 * background monitor session on the gateway while a progress dialog waits, and the gateway manager
 * reports back through onEvent, which selects type, A and PL from the detected device. The
 * fragment is the manager's listener only between onResume and onPause, and pausing also closes
 * the monitor session.
 */
package com.dalritec.myhomedemo.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.manager.IxralinManager;
import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * A fragment that wraps up a screen to add a PL
 */
public class AddPLFragment extends Fragment implements EventListener {

    // Request code for camera
    private static final int REQUEST_IMAGE_CAPTURE = 2;

    // Persistence manager
    private PersistenceManager persistenceManager;

    // IxraLin Manager
    private IxralinManager ixralinManager;

    // Host and Port
    private String host;
    /**
     * Port and password are parsed from preference strings in onResume and passed as ints to
     * startMonitor.
     */
    private int port;

    // Password
    private int password;

    // Progress Dialog
    private ProgressDialog progressDialog;

    // WHO values
    private String[] whoValues;

    // PL
    private PL pl;

    // PL UI Elements
    private Spinner plType;
    /**
     * A and PL spinner positions are stored on the PL as decimal strings, so position 3 is saved
     * as "3" and restored with Integer.valueOf.
     */
    private Spinner plA;
    private Spinner plPl;
    private CheckBox bookmark;
    private ImageView imageView;
    private FloatingActionButton takePhoto;

    // Encoded image
    private String encodedImage;

    /**
     * Builds the progress dialog once per fragment. Cancelling it closes the monitor session
     * through the manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.alert_acquire_title));
        progressDialog.setMessage(getString(R.string.alert_acquire_msg));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ixralinManager.closeMonitorSession();
            }
        });

        // Both managers come from getInstance. The dialog's cancel listener reads ixralinManager
        // only when it fires, which is after this assignment.
        persistenceManager = PersistenceManager.getInstance();
        ixralinManager = IxralinManager.getInstance();
    }

    /**
     * Settings are read again on every resume, so changes made in the preferences are picked up
     * when this screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Initialize connection parameter
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        host = preferences.getString(getString(R.string.pref_gateway_address), getString(R.string.gateway_address_default));
        String sPort = preferences.getString(getString(R.string.pref_gateway_port), getString(R.string.gateway_port_default));
        // An empty stored value falls back to the default resource. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if("".equals(sPort)){
            port = Integer.valueOf(getString(R.string.gateway_port_default));
        }
        else {
            port = Integer.valueOf(sPort);
        }

        // The password follows the same rule as the port: an empty string uses the default, and
        // anything else must parse as an int.
        String sPwd = preferences.getString(getString(R.string.pref_gateway_password), getString(R.string.gateway_password_default));
        if("".equals(sPwd)){
            password = Integer.valueOf(getString(R.string.gateway_password_default));
        }
        else {
            password = Integer.valueOf(sPwd);
        }

        // Bind this fragment to the event listener
        ixralinManager.setEventListener(this);
    }

    /**
     * Unregisters first, so no monitor event reaches this fragment while it is off screen. Then
     * any running acquisition is closed.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Unbind this fragment from the event listener
        ixralinManager.setEventListener(null);
        ixralinManager.closeMonitorSession();
    }

    /**
     * Finds the form views, fills them from the "pl" argument when editing, and wires the four
     * buttons. With no "pl", the spinners keep their default positions and the delete button keeps
     * its layout visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_pl, container, false);
        final EditText name = (EditText) rootView.findViewById(R.id.input_pl_name);
        plType = (Spinner) rootView.findViewById(R.id.pl_type);
        plA = (Spinner) rootView.findViewById(R.id.pl_a);
        plPl = (Spinner) rootView.findViewById(R.id.pl_pl);
        bookmark = (CheckBox) rootView.findViewById(R.id.pl_bookmark);
        imageView = (ImageView) rootView.findViewById(R.id.pl_photo);
        takePhoto = (FloatingActionButton) rootView.findViewById(R.id.btn_take_pl_photo);
        final Button delete = (Button) rootView.findViewById(R.id.btn_delete_pl);
        Button save = (Button) rootView.findViewById(R.id.btn_save_pl);
        Button acquire = (Button) rootView.findViewById(R.id.btn_acquire_pl);

        // Retrieve info from arguments
        Bundle extras = getArguments();
        // A null "pl" means a new PL. The arguments bundle itself must exist, since
        // getSerializable is called on it directly, and it should carry "ROOM" for storing.
        pl = (PL) extras.getSerializable("pl");
        final Room room = (Room) extras.getSerializable("ROOM");

        // whoValues links spinner positions to PL type codes. Save indexes it by the selected
        // position, and indexOf maps a stored type back to a position.
        whoValues = getResources().getStringArray(R.array.who_value);

        if (pl != null) {

            name.setText(pl.getName());

            for(int i = 0; i < whoValues.length; i++){
                if(whoValues[i].equals(pl.getType())){
                    plType.setSelection(i);
                }
            }
            plType.setSelection(Arrays.asList(whoValues).indexOf(pl.getType()));
            // A and PL hold spinner positions as text, so "2" selects the third entry.
            plA.setSelection(Integer.valueOf(pl.getA()));
            plPl.setSelection(Integer.valueOf(pl.getPl()));
            bookmark.setChecked(pl.isBookmark());

            // Decodes the stored base64 picture for display and re-encodes it as JPEG at quality
            // 100 into encodedImage. This way, saving without a new photo keeps an image instead
            // of writing null.
            if(pl.getImage() != null){
                // Retrieve image from base64
                byte[] decodedString = Base64.decode(pl.getImage(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                imageView.setImageBitmap(decodedBitmap);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }

            // Delete is offered only when an existing PL was passed in.
            delete.setVisibility(View.VISIBLE);
        }

        // Updates the passed PL in place, or builds a new one from the entered name. Then it
        // copies the image and all selections onto it before storing it in the room.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(pl != null) {
                    pl.setName(name.getText().toString());
                }
                else {
                    pl = new PL(name.getText().toString());
                }

                // encodedImage is still null when no photo was taken and the PL had none, so the
                // PL is stored without an image.
                pl.setImage(encodedImage);
                pl.setType(whoValues[plType.getSelectedItemPosition()]);
                pl.setA(String.valueOf(plA.getSelectedItemPosition()));
                pl.setPl(String.valueOf(plPl.getSelectedItemPosition()));
                pl.setBookmark(bookmark.isChecked());
                // The PL is stored together with the room from the arguments, and then the hosting
                // activity is closed.
                persistenceManager.storePL(pl, room, getContext());

                getActivity().finish();
            }

        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Removal happens only after the user confirms with OK. The negative button just
                // dismisses the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMessage(R.string.alert_pl_delete);
                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                persistenceManager.removePL(pl, room, getContext());
                                getActivity().finish();
                            }
                        });
                dialog.setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        // The dialog is shown right after the task is started. The acquired values arrive later
        // through onEvent, which dismisses it.
        acquire.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start monitor IxraLin device
                new MonitorSession().execute();
                progressDialog.show();
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no app can handle image capture, resolveActivity returns null and the tap
                // does nothing, which avoids ActivityNotFoundException.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        });
        return rootView;
    }

    /**
     * Without an output file, the camera app returns a small bitmap in the "data" extra. It is
     * shown and kept as a base64 JPEG until Save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
          Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
          imageView.setImageBitmap(imageBitmap);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArray = baos.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }
    }

    /**
     * The manager calls this and view changes are posted with runOnUiThread. The monitor map
     * carries TYPE, A and PL strings, and A or PL is applied only when it is below the spinner's
     * item count; for example, A "12" is ignored on a spinner with 10 entries.
     */
    @Override
    public void onEvent(final int eventId, final Map<String, Object> extras) {
        if(eventId == MyHomeConstants.EVENT_MONITOR && extras != null) {
            final Map<String, String> map = (Map<String, String>) extras.get("MONITOR");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Elaborate monitor params
                    plType.setSelection(Arrays.asList(whoValues).indexOf(map.get("TYPE")));
                    if (plA.getAdapter().getCount() > Integer.valueOf(map.get("A"))) {
                        plA.setSelection(Integer.valueOf(map.get("A")));
                    }
                    if (plPl.getAdapter().getCount() > Integer.valueOf(map.get("PL"))) {
                        plPl.setSelection(Integer.valueOf(map.get("PL")));
                    }
                }});
        }
    }

    /**
     * Runs startMonitor off the main thread, using the host, port and password read in onResume.
     * An exception is only logged, so the dialog then waits for an event or a cancel.
     */
    private class MonitorSession extends AsyncTask<String, Integer, Void> {

        protected Void doInBackground(String... msg) {
            try {
                ixralinManager.startMonitor(host, port, password);
            } catch (Exception e) {
                Log.e(MyHomeConstants.TAG, e.toString());
            }
            return null;
        }
    }
}
