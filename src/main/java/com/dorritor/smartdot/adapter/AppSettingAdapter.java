/*
 * Supplies an adapter view with one row per AppItem, showing the item's icon beside its package
 * name. Rows are inflated from app_setting_item only when no recycled view is offered, and item
 * ids are just positions. The constructor keeps the list reference it is given.
 */
package com.dorritor.smartdot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.utils.AppItem;

import java.util.ArrayList;

public class AppSettingAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private ArrayList<AppItem> items;

    @SuppressLint("WrongConstant")
    public AppSettingAdapter(Context context,ArrayList<AppItem> items){
        this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items=items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            // Inflating with a null parent means layout params from the row's XML root are not
            // applied. A recycled view skips this step and is simply rebound below.
            view=inflater.inflate(R.layout.app_setting_item,null);
        }

        CustomFont textView= (CustomFont) view.findViewById(R.id.app_title);
        ImageView imageView= (ImageView) view.findViewById(R.id.app_setting);
        // Both icon and text are written on every call, because a recycled row still shows
        // whatever item it held before.
        imageView.setImageDrawable(items.get(i).getIcon());
        textView.setText(items.get(i).getPackageName());
        return view;
    }
}
