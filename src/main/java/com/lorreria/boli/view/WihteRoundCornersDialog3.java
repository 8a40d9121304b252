/*
 * Shows a white rounded-corner dialog built from the whiteroundcornersdialog3 layout, with an
 * optional title, message lines and one to three buttons. Taps are passed back through
 * DialogCallBack. The setters only record strings or resource ids. The single pass that fills the
 * views is onCreate, which Android calls on the first show, so every setter call has to come
 * earlier. The constructor's count chooses how many button rows become visible. Its what value,
 * when nonzero, is echoed back with each tap so a caller can tell which dialog raised it.
 */
package com.lorreria.boli.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreria.boli.R;

/**
 * 描述：     白色圆角框
 */
public class WihteRoundCornersDialog3 extends Dialog {
	
	private String message;
	private String message2;
	private String message3;
	private String title;
	private String btn1;
	private String btn2;
	private String btn3;
	/**
	 * Zero selects the one-argument bttonclick. Any other value is passed back as the second
	 * argument of bttonclick(button, what).
	 */
	private int what = 0;
	/**
	 * An id of 0 counts as unset. These ids are consulted only when the matching String field is
	 * null.
	 */
	private int titleid = 0;
	private int messageid = 0;
	private int btn1id = 0;
	private int btn2id = 0;
	private int btn3id = 0;
	
