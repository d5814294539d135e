/*
 * Turns a list of Category objects into RecyclerView rows. Each row shows the category's name and
 * image and reports three kinds of tap, each with the same name map, to one EventListener. The
 * listener must be set before the first tap. The adapter reads the list it was given on every
 * bind, so changes to that list show once the owner tells the RecyclerView about them.
 */
package com.dalritec.myhomedemo.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritec.myhomedemo.R;
import com.dalritec.myhomedemo.activity.component.EventListener;
import com.dalritec.myhomedemo.constant.MyHomeConstants;
import com.dalritec.myhomedemo.model.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds one row per Category to R.layout.category_item. Clicks are reported to the EventListener
 * with a map holding the category's name under "CATEGORY_NAME".
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list.
     */
    private List<Category> data;
    private EventListener eventListener;

    public CategoryAdapter(Context context, List<Category> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params apply, while the
        // RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The RecyclerView passes a position from 0 to getItemCount() - 1.
        Category current = data.get(position);
        holder.name.setText(current.getName());
        holder.image.setImageResource(current.getImageId());

        // Codes: 103 row tap, 252 category on, 253 category off.
        final Map<String, Object> map = new HashMap<String, Object>();
        // One map per bind is shared by all three listeners. Each rebind of a recycled holder
        // replaces the listeners, so a reused row reports its new category, not the one it showed
        // before.
        map.put("CATEGORY_NAME", current.getName());

        // eventListener is read when the click happens, so a listener set after binding is still
        // used; a null one at that moment throws.
        holder.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_CARD_CATEGORY, map);
            }
        });

        holder.categoryOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_CATEGORY_ON, map);
            }
        });

        holder.categoryOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onEvent(MyHomeConstants.ACTION_CLICK_CATEGORY_OFF, map);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return data.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so each bind only sets
     * values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout category;
        TextView name;
        ImageView image;

        Button categoryOn;
        Button categoryOff;

        public MyViewHolder(View itemView) {
            super(itemView);
            category = (LinearLayout) itemView.findViewById(R.id.category);
            name = (TextView) itemView.findViewById(R.id.category_name);
            image = (ImageView) itemView.findViewById(R.id.category_image);
            categoryOn = (Button) itemView.findViewById(R.id.category_on);
            categoryOff = (Button) itemView.findViewById(R.id.category_off);
        }
    }
}
