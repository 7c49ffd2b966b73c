/*
 * Lists the tasks offered by a chooser, where each entry holds a drawable name and a title joined
 * by a dot. getView splits the entry, loads the drawable by name, and gives only the ic_action_new
 * icon a border background from AppPrefs. Every icon is then tinted with the background colour
 * from SettingsStore. Whether that value is a raw colour or a colour resource id depends on
 * hasCustomBackgroundColor.
 */
package com.dorritor.smartdot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.utils.AppPrefs;

public class TaskChooserAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private String[] tasks;
    private Context context;
    SettingsStore settings;

    public TaskChooserAdapter(Context context,String[] tasks){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tasks=tasks;
        this.context=context;
        this.settings = new SettingsStore(context);
    }
    @Override
    public int getCount() {
        return tasks.length;
    }

    @Override
    public Object getItem(int i) {
        return tasks[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view=inflater.inflate(R.layout.choose_task_item,null);
        }
        ImageView imageView= (ImageView) view.findViewById(R.id.task_image);
        CustomFont textView= (CustomFont) view.findViewById(R.id.task_title);
        // split takes a regex, so the dot is wrapped in a character class. For example,
        // "ic_alarm.Alarm" gives ["ic_alarm", "Alarm"]. An entry needs at least one dot, since
        // split[1] is read below.
        String[] split = tasks[i].split("[.]");
        int sdkVersion = Build.VERSION.SDK_INT;
        // Non-placeholder icons are cleared to transparent, because a recycled row may still carry
        // the border from an earlier ic_action_new entry.
        if(!"ic_action_new".equals(split[0])){
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }else if(sdkVersion>= Build.VERSION_CODES.JELLY_BEAN){
            imageView.setBackground(AppPrefs.getBorderDrawable(context));
        }else{
            imageView.setBackgroundDrawable(AppPrefs.getBorderDrawable(context));
        }
        // The icon is looked up by the drawable name before the dot, in this package's resources.
        imageView.setImageResource(context.getResources().getIdentifier(split[0],"drawable",context.getPackageName()));

        // With a custom background colour, getBackgroundColor() is used directly as a colour
        // value. Otherwise it is treated as a colour resource id and resolved first.
        if (this.settings.hasCustomBackgroundColor()) {
            imageView.setColorFilter(this.settings.getBackgroundColor());

        } else {

            imageView.setColorFilter(context.getResources().getColor(this.settings.getBackgroundColor()));

        }
        // The title is the text after the first dot; with more dots, only the second piece is
        // shown.
        textView.setText(split[1]);
        return view;
    }
}
