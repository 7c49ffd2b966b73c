/*
 * Shows one swatch per entry in an array of colour resource ids, and marks the entry equal to the
 * icon colour saved in SettingsStore. Each row's background drawable is tinted with the resolved
 * colour. A check overlay is shown or hidden by comparing the saved value with that entry.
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

public class IconColorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int[] colors;
    private Context context;
    private SettingsStore settings;

    @SuppressLint("WrongConstant")
    public IconColorAdapter(Context context,int[] colors){
        this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            view=inflater.inflate(R.layout.iconcolor,null);
        }

        FrameLayout layout= (FrameLayout) view.findViewById(R.id.item_bg_setting);
        // mutate() separates this row's drawable state, so tinting one swatch does not recolour
        // others that share the background resource.
        GradientDrawable drawable= (GradientDrawable) layout.getBackground().mutate();
        // The entry is a colour resource id and is resolved to an ARGB value before use.
        drawable.setColor(context.getResources().getColor(colors[i]));

        // Selection is decided by comparing the raw stored int with the resource id in colors, not
        // the resolved colour.
        FrameLayout frameLayout= (FrameLayout) view.findViewById(R.id.check_layout);
        // The check overlay is hidden when this entry equals the saved icon colour.
        if(settings.getIconColor()==colors[i]){
            frameLayout.setVisibility(View.GONE);
        }else{
            frameLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
