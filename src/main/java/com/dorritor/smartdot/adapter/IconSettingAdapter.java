/*
 * Lists icons by drawable name, one row per string in the given array, loading each image by
 * looking the name up among this package's drawables.
 */
package com.dorritor.smartdot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorritor.smartdot.R;

public class IconSettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] icons;
    private Context context;

    @SuppressLint("WrongConstant")
    public IconSettingAdapter(Context context,String[] icons){
        this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.icons=icons;
        this.context=context;
    }
    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        return icons[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view=inflater.inflate(R.layout.icon_setting_item,null);
        }

        ImageView imageView= (ImageView) view.findViewById(R.id.icon_setting);
        // getIdentifier turns the name in icons[i] into a drawable id in this package. A name with
        // no matching drawable gives 0.
        imageView.setImageResource(context.getResources().getIdentifier(icons[i],"drawable",context.getPackageName()));
        return view;
    }
}
