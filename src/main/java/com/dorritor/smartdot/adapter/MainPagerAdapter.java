/*
 * Supplies a ViewPager with exactly two pages: position 0 builds main_page_layout driven by a
 * TaskPanel, position 1 builds setting_page_layout driven by a TaskLayoutController. Both pages
 * colour their task_layout the same way, using either the custom colour from SettingsStore or the
 * drawable AppPrefs returns. Each page's root view is also its key object, so isViewFromObject is
 * an identity test and destroyItem removes that same view. No pager state is saved, so pages are
 * rebuilt from stored settings whenever they are instantiated.
 */
package com.dorritor.smartdot.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.panel.TaskLayoutController;
import com.dorritor.smartdot.panel.TaskPanel;
import com.dorritor.smartdot.utils.AppPrefs;

public class MainPagerAdapter extends PagerAdapter {
    private Context context;

    SettingsStore settings;

    public MainPagerAdapter(Context context){
        this.context=context;
        this.settings = new SettingsStore(context);
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited behaviour reports every page as unchanged, so notifyDataSetChanged does
        // not rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Fixed at two; instantiateItem handles only positions 0 and 1.
        return 2;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(position==0){
            View root=inflater.inflate(R.layout.main_page_layout,null);

            // With a custom background colour, getBackgroundColor() is applied as a colour value.
            // Otherwise the background drawable comes from AppPrefs.
            if (this.settings.hasCustomBackgroundColor()) {

                root.findViewById(R.id.task_layout).setBackgroundColor(this.settings.getBackgroundColor());

            } else {

                root.findViewById(R.id.task_layout).setBackground(AppPrefs.getPosBackground(context));

            }

            // The panel binds its views right after inflation, so the page is fully set up before
            // it is attached to the pager.
            TaskPanel panel=new TaskPanel(root,context);
            panel.bindViews();
            ((ViewPager)container).addView(root,0);
            // The returned root becomes the key that isViewFromObject later compares by identity.
            return root;
        }else if(position==1){
            View root=inflater.inflate(R.layout.setting_page_layout,null);

            if (this.settings.hasCustomBackgroundColor()) {

                root.findViewById(R.id.task_layout).setBackgroundColor(this.settings.getBackgroundColor());

            } else {

                root.findViewById(R.id.task_layout).setBackground(AppPrefs.getPosBackground(context));

            }

            // The settings page gets its own controller bound the same way as the main page's
            // panel.
            TaskLayoutController controller=new TaskLayoutController(root,context);
            controller.bindViews();
            ((ViewPager)container).addView(root,0);
            return root;
        }
        // Reached only for a position other than 0 or 1, which the count of 2 keeps the pager from
        // asking for.
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view==object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means nothing about the pages is carried across a state restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

}
