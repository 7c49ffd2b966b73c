/*
 * Drives the nine task slots of the main page. bindViews finds each slot's layout, icon and title
 * in the given root view, tints icons and titles with the icon colour from SettingsStore, and
 * fills each slot from the task string that AppPrefs stores for slots 1 to 9. Each string is split
 * at its dot into a drawable name and a title, cached in taskData at index slot minus 1. Tapping a
 * slot opens a ChooseTaskDialog for that slot number; when the dialog is dismissed, the slot's
 * string is read again and the slot is redrawn. bindViews must run before any click, since it
 * assigns every view field.
 */
package com.dorritor.smartdot.panel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorritor.smartdot.CustomFont;
import com.dorritor.smartdot.R;
import com.dorritor.smartdot.SettingsStore;
import com.dorritor.smartdot.taskdialog.ChooseTaskDialog;
import com.dorritor.smartdot.utils.AppPrefs;

public class TaskPanel implements View.OnClickListener {
    private View root;
    public Context context;
    /**
     * One row per slot, indexed by slot number minus 1, holding the split pieces {drawable name,
     * title}. bindViews fills it, and each dismissed chooser refreshes a single row.
     */
    public String[][] taskData;
    private ImageView taskImage1,taskImage2,taskImage3,taskImage4,taskImage5,taskImage6,taskImage7,taskImage8,taskImage9;
    private CustomFont taskTitle1,taskTitle2,taskTitle3,taskTitle4,taskTitle5,taskTitle6,taskTitle7,taskTitle8,taskTitle9;
    private LinearLayout taskLayout1,taskLayout2,taskLayout3,taskLayout4,taskLayout5,taskLayout6,taskLayout7,taskLayout8,taskLayout9;

    /**
     * Read once per instance; it picks which background setter applyTask uses.
     */
    private int sdkVersion= Build.VERSION.SDK_INT;
    SettingsStore settings;

    public TaskPanel(View root,Context context){
        this.root=root;
        this.context=context;
        this.settings = new SettingsStore(context);
    }

    public void bindViews(){
        taskLayout1= (LinearLayout) root.findViewById(R.id.task_layout1);
        taskLayout2= (LinearLayout) root.findViewById(R.id.task_layout2);
        taskLayout3= (LinearLayout) root.findViewById(R.id.task_layout3);
        taskLayout4= (LinearLayout) root.findViewById(R.id.task_layout4);
        taskLayout5= (LinearLayout) root.findViewById(R.id.task_layout5);
        taskLayout6= (LinearLayout) root.findViewById(R.id.task_layout6);
        taskLayout7= (LinearLayout) root.findViewById(R.id.task_layout7);
        taskLayout8= (LinearLayout) root.findViewById(R.id.task_layout8);
        taskLayout9= (LinearLayout) root.findViewById(R.id.task_layout9);
        
        taskImage1= (ImageView) root.findViewById(R.id.task_image1);
        taskImage2= (ImageView) root.findViewById(R.id.task_image2);
        taskImage3= (ImageView) root.findViewById(R.id.task_image3);
        taskImage4= (ImageView) root.findViewById(R.id.task_image4);
        taskImage5= (ImageView) root.findViewById(R.id.task_image5);
        taskImage6= (ImageView) root.findViewById(R.id.task_image6);
        taskImage7= (ImageView) root.findViewById(R.id.task_image7);
        taskImage8= (ImageView) root.findViewById(R.id.task_image8);
        taskImage9= (ImageView) root.findViewById(R.id.task_image9);

        // getIconColor() is treated as a colour resource id and resolved. SRC_IN keeps each icon's
        // shape but draws it entirely in that colour.
        this.taskImage1.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage2.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage3.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage4.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage5.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage6.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage7.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage8.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);
        this.taskImage9.setColorFilter(ContextCompat.getColor(context, settings.getIconColor()), android.graphics.PorterDuff.Mode.SRC_IN);


        taskTitle1= (CustomFont) root.findViewById(R.id.task_title1);
        taskTitle2= (CustomFont) root.findViewById(R.id.task_title2);
        taskTitle3= (CustomFont) root.findViewById(R.id.task_title3);
        taskTitle4= (CustomFont) root.findViewById(R.id.task_title4);
        taskTitle5= (CustomFont) root.findViewById(R.id.task_title5);
        taskTitle6= (CustomFont) root.findViewById(R.id.task_title6);
        taskTitle7= (CustomFont) root.findViewById(R.id.task_title7);
        taskTitle8= (CustomFont) root.findViewById(R.id.task_title8);
        taskTitle9= (CustomFont) root.findViewById(R.id.task_title9);

