/*
 * Shows a dialog with an optional title and message, a list of cancellation reasons and one to
 * three buttons, and passes each button press to a DialogCallBack. Callers pass the button count,
 * callback and optional identifier through a constructor, then store text or resource ids with the
 * setters before the dialog is shown. onCreate reads those fields once to fill the views. The
 * views exist only after onCreate, so setButtonBackground must wait until then.
 */
package com.lorreria.boli.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorreria.boli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 白色圆角Dalog
 *
 *         可设置显示标题，显示内容，显示一到三个按钮；标题和内容只有在字符串或Id赋值后才会设为可见
 *         带int参数的构造方法：int为自己要设定的值，按键回调时回传，用以区分属于哪一个dialog
 */
public class WihteRoundCornersDialog extends Dialog {
    // 接口参数
    private int count;
    /**
     * Receives every button press; the one-argument constructor leaves it null.
     */
    private DialogCallBack callBack;
    /**
     * Zero means no identifier, so clicks use the one-argument callback; any other value is passed
     * back so one callback can tell several dialogs apart.
     */
    private int what = 0;

    // listView 的数据
    public List<String> list = new ArrayList<String>();
    /**
     * Filled with the list contents in onCreate; null before that.
     */
    public ListView reason_ListView;
    // 对应的内容变量
    private String title;
    private String message;
    private String btn1;
    private String btn2;
    private String btn3;
    // 对应的资源变量
    private int titleid = 0;
    private int messageid = 0;
    private int btn1id = 0;
    private int btn2id = 0;
    private int btn3id = 0;
    private Context mContext;
    // 对应的控件变量
    private LinearLayout ll_title;
    private LinearLayout ll_message;
    private LinearLayout ll_onebutton;
    private LinearLayout ll_twobutton;
    private LinearLayout ll_threebutton;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_onebutton;
    private TextView tv_twobutton;
    private TextView tv_threebutton;

    /**
     * Leaves count, callBack and what at their defaults, so no extra button container is made
     * visible.
     */
    public WihteRoundCornersDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * num picks how many button containers to show (1 to 3); what stays 0.
     */
    public WihteRoundCornersDialog(Context context, int theme, int num, DialogCallBack callBack) {
        super(context, theme);
        this.mContext = context;
        this.count = num;
        this.callBack = callBack;
    }

    // 使用数字做为唯一标识
    public WihteRoundCornersDialog(Context context, int theme, int num, DialogCallBack callBack, int what) {
        super(context, theme);
        this.mContext = context;
        this.count = num;
        this.callBack = callBack;
        this.what = what;
    }