	private  TextView tv_title,tv_message,tv_message3,tv_onebutton,tv_twobutton,tv_message2,tv_threebutton;
	private  LinearLayout ll_title,ll_message,ll_onebutton,ll_twobutton,ll_threebutton;
	private Context mContext;
	private DialogCallBack callBack;
	/**
	 * Read once in onCreate. 1, 2 and 3 reveal that many button rows, and any other value, such as
	 * the 0 left by the single-argument constructor, leaves the layout's visibility alone.
	 */
	private int count;
	
	
	/**
	 * No callback and a count of 0, so no row visibility changes and taps reach no caller.
	 */
	public WihteRoundCornersDialog3(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public WihteRoundCornersDialog3(Context context, int theme,int count,DialogCallBack callBack) {
        super(context, theme);
        this.mContext = context;
        this.count = count;
        this.callBack = callBack;
    }
	public WihteRoundCornersDialog3(Context context, int theme,int count,DialogCallBack callBack,int what) {
        super(context, theme);
        this.mContext = context;
        this.count = count;
        this.callBack = callBack;
        this.what = what;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.whiteroundcornersdialog3);
		ll_title = (LinearLayout)findViewById(R.id.white_dialog_ll_title);
		ll_message = (LinearLayout)findViewById(R.id.white_dialog_ll_message);
		ll_onebutton = (LinearLayout)findViewById(R.id.white_dialog_ll_btn);
		ll_twobutton = (LinearLayout)findViewById(R.id.white_ll_two_button);
		ll_threebutton = (LinearLayout)findViewById(R.id.white_ll_three_button);
		tv_title = (TextView)findViewById(R.id.white_dialog_title);
		tv_message = (TextView)findViewById(R.id.white_dialog_message);
		tv_message2 = (TextView)findViewById(R.id.white_dialog_message2);
		tv_message3 = (TextView)findViewById(R.id.white_dialog_message3);
		tv_onebutton = (TextView)findViewById(R.id.white_one_button);
		tv_twobutton = (TextView)findViewById(R.id.white_two_button);
		tv_threebutton = (TextView)findViewById(R.id.white_three_button);
		// Rows open cumulatively. For example, count 3 makes the first, second and third button
		// rows visible, and count 1 only the first.
		if (count == 1) {
			((LinearLayout)findViewById(R.id.white_dialog_ll_btn)).setVisibility(View.VISIBLE);
		}else if (count == 2) {
			((LinearLayout)findViewById(R.id.white_dialog_ll_btn)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.white_ll_two_button)).setVisibility(View.VISIBLE);
		}else if (count == 3) {
			((LinearLayout)findViewById(R.id.white_dialog_ll_btn)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.white_ll_two_button)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.white_ll_three_button)).setVisibility(View.VISIBLE);
		}
		
		// 判断是否设置了标题
		if (title!=null) {
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}else if (titleid!=0){
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(titleid);
		}
		// 判断是已设置内容
		if (message!=null) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(message);
			tv_message2.setText(message2);
		}else if (message3!=null) {
			tv_message3.setText(message3);
		}else if (messageid!=0) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(messageid);
		}
		// Each button takes its String when non-null and otherwise its id when nonzero. If neither
		// is set, the layout's own text stays.
		if (btn1 != null) {
			tv_onebutton.setText(btn1);
		}else if (btn1id!=0) {
			tv_onebutton.setText(btn1id);
		}
		if (btn2!=null) {
			tv_twobutton.setText(btn2);
		}else if (btn2id!=0) {
			tv_twobutton.setText(btn2id);
		}
		if (btn3!=null) {
			tv_threebutton.setText(btn3);
		}else if (btn3id!=0) {
			tv_threebutton.setText(btn3id);
		}
		// These null checks cover layouts that lack a button id, because findViewById then returns
		// null.
		if (tv_onebutton != null) {
			((TextView)findViewById(R.id.white_one_button)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callBack == null)
						return;
					// With what = 3, tapping this button produces bttonclick(1, 3). With what = 0,
					// it produces bttonclick(1).
					if (what!=0) {
						callBack.bttonclick(1,what);
					}else {
						callBack.bttonclick(1);
					}
				}
			});
		}
		if (tv_twobutton != null) {
			tv_twobutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With no callback nothing is called; only the second button logs it.
					if (callBack == null)
						Log.e("", "ssssssssssssssss"+String.valueOf(callBack));
					else {
						if (what!=0) {
							callBack.bttonclick(2, what);
						}else {
							callBack.bttonclick(2);
						}
					}
				}
			});
		}
		if (tv_threebutton != null) {
			((TextView)findViewById(R.id.white_three_button)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (callBack == null)
						return;
					if (what!=0) {
						callBack.bttonclick(3,what);
					}else {
						callBack.bttonclick(3);
					}
				}
			});
		}
	}

	/**
	 * button is 1, 2 or 3 for the tapped view. what repeats the nonzero value given to the
	 * constructor.
	 */
	public interface DialogCallBack
	{
		public void bttonclick(int button);

		public void bttonclick(int button, int what);
	}
	
	/**
	 * 设置按钮背景
	 * @param tag
	 * @param img
	 */
	public void setButtonBackground(int tag,int img){
		// The TextViews exist only after onCreate, so call this once the dialog has been shown. A
		// tag outside 1 to 3 is ignored.
		switch (tag) {
		case 1:
			tv_onebutton.setBackgroundResource(img);
			break;
		case 2:
			tv_twobutton.setBackgroundResource(img);
			break;
		case 3:
			tv_threebutton.setBackgroundResource(img);
			break;
		}
	}
	
	/**
	 * 设置标题内容
	 * @param title
	 */
	public void setTitletext(String title){
		// Stored for onCreate. A non-null String is used in preference to an id from
		// setTitletext(int).
		this.title = title;
	}
	public void setTitletext(int title){
		this.titleid = title;
	}
	/**
	 * 设置内容
	 * @param message
	 */
	public void setMessagetext(String message){
		this.message = message;
	}
	
	public void setMessagetext2(String message){
		this.message2 = message;
	}
	
	public void setMessagetext3(String message){
		this.message3= message;
	}
	
	
	public void setMessagetext(int message){
		this.messageid = message;
	}
	/*
	 * 设置按键
	 */
	public void setButtonText(String btn1){
		// These overloads set buttons from the first one onward. At onCreate each String wins over
		// the id for the same button unless it is null.
		this.btn1 = btn1;
	}
	public void setButtonText(int btn1){
		this.btn1id = btn1;
	}
	public void setButtonText(String btn1,String btn2){
		this.btn1 = btn1;
		this.btn2 = btn2;
	}
	public void setButtonText(int btn1,int btn2){
		this.btn1id = btn1;
		this.btn2id = btn2;
	}
	public void setButtonText(String btn1,String btn2,String btn3){
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.btn3 = btn3;
	}
	public void setButtonText(int btn1,int btn2,int btn3){
		this.btn1id = btn1;
		this.btn2id = btn2;
		this.btn3id = btn3;
	}
}
