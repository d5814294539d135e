/*
 * Feeds a RecyclerView with one row per PL: its name, a Base64-encoded picture and one of five
 * button panels picked by the item's type. onCreateViewHolder inflates pl_item, and the holder
 * looks up every view once. onBindViewHolder then fills that holder, shows the matching panel,
 * hides the other four and attaches fresh click listeners. Every click builds a map holding the
 * adapter's single Room under "ROOM" and the row's PL under "pl", and hands it with an action
 * constant to the EventListener. The adapter keeps no per-row state; everything a row shows comes
 * from the PL at its position each time it is bound.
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
import com.dalritec.myhomedemo.constant.IxralinConstants;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.model.PL;
import com.dalritec.myhomedemo.model.Room;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLAdapter extends RecyclerView.Adapter<PLAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty default, so it never survives construction; passing a
     * null list makes getItemCount throw NullPointerException.
     */
    private List<PL> data = Collections.emptyList();
    /**
     * The same Room is sent under "ROOM" with every event from every row; it is fixed at
     * construction and has no setter.
     */
    private Room room;
    /**
     * Stays null until setEventListener runs; the constructor does not set it.
     */
    private EventListener eventListener;
    /**
     * Read once per holder, in MyViewHolder's constructor; with no setter it holds for the
     * adapter's whole life, and when false it hides the settings button on every row.
     */
    private boolean showSettings;

    /**
     * Keeps data and room as given, without copying them; the LayoutInflater is taken once from
     * context here and reused for every row.
     */
    public PLAdapter(Context context, List<PL> data, Room room, boolean showSettings) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.room = room;
        this.showSettings = showSettings;
    }

    /**
     * Swaps in the list without telling the RecyclerView, so the caller has to notify the adapter
     * (for example with notifyDataSetChanged) before the view redraws from it. The list is kept,
     * not copied, so later changes to it show through.
     */
    public void setData(final List<PL> data) {
        this.data = data;
    }

    /**
     * Must be called before any row is clicked: every handler calls onEvent on this field without
     * a null check, so a click while it is null throws NullPointerException.
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Removes from the backing list itself, so that list must be modifiable; an unmodifiable one
     * throws UnsupportedOperationException, and a position outside 0..size-1 throws
     * IndexOutOfBoundsException. notifyItemRemoved comes after the removal so the RecyclerView
     * drops that row and shifts later rows up by one.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public PLAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout's root parameters are resolved against it.
        View view = inflater.inflate(R.layout.pl_item, parent, false);
        return new PLAdapter.MyViewHolder(view);
    }

    /**
     * Runs for each position as rows come on screen and again when a holder is reused, so every
     * view that can differ between items must be set here, or a reused row keeps the previous
     * item's value.
     */
    @Override
    public void onBindViewHolder(PLAdapter.MyViewHolder holder, int position) {
        // Final so the anonymous click handlers below capture this exact PL; setOnClickListener
        // replaces whatever handler a reused holder carried, so a reused row sends its new item.
        final PL current = data.get(position);
        holder.name.setText(current.getName());
        // A null image shows the placeholder again in place of a previous row's bitmap.
        // If the bytes cannot be decoded as an image, BitmapFactory returns null and the image is
        // cleared.
        if (current.getImage() != null) {
            // Base64.decode throws IllegalArgumentException on text that is not valid Base64, so a
            // malformed image string fails the bind instead of falling back to the placeholder.
            byte[] decodedString = Base64.decode(current.getImage(), Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            holder.image.setImageBitmap(decodedBitmap);
        } else {
            holder.image.setImageResource(R.drawable.ic_photo);
        }

        // Attached on every row, even when the holder's constructor hid the button because
        // showSettings is false.
        holder.settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on each click, so the receiver can keep or change it without
                // touching later events. Keys are case-sensitive: "ROOM" in capitals and "pl" in
                // lower case, and every handler in this class uses that same pair.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ROOM", room);
                map.put("pl", current);
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_PL_SETTINGS, map);
            }
        });

        // equals is called on the type itself, so a PL with a null type throws
        // NullPointerException. A type matching none of the five branches changes no panel, icon
        // or listener, leaving whatever the reused holder last showed.
        if (current.getType().equals(IxralinConstants.LIGHT)) {
            // Each branch makes exactly one of the five panels visible and sets the other four
            // GONE, so they take no space and a reused row does not show its last item's panel.
            holder.layoutLight.setVisibility(View.VISIBLE);
            holder.layoutAuto.setVisibility(View.GONE);
            holder.layoutAudio.setVisibility(View.GONE);
            holder.layoutScenario.setVisibility(View.GONE);
            holder.layoutThermo.setVisibility(View.GONE);

            // The four light buttons differ only in the action constant they send; the map
            // contents are the same as for the settings button.
            holder.light_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_LIGHT_ON, map);
                }
            });

            holder.light_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_LIGHT_OFF, map);
                }
            });

            holder.light_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_LIGHT_UP, map);
                }
            });

            holder.light_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_LIGHT_DOWN, map);
                }
            });

            // Only the two known light states set the icon. Because equals is called on the
            // constant, a null status matches nothing, and any other status leaves the icon from
            // the holder's last bind.
            if (IxralinConstants.LIGHT_ON.equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_light_on);
            } else if (IxralinConstants.LIGHT_OFF.equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_light_off);
            }
        } else if (current.getType().equals(IxralinConstants.AUTO)) {
            holder.layoutLight.setVisibility(View.GONE);
            holder.layoutAuto.setVisibility(View.VISIBLE);
            holder.layoutAudio.setVisibility(View.GONE);
            holder.layoutScenario.setVisibility(View.GONE);
            holder.layoutThermo.setVisibility(View.GONE);

            holder.auto_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUTO_UP, map);
                }
            });

            holder.auto_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUTO_DOWN, map);
                }
            });

            holder.auto_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUTO_STOP, map);
                }
            });

            // Three statuses map to three icons; any other status, null included, keeps the reused
            // holder's icon, as in the light branch.
            if (IxralinConstants.AUTO_UP.equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_auto_up);
            } else if (IxralinConstants.AUTO_DOWN.equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_auto_down);
            } else if (IxralinConstants.AUTO_STOP.equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_auto_stop);
            }
        } else if (current.getType().equals(IxralinConstants.AUDIO)) {
            holder.layoutLight.setVisibility(View.GONE);
            holder.layoutAuto.setVisibility(View.GONE);
            holder.layoutAudio.setVisibility(View.VISIBLE);
            holder.layoutScenario.setVisibility(View.GONE);
            holder.layoutThermo.setVisibility(View.GONE);

            holder.audio_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUDIO_ON, map);
                }
            });

            holder.audio_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUDIO_OFF, map);
                }
            });

            // This button both shows the frequency, set below, and sends the cycle-station action
            // when clicked.
            holder.audio_frequency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUDIO_CYCLE_STATION, map);
                }
            });

            holder.audio_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUDIO_UP, map);
                }
            });

            holder.audio_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_AUDIO_DOWN, map);
                }
            });

            // Unlike the light and auto branches, every status other than AUDIO_ON, null included,
            // shows the off icon, so the icon is always reset here.
            if (IxralinConstants.AUDIO_ON.equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_audio_on);
            } else {
                holder.icon.setImageResource(R.drawable.ic_audio_off);
            }

            // The extra must be a String holding a number. Any other type throws
            // ClassCastException, and a non-numeric string throws NumberFormatException. The shown
            // value is the stored one divided by 1000, for example "101500" becomes 101.5. Without
            // the extra the text shows the station label again.
            if (current.getExtras() != null && current.getExtras().get("AUDIO_FREQUENCY") != null) {
                holder.audio_frequency.setText(String.valueOf(Double.valueOf((String) current.getExtras().get("AUDIO_FREQUENCY")) / 1000));
            } else {
                holder.audio_frequency.setText(R.string.station);
            }
        } else if (current.getType().equals(IxralinConstants.SCENARIO)) {
            holder.layoutLight.setVisibility(View.GONE);
            holder.layoutAuto.setVisibility(View.GONE);
            holder.layoutAudio.setVisibility(View.GONE);
            holder.layoutScenario.setVisibility(View.VISIBLE);
            holder.layoutThermo.setVisibility(View.GONE);

            holder.scenario_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_SCENARIO_ON, map);
                }
            });

            // The scenario icon does not depend on the status, so it is set unconditionally.
            holder.icon.setImageResource(R.drawable.ic_scenario);
        } else if (current.getType().equals(IxralinConstants.THERMO)) {
            holder.layoutLight.setVisibility(View.GONE);
            holder.layoutAuto.setVisibility(View.GONE);
            holder.layoutAudio.setVisibility(View.GONE);
            holder.layoutScenario.setVisibility(View.GONE);
            holder.layoutThermo.setVisibility(View.VISIBLE);

            // Each of the five thermo buttons (up, down, cool on, cool off, temperature) sends its
            // own action; the temperature button's text is also set below.
            holder.thermo_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_THERMO_UP, map);
                }
            });

            holder.thermo_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_THERMO_DOWN, map);
                }
            });

            holder.thermo_cool_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_THERMO_COOL_ON, map);
                }
            });

            holder.thermo_cool_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_THERMO_COOL_OFF, map);
                }
            });

            holder.thermo_temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ROOM", room);
                    map.put("pl", current);
                    eventListener.onEvent(MyHomeConstants.ACTION_CLICK_THERMO_TEMP, map);
                }
            });

            if ("".equals(current.getStatus())) {
                holder.icon.setImageResource(R.drawable.ic_thermo_off);
            } else {
                holder.icon.setImageResource(R.drawable.ic_thermo_off);
            }

            // TEMP is stored in tenths: "215" shows as 21.5. The String cast and parse throw on
            // any other type or on non-numeric text. Without it the text shows the label again.
            if (current.getExtras() != null && current.getExtras().get("TEMP") != null) {
                holder.thermo_temp.setText(String.valueOf(Double.valueOf((String) current.getExtras().get("TEMP")) / 10));
            } else {
                holder.thermo_temp.setText(R.string.temperature);
            }
        }
    }

    /**
     * Counts the list given to the constructor or to setData; after delete the count is one less.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's showSettings field. Each
     * holder looks up its views once, when a row is inflated, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageButton settings;
        ImageView image;
        ImageView icon;

        Button light_on;
        Button light_off;
        Button light_up;
        Button light_down;

        Button auto_up;
        Button auto_down;
        Button auto_stop;

        Button audio_on;
        Button audio_off;
        Button audio_up;
        Button audio_down;
        Button audio_frequency;

        Button scenario_on;

        Button thermo_up;
        Button thermo_down;
        Button thermo_cool_on;
        Button thermo_cool_off;
        Button thermo_temp;

        LinearLayout layoutLight;
        LinearLayout layoutAuto;
        LinearLayout layoutAudio;
        LinearLayout layoutScenario;
        LinearLayout layoutThermo;

        /**
         * Each cast assumes pl_item declares that id with that view type; a mismatch throws
         * ClassCastException when the row is created, and a missing id leaves the field null until
         * it is used.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.pl_name);
            settings = (ImageButton) itemView.findViewById(R.id.pl_settings);
            image = (ImageView) itemView.findViewById(R.id.pl_image);
            icon = (ImageView) itemView.findViewById(R.id.pl_icon_type);

            light_on = (Button) itemView.findViewById(R.id.light_on);
            light_off = (Button) itemView.findViewById(R.id.light_off);
            light_up = (Button) itemView.findViewById(R.id.light_up);
            light_down = (Button) itemView.findViewById(R.id.light_down);

            auto_up = (Button) itemView.findViewById(R.id.auto_up);
            auto_down = (Button) itemView.findViewById(R.id.auto_down);
            auto_stop = (Button) itemView.findViewById(R.id.auto_stop);

            audio_on = (Button) itemView.findViewById(R.id.audio_on);
            audio_off = (Button) itemView.findViewById(R.id.audio_off);
            audio_up = (Button) itemView.findViewById(R.id.audio_up);
            audio_down = (Button) itemView.findViewById(R.id.audio_down);
            // Some field names differ from their ids: audio_frequency is audio_track, and
            // thermo_cool_on and thermo_cool_off are thermo_on and thermo_off.
            audio_frequency = (Button) itemView.findViewById(R.id.audio_track);

            scenario_on = (Button) itemView.findViewById(R.id.scenario_on);

            thermo_up = (Button) itemView.findViewById(R.id.thermo_up);
            thermo_down = (Button) itemView.findViewById(R.id.thermo_down);
            thermo_cool_on = (Button) itemView.findViewById(R.id.thermo_on);
            thermo_cool_off = (Button) itemView.findViewById(R.id.thermo_off);
            thermo_temp = (Button) itemView.findViewById(R.id.thermo_temp);

            // Hiding the button here rather than in onBindViewHolder works because showSettings
            // never changes; GONE also frees the button's space in the row.
            if (!showSettings) {
                settings.setVisibility(View.GONE);
            }

            // The five panels that onBindViewHolder switches between by PL type.
            layoutLight = (LinearLayout) itemView.findViewById(R.id.button_layout_light);
            layoutAuto = (LinearLayout) itemView.findViewById(R.id.button_layout_auto);
            layoutAudio = (LinearLayout) itemView.findViewById(R.id.button_layout_audio);
            layoutScenario = (LinearLayout) itemView.findViewById(R.id.button_layout_scenario);
            layoutThermo = (LinearLayout) itemView.findViewById(R.id.button_layout_thermo);
        }
    }
}