        // Titles are coloured with the same resolved icon colour, so each label matches its icon.
        taskTitle1.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle2.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle3.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle4.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle5.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle6.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle7.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle8.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));
        taskTitle9.setTextColor(this.context.getResources().getColor(this.settings.getIconColor()));

        // All nine slots share this object as their listener, and onClick tells them apart by view
        // id.
        taskLayout1.setOnClickListener(this);
        taskLayout2.setOnClickListener(this);
        taskLayout3.setOnClickListener(this);
        taskLayout4.setOnClickListener(this);
        taskLayout5.setOnClickListener(this);
        taskLayout6.setOnClickListener(this);
        taskLayout7.setOnClickListener(this);
        taskLayout8.setOnClickListener(this);
        taskLayout9.setOnClickListener(this);

        // The inner length of 2 does not last: each row is replaced by the array that split
        // returns, so a row's length follows its stored string.
        taskData=new String[9][2];
        for(int i=0;i<taskData.length;i++){
            // AppPrefs numbers slots from 1, hence i+1. For example, i=0 reads slot 1 and stores
            // it in taskData[0]. A stored string without a dot gives a one-element row, and the
            // reads of index 1 below depend on there being one.
            taskData[i]=AppPrefs.getMainPageTask(context,i+1).split("[.]");
        }

        // Each slot is drawn from its cached pair: element 0 is the drawable name, element 1 the
        // title.
        applyTask(taskImage1,taskTitle1,taskData[0][0],taskData[0][1]);
        applyTask(taskImage2,taskTitle2,taskData[1][0],taskData[1][1]);
        applyTask(taskImage3,taskTitle3,taskData[2][0],taskData[2][1]);
        applyTask(taskImage4,taskTitle4,taskData[3][0],taskData[3][1]);
        applyTask(taskImage5,taskTitle5,taskData[4][0],taskData[4][1]);
        applyTask(taskImage6,taskTitle6,taskData[5][0],taskData[5][1]);
        applyTask(taskImage7,taskTitle7,taskData[6][0],taskData[6][1]);
        applyTask(taskImage8,taskTitle8,taskData[7][0],taskData[7][1]);
        applyTask(taskImage9,taskTitle9,taskData[8][0],taskData[8][1]);
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked layout to its slot number (1 to 9) and that slot's image and title. Any
        // other id matches no case and does nothing.
        switch (view.getId()){
            case R.id.task_layout1:
                showChooser(1,taskImage1,taskTitle1);
                break;
            case R.id.task_layout2:
                showChooser(2,taskImage2,taskTitle2);
                break;
            case R.id.task_layout3:
                showChooser(3,taskImage3,taskTitle3);
                break;
            case R.id.task_layout4:
                showChooser(4,taskImage4,taskTitle4);
                break;
            case R.id.task_layout5:
                showChooser(5,taskImage5,taskTitle5);
                break;
            case R.id.task_layout6:
                showChooser(6,taskImage6,taskTitle6);
                break;
            case R.id.task_layout7:
                showChooser(7,taskImage7,taskTitle7);
                break;
            case R.id.task_layout8:
                showChooser(8,taskImage8,taskTitle8);
                break;
            case R.id.task_layout9:
                showChooser(9,taskImage9,taskTitle9);
        }
    }

    @SuppressLint("NewApi")
    public void applyTask(ImageView imageView,TextView textView,String pic,String title){
        imageView.setImageResource(context.getResources().getIdentifier(pic,"drawable",context.getPackageName()));

        // Clearing the background matters on a redraw, where a slot that last showed the
        // placeholder would otherwise keep its border.
        if(!"ic_action_new".equals(pic)){
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }else if(sdkVersion>= Build.VERSION_CODES.JELLY_BEAN){
            imageView.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_border_task));
        }else {
            imageView.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.bg_border_task));
        }

        textView.setText(title);
    }

    /**
     * Opens the chooser for one slot and refreshes that slot once the dialog closes. The final
     * parameters are captured by the dismiss listener, so it updates the same image and title it
     * was opened for.
     */
    private void showChooser(final int position,final ImageView imageView,final TextView textView){
        Dialog dialog=new ChooseTaskDialog(context,position, 1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal also follows a cancel, so the slot is re-read from AppPrefs rather
                // than assuming a new choice was saved. An unchanged value just redraws the same
                // task. The index is position minus 1, matching bindViews.
                taskData[position-1]=AppPrefs.getMainPageTask(context,position).split("[.]");
                applyTask(imageView,textView,taskData[position-1][0],taskData[position-1][1]);
            }
        });

        // A transparent window background stops the default dialog frame from showing around the
        // dialog's own layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
