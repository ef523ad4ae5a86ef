/*
 * A Button that keeps an attendance state in value and advances it on each tap. Both constructors
 * install the same click listener, which recolours the button from app colour resources as the
 * state changes. getValue reports the current state. Setting a different click listener on the
 * button would replace this one and stop the cycling.
 */
package com.pelberel.schoolapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pelberel.schoolapp.R;

public class CustomAttendanceButton extends Button {
    Context context;
    /**
     * The button starts in state 1 with no colour applied by this class, so the first tap moves it
     * to 0 and turns it red.
     */
    int value=1;
    // each tap cycles the state 1 -> 0 -> 2 -> 1 and recolours the button
    public View.OnClickListener btnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (value==1){
                view.setBackgroundColor(context.getResources().getColor(R.color.btnRed));
                value=0;
            }else if (value==0){
                view.setBackgroundColor(context.getResources().getColor(R.color.edittextBgSelected));
                value=2;
            }else if (value==2){
                view.setBackgroundColor(context.getResources().getColor(R.color.btnColorNormal));
                value=1;
            }

        }
    };

    public CustomAttendanceButton(Context context) {
        super(context);
        this.context = context;
        this.setOnClickListener(btnClickListner);
    }

    public CustomAttendanceButton(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOnClickListener(btnClickListner);
    }

    public int getValue(){
        return value;
    }
}
