/*
 * Feeds a RecyclerView with one row per Room: its name, a Base64-encoded picture and the names of
 * the PLs it holds, plus four click targets. Each bind builds one map holding the row's Room under
 * "ROOM". The card, settings, on and off handlers share that map and pass it to the EventListener
 * with their own action constants. setData, setEventListener and delete behave as in PLAdapter:
 * setData does not notify the view, delete needs a modifiable list, and the listener must be set
 * before any click.
 */
package com.dalritec.myhomedemo.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Room> data = Collections.emptyList();
    private EventListener eventListener;

    public RoomAdapter(Context context, List<Room> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(final List<Room> data) {
        this.data = data;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.room_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Room current = data.get(position);

        // Joins the PL names with ", " and cuts the trailing two characters, so names "A" and "B"
        // give "A, B". A room with no PLs clears the text, which a recycled row may still hold.
        StringBuilder plConnected = new StringBuilder();
        // getPls() must not be null, or this throws NullPointerException; a PL with a null name
        // adds "null" through string concatenation.
        if (current.getPls().size() > 0) {
            for (PL pl : current.getPls()) {
                plConnected.append(pl.getName() + ", ");
            }

            String plsC = plConnected.toString();
            plsC = plsC.substring(0, plsC.length()-2);
            holder.plConnected.setText(plsC);
        } else {
            holder.plConnected.setText("");
        }

        holder.name.setText(current.getName());

        // A null image shows the placeholder again in place of a recycled row's bitmap.
        if (current.getImage() != null) {
            // Malformed Base64 throws IllegalArgumentException here; bytes that are not an image
            // make decodeByteArray return null, which clears the picture.
            byte[] decodedString = Base64.decode(current.getImage(), Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            holder.image.setImageBitmap(decodedBitmap);
        } else {
            holder.image.setImageResource(R.drawable.ic_photo);
        }

        // One map per bind, shared by all four handlers. The same instance reaches the listener on
        // every click from this row, so changes the receiver makes to it carry over to later
        // clicks until the row is bound again.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("ROOM", current);

        // The LinearLayout with id room takes the card click and sends ACTION_CLICK_CARD_ROOM;
        // settings, on and off are separate views with their own actions.
        holder.room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_CARD_ROOM, map);
            }
        });

        holder.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_ROOM_SETTINGS, map);
            }
        });

        holder.roomOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_ROOM_ON, map);
            }
        });

        holder.roomOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_ROOM_OFF, map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once, when room_item is inflated. Unlike PLAdapter's holder it has
     * no showSettings check, so it never hides the settings button.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView plConnected;
        LinearLayout room;
        ImageButton settings;
        ImageView image;

        Button roomOn;
        Button roomOff;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.room_name);
            plConnected = (TextView) itemView.findViewById(R.id.pl_connected);
            room = (LinearLayout) itemView.findViewById(R.id.room);
            settings = (ImageButton) itemView.findViewById(R.id.room_settings);
            image = (ImageView) itemView.findViewById(R.id.room_image);
            roomOn = (Button) itemView.findViewById(R.id.room_on);
            roomOff = (Button) itemView.findViewById(R.id.room_off);
        }
    }
}
