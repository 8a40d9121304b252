/*
 * Presents a white-background dialog with an optional title, a single message line and up to three
 * buttons, and forwards taps to a DialogCallBack. The setters only record text or resource ids.
 * onCreate, run by Android on the first show, inflates whitebackgrounddialog, applies those values
 * once and attaches the listeners. Settings changed after that first show therefore do not reach
 * the views. The count and what from the constructor control how many button rows appear and which
 * callback overload is invoked.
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
 * 
 * 描述 ：白色背景框
 */
public class WihtebackgroundDialog extends Dialog {

	private String message;
	private String title;
	private String btn1;
	private String btn2;
	private String btn3;
	/**
	 * When nonzero, taps go to bttonclick(button, what) with this value. When 0, the default, they
	 * go to bttonclick(button).
	 */
	private int what = 0;
	/**
	 * 0 marks an id as unset. Each id applies only if the corresponding String is null.
	 */
	private int titleid = 0;
	private int messageid = 0;
	private int btn1id = 0;
	private int btn2id = 0;
	private int btn3id = 0;

	private TextView tv_title, tv_message, tv_onebutton, tv_twobutton,tv_threebutton;
	private LinearLayout ll_title, ll_message, ll_onebutton, ll_twobutton, ll_threebutton;
	private Context mContext;
	private DialogCallBack callBack;
	/**
	 * Button rows to make visible in onCreate, from 1 to 3. Other values leave the layout's
	 * visibility unchanged.
	 */
	private int count;

	/**
	 * callBack stays null and count 0 here, so no button rows are revealed and taps reach no
	 * caller.
	 */
	public WihtebackgroundDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public WihtebackgroundDialog(Context context, int theme, int count, DialogCallBack callBack) {
		super(context, theme);
		this.mContext = context;
		this.count = count;
		this.callBack = callBack;
	}

	public WihtebackgroundDialog(Context context, int theme, int count, DialogCallBack callBack, int what) {
		super(context, theme);
		this.mContext = context;
		this.count = count;
		this.callBack = callBack;
		this.what = what;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.whitebackgrounddialog);
		ll_title = (LinearLayout) findViewById(R.id.white_dialog_ll_title);
		ll_message = (LinearLayout) findViewById(R.id.white_dialog_ll_message);
		ll_onebutton = (LinearLayout) findViewById(R.id.white_dialog_ll_btn);
		ll_twobutton = (LinearLayout) findViewById(R.id.white_ll_two_button);
		ll_threebutton = (LinearLayout) findViewById(R.id.white_ll_three_button);
		tv_title = (TextView) findViewById(R.id.white_dialog_title);
		tv_message = (TextView) findViewById(R.id.white_dialog_message);
		tv_onebutton = (TextView) findViewById(R.id.white_one_button);
		tv_twobutton = (TextView) findViewById(R.id.white_two_button);
		tv_threebutton = (TextView) findViewById(R.id.white_three_button);
		// Visibility accumulates. For example, count 2 shows the first two button rows.
		if (count == 1) {
			((LinearLayout) findViewById(R.id.white_dialog_ll_btn)).setVisibility(View.VISIBLE);
		} else if (count == 2) {
			((LinearLayout) findViewById(R.id.white_dialog_ll_btn)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.white_ll_two_button)).setVisibility(View.VISIBLE);
		} else if (count == 3) {
			((LinearLayout) findViewById(R.id.white_dialog_ll_btn)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.white_ll_two_button)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.white_ll_three_button)).setVisibility(View.VISIBLE);
		}

		// 判断是否设置了标题
		if(title!=null){
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}else if(titleid!=0){
			ll_title.setVisibility(View.VISIBLE);
			tv_title.setText(titleid);
		}
		// 判断是已设置内容
		if (message != null) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(message);
		} else if (messageid!=0) {
			ll_message.setVisibility(View.VISIBLE);
			tv_message.setText(messageid);
		} 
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
		// findViewById returns null for an id absent from the layout, so listeners are attached
		// only to buttons that exist.
		if (tv_onebutton != null) {
			((TextView) findViewById(R.id.white_one_button)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (callBack == null)
								return;
							// Built with what = 4, this tap calls bttonclick(1, 4). Built with the
							// default 0, it calls bttonclick(1).
							if (what!=0) {
								callBack.bttonclick(1, what);
							}else {
								callBack.bttonclick(1);
							}
						}
					});
		}
		if (tv_twobutton != null) {
			tv_twobutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With a null callBack nothing is called; only the second button logs it.
					if (callBack == null)
						Log.e("", "ssssssssssssssss" + String.valueOf(callBack));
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
			((TextView) findViewById(R.id.white_three_button)).setOnClickListener(new View.OnClickListener() {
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
	 * Receives the 1-based button index. The two-argument variant adds the constructor's nonzero
	 * what.
	 */
	public interface DialogCallBack {
		public void bttonclick(int button);

		public void bttonclick(int button,int what);
	}

	/**
	 * Works only after onCreate has assigned the TextViews. tag values other than 1 to 3 change
	 * nothing.
	 */
	public void setButtonBackground(int tag, int img) {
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
	 * Read at onCreate. A non-null String takes precedence over an id set with setTitletext(int).
	 */
	public void setTitletext(String title) {
		this.title = title;
	}

	public void setTitletext(int title) {
		this.titleid = title;
	}

	public void setMessagetext(String message) {
		this.message = message;
	}

	public void setMessagetext(int message) {
		this.messageid = message;
	}

	public void setButtonText(String btn1) {
		this.btn1 = btn1;
	}

	public void setButtonText(int btn1) {
		this.btn1id = btn1;
	}

	/**
	 * Buttons are assigned from the first one onward. At onCreate a non-null String overrides the
	 * id for the same button.
	 */
	public void setButtonText(String btn1, String btn2) {
		this.btn1 = btn1;
		this.btn2 = btn2;
	}

	public void setButtonText(int btn1, int btn2) {
		this.btn1id = btn1;
		this.btn2id = btn2;
	}

	public void setButtonText(String btn1, String btn2, String btn3) {
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.btn3 = btn3;
	}

	public void setButtonText(int btn1, int btn2, int btn3) {
		this.btn1id = btn1;
		this.btn2id = btn2;
		this.btn3id = btn3;
	}
}
