/*
 * A ProgressDialog that shows its own layout with a semi-transparent background and a frame
 * animation, and that stays open when the user touches outside it. onCreate sets the layout and
 * looks up the text view. setTextTitle therefore works only after the dialog has been created, for
 * example after show().
 */
package com.lorreria.boli.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreria.boli.R;

public class MyProgressDialog extends ProgressDialog{
    private ImageView mImageView;
    private AnimationDrawable mAnimation;
    TextView tv;
    public MyProgressDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mImageView = (ImageView) this.findViewById(R.id.iv_loading);
        // The iv_loading view's background must be an AnimationDrawable; starting it in a post
        // runs it after the window is attached, and every focus change starts it again.
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        mImageView.post(new Runnable() {
            public void run() {
                mAnimation.start();    //开始动画
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_progress_dialog);
        LinearLayout ll = (LinearLayout)findViewById(R.id.LinearLayout);
        // 220 out of 255 leaves the background slightly see-through.
        ll.getBackground().setAlpha(220);
        tv = (TextView)findViewById(R.id.loadingTv);
    }
    
    public void setTextTitle(String str){
    	tv.setText(str);
    }

}