    /**
     * Order matters here: views are looked up before any text is applied, and the button
     * visibility is set before the text.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whiteroundcornersdialog); // 自定义view
        ll_title = (LinearLayout) findViewById(R.id.white_dialog_ll_title);
        ll_message = (LinearLayout) findViewById(R.id.white_dialog_ll_message);
        ll_onebutton = (LinearLayout) findViewById(R.id.white_dialog_ll_btn);
        ll_twobutton = (LinearLayout) findViewById(R.id.white_ll_two_button);
        ll_threebutton = (LinearLayout) findViewById(R.id.white_ll_three_button);
        // 设置文本标签

        tv_title = (TextView) findViewById(R.id.white_dialog_title);
        tv_message = (TextView) findViewById(R.id.white_dialog_message);
        tv_onebutton = (TextView) findViewById(R.id.white_one_button);
        tv_twobutton = (TextView) findViewById(R.id.white_two_button);
        tv_threebutton = (TextView) findViewById(R.id.white_three_button);
        reason_ListView = (ListView) findViewById(R.id.reason_ListView);
        // 数据
        list.add("我不想洗了");
        list.add("价格太贵了");
        list.add("衣服洗的不干净");
        list.add("没有收衣员联系我，我等不及了");
        list.add("洗衣时间太长，我来不及收衣服了");
        list.add("其他原因");
        // Each row inflates item_reason_view and puts the string into its reason TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.	item_reason_view, R.id.reason, list);
        reason_ListView.setAdapter(adapter);
        // 设置按钮的显示和逻辑
        if (count == 1) {
            LinearLayout ll_lastbutton = (LinearLayout) findViewById(R.id.white_dialog_ll_btn);
            ll_lastbutton.setVisibility(View.VISIBLE);
        } else if (count == 2) {
            LinearLayout ll_firstbutton = (LinearLayout) findViewById(R.id.white_dialog_ll_btn);
            ll_firstbutton.setVisibility(View.VISIBLE);
            LinearLayout ll_lastbutton = (LinearLayout) findViewById(R.id.white_ll_two_button);
            ll_lastbutton.setVisibility(View.VISIBLE);
        } else if (count == 3) {
            LinearLayout ll_firstbutton = (LinearLayout) findViewById(R.id.white_dialog_ll_btn);
            ll_firstbutton.setVisibility(View.VISIBLE);
            LinearLayout ll_lastbutton = (LinearLayout) findViewById(R.id.white_ll_two_button);
            ll_lastbutton.setVisibility(View.VISIBLE);
            LinearLayout ll_last = (LinearLayout) findViewById(R.id.white_ll_three_button);
            ll_last.setVisibility(View.VISIBLE);
        }

        // 将数据带入到控件中
        if (title != null) {
            this.ll_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else if (titleid != 0) {
            this.ll_title.setVisibility(View.VISIBLE);
            tv_title.setText(titleid);
        }
        if (message != null) {
            this.ll_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        } else if (messageid != 0) {
            this.ll_message.setVisibility(View.VISIBLE);
            tv_message.setText(messageid);
        }

        // Button text is applied even if its container stays hidden by count.
        if (btn1 != null) {
            tv_onebutton.setText(btn1);
        } else if (btn1id != 0) {
            tv_onebutton.setText(btn1id);
        }

        if (btn2 != null) {
            tv_twobutton.setText(btn2);
        } else if (btn2id != 0) {
            tv_twobutton.setText(btn2id);
        }

        if (btn3 != null) {
            tv_threebutton.setText(btn3);
        } else if (btn3id != 0) {
            tv_threebutton.setText(btn3id);
        }

        // button的点击逻辑
        if (tv_onebutton != null) {
            tv_onebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Button 1 does not check callBack, so it relies on a constructor that
                    // supplies one.
                    if (what != 0) {
                        callBack.bttonclick(1, what);
                    } else {
                        callBack.bttonclick(1);
                    }
                }
            });
        }

        if (tv_twobutton != null) {
            tv_twobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the second button checks for a missing callback, logging instead of
                    // calling.
                    if (callBack == null) {
                        Log.e("", "ssssssssssssssss" + callBack);
                    } else {
                        if (what != 0) {
                            callBack.bttonclick(2, what);
                        } else {
                            callBack.bttonclick(2);
                        }
                    }
                }
            });
        }

        if (tv_threebutton != null) {
            tv_threebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (what != 0) {
                        callBack.bttonclick(3, what);
                    } else {
                        callBack.bttonclick(3);
                    }
                }
            });
        }

    }

    // 设置按钮的图片
    public void setButtonBackground(int button, int img) {
        // Uses the TextViews assigned in onCreate. Before that they are null, so this call needs
        // the dialog to be created first. Values other than 1 to 3 are ignored.
        switch (button) {
            case 1:
                tv_onebutton.setBackgroundResource(img);
                break;
            case 2:
                tv_twobutton.setBackgroundResource(img);
                break;
            case 3:
                tv_threebutton.setBackgroundResource(img);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the list reference. onCreate then adds its six reasons to this list, so the
     * caller's list changes too.
     */
    public void setListtext(List<String> list) {
        this.list = list;
    }

    // 设置标题内容
    public void setTitletext(String title) {
        this.title = title;
    }

    // 设置标题内容字符串id
    public void setTitletext(int title) {
        this.titleid = title;
    }

    // 设置提示内容
    public void setMessagetext(String message) {
        this.message = message;
    }

    // 设置提示内容字符串id
    public void setMessagetext(int message) {
        this.messageid = message;
    }

    // 设置第一个按钮的文字内容
    public void setButtonText(String btn1) {
        this.btn1 = btn1;
    }

    // 设置第一个按钮的文字内容字符串id
    public void setButtonText(int btn1) {
        this.btn1id = btn1;
    }

    // 设置前两个按钮的文字内容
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

    /**
     * onCreate chooses between the overloads by what: 0 uses bttonclick(button), anything else
     * uses bttonclick(button, what). The button is numbered 1 to 3.
     */
    public interface DialogCallBack {
        public void bttonclick(int button);

        // 带一个整型值的回调方法 重载
        public void bttonclick(int button, int what);
    }
}
