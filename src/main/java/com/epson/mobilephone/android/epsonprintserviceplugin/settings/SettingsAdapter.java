/*
 * List adapter that shows SettingsMenuItem rows from the list it is given. Each getView inflates a
 * settings_item row, then fills its title, its selected-value text and the visibility of its
 * arrow. Item ids are the row positions.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.mobilephone.android.epsonprintserviceplugin.R;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
    /**
     * The caller's list object, not a copy. Changes made by the activity appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<SettingsMenuItem> itemList;
    final LayoutInflater layoutInflater;

    public SettingsAdapter(Context context, ArrayList<SettingsMenuItem> list) {
        itemList = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SettingsAdapterHolder holder;

        try {
            view = layoutInflater.inflate(R.layout.settings_item, null);

            holder = new SettingsAdapterHolder();
            holder.arrow = view.findViewById(R.id.imageView);
            holder.arrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.title = view.findViewById(R.id.item_name_text);
            holder.item = view.findViewById(R.id.selected_item_text);
            view.setTag(holder);

            SettingsMenuItem item = itemList.get(position);
            if (item != null) {
                holder.title.setText(item.getTitle());
                holder.item.setText(item.getItem());

                // INVISIBLE keeps the arrow's space, so rows without an arrow still line up with
                // those that have one.
                if (item.getArrow()) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    holder.arrow.setVisibility(View.INVISIBLE);
                }

                view.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                // An empty value text is removed from the layout. For example, the version row has
                // the value "", so only its title shows.
                holder.item.setVisibility((item.getItem().isEmpty() ? View.GONE : View.VISIBLE));
            }
        } catch (Exception e) {
            // A failure is printed, and the row is returned as far as it was filled. If inflate
            // itself fails, the passed convertView is returned instead.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id. SettingsActivity switches on SettingsMenuItem.getId
        // instead.
        return position;
    }

    private static class SettingsAdapterHolder {
        ImageView arrow;
        TextView title;
        TextView item;
    }
}
