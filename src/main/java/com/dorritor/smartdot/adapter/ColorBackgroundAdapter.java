/*
 * Shows one swatch per entry in an array of colour resource ids, and marks which entry matches the
 * background colour saved in SettingsStore. For each row, getView tints the row's background
 * drawable with the resolved colour. It then shows or hides a check overlay by comparing the saved
 * value with that entry.
 */
package com.dorritor.smartdot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;

public class ColorBackgroundAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int[] colors;
    private Context context;
    private SettingsStore settings;

    @SuppressLint("WrongConstant")
    public ColorBackgroundAdapter(Context context,int[] colors){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.colors=colors;
        this.context=context;
        this.settings=new SettingsStore(context);
    }
    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return colors[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view=inflater.inflate(R.layout.color_bg_setting_item,null);
        }

        FrameLayout layout= (FrameLayout) view.findViewById(R.id.item_bg_setting);
        // mutate() gives this row its own drawable state. Without it, setColor could tint every
        // view that shares the same background resource.
        GradientDrawable drawable= (GradientDrawable) layout.getBackground().mutate();
        // colors[i] is a resource id, so it is resolved to an ARGB value before tinting.
        drawable.setColor(context.getResources().getColor(colors[i]));

        // The match is a plain int comparison, so the saved value must be the very resource id
        // stored in colors for an entry to count as selected.
        FrameLayout frameLayout= (FrameLayout) view.findViewById(R.id.check_layout);
        // The check overlay is hidden only when this entry matches the saved background colour.
        if(settings.getBackgroundColor()==colors[i]){
            frameLayout.setVisibility(View.GONE);
        }else{
            frameLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
