/*
 * Edits an existing room or creates a new one. onCreateView fills the form when a "ROOM" argument
 * is present. The camera button starts a capture, and onActivityResult shows the thumbnail and
 * keeps it as Base64. Save, or a confirmed delete, hands the room to the PersistenceManager and
 * finishes the host activity. The room and encodedImage fields carry state between these
 * callbacks.
 */
package com.dalritec.myhomedemo.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.manager.PersistenceManager;
import com.dalritec.myhomedemo.model.Room;

import java.io.ByteArrayOutputStream;

/**
 * A fragment that wraps up a screen to add or edit a room
 */
public class AddRoomFragment extends Fragment {

    // Request code for camera
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    // Persistence manager
    private PersistenceManager persistenceManager;

    // Room, null when a new one is being added
    private Room room;

    // Room UI Elements
    private ImageView imageView;

    // Encoded image
    private String encodedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, before onCreateView wires the save and delete buttons that use it.
        persistenceManager = PersistenceManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_room, container, false);
        final EditText name = (EditText) rootView.findViewById(R.id.input_room_name);
        // Kept in a field because onActivityResult sets the new photo on it after the camera
        // returns.
        imageView = (ImageView) rootView.findViewById(R.id.room_photo);
        FloatingActionButton takePhoto = (FloatingActionButton) rootView.findViewById(R.id.btn_take_room_photo);
        Button delete = (Button) rootView.findViewById(R.id.btn_delete_room);
        Button save = (Button) rootView.findViewById(R.id.btn_save_room);

        // AddRoomActivity gives arguments only when a room is being edited
        if (getArguments() != null) {
            // The arguments must hold a Room under "ROOM"; without one, room stays null and the
            // next line throws.
            room = (Room) getArguments().getSerializable("ROOM");
            name.setText(room.getName());
            // Keeping the stored image means a save without a new photo writes the old picture
            // back instead of clearing it.
            encodedImage = room.getImage();
            if (encodedImage != null) {
                // Decoded with the same Base64.DEFAULT flag that onActivityResult uses to encode.
                byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
            }
            // Delete is shown only for an existing room; for a new one, room stays null until the
            // first save.
            delete.setVisibility(View.VISIBLE);
        }

        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When editing, the same Room object is updated, so storeRoom matches it against
                // the stored list and replaces it instead of adding a second copy.
                if (room != null) {
                    room.setName(name.getText().toString());
                } else {
                    room = new Room(name.getText().toString());
                }
                // encodedImage is null when no photo was ever taken or stored, and it is saved as
                // it is.
                room.setImage(encodedImage);
                persistenceManager.storeRoom(room, getContext());

                // storeRoom has already reported EVENT_ROOM_CREATED to its listener, so finishing
                // only closes this screen.
                getActivity().finish();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setMessage(R.string.alert_room_delete);
                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // room is non-null here, because delete is visible only when a
                                // room was passed in.
                                persistenceManager.removeRoom(room, getContext());
                                getActivity().finish();
                            }
                        });
                // A null listener makes the negative button simply dismiss the dialog.
                dialog.setNegativeButton(android.R.string.no, null);
                dialog.show();
            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture; the
                // tap then does nothing instead of throwing.
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Called on the fragment, not the activity, so the result comes back to this
                    // fragment's onActivityResult with REQUEST_IMAGE_CAPTURE.
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, or any other request code, leaves the image and encodedImage as
        // they were.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // The "data" extra holds the camera thumbnail, saved as base64 JPEG
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            imageView.setImageBitmap(imageBitmap);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the top of JPEG's 0 to 100 scale, so the least detail is lost in
            // compression.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The new string only replaces the field; it is persisted when save is tapped, and
            // backing out discards it.
            encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }
    }
}
