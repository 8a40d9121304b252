/*
 * Base activity that places every subclass's content inside one shared frame, inflated in onCreate
 * from all_activity_view, which also holds a title bar, a shop-style top bar and panels for no
 * network and no location. All three setContentView overrides route to setActivityView, which adds
 * the subclass view to the frame's center container and only then makes the frame the window
 * content, so subclasses must call super.onCreate before setContentView. The initActivityTitle
 * overloads fill in defaults and end in the five- or six-argument form, which sets up the back
 * button, the title text and one function widget picked by funType. Touches that reach the
 * activity hide the soft keyboard when a view holds focus.
 */
package com.lorreria.boli.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreria.boli.R;

public class ActActivity extends MyActivity {
    /**
     * 标题返回按钮
     */
    protected ImageView btn_back;
    protected Button btn_navigation;
    /**
     * 标题文字功能按钮
     */
    protected TextView tv_fun;
    /**
     * 标题图片功能按钮
     */
    protected ImageView btn_fun;

    /**
     * Looked up on every full title setup, but no shown method sets their look or listeners.
     */
    protected ImageView btn_fun1, btn_fun2;

    /**
     * 标题
     */
    protected TextView tv_title;
    /**
     * 盛装Activity整体内容的容器，包括标题
     */
    private View view, view_shop;

    /**
     * These shop-bar widgets stay null until the listener-based initActivityTitle runs and finds a
     * shop bar.
     */
    protected TextView tv_area_detail;
    protected TextView tv_area;
    protected ImageView btn_code;
    protected ImageView iv_search;

    public View all_top_line;

    /**
     * Found in the shared frame during onCreate; ll_has_net is the same center container that
     * setActivityView fills.
     */
    protected LinearLayout ll_top, ll_has_net, ll_no_net, ll_no_location;

    protected Button btn_refresh, btn_re_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform accepts window features only before content is set, so this runs first,
        // ahead of any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated without a parent and kept in a field; it reaches the window only in
        // setActivityView, after the subclass content has been added.
        view = getLayoutInflater().inflate(R.layout.all_activity_view, null);

        // May be null if the layout lacks the shop bar, which is why the shop title setup checks
        // it first.
        view_shop = view.findViewById(R.id.all_activity_shopping_top);

        ll_top = (LinearLayout) view.findViewById(R.id.top);
        ll_has_net = (LinearLayout) view.findViewById(R.id.center);
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_network);
        ll_no_location = (LinearLayout) view.findViewById(R.id.ll_no_location);

        btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
        btn_re_location = (Button) view.findViewById(R.id.btn_re_location);

        all_top_line = view.findViewById(R.id.all_top_line);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Default back action (backType 0): finishing returns to whatever activity sits below this
     * one.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ActActivity.this.finish();
        }
    };

    /**
     * Back action for backType 1: finishes, then switches the tab host from
     * getMyApplication().getMain() to its first tab.
     */
    private OnClickListener clickListener1 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ActActivity.this.finish();
            getMyApplication().getMain().getTabHost().setCurrentTab(0);
        }
    };
    private ImageView mImageView;
    private AnimationDrawable mAnimation;
    private LinearLayout ll_location;

    protected void initActivityTitle(String titleText) {
        // Passes funType 0, so no function widget is shown; the back button is hidden and, if
        // shown later, finishes the activity.
        initActivityTitle(titleText, false, 0, null, 0);
    }

    protected void initActivityTitle(View.OnClickListener areaOnClickListener, View.OnClickListener searchOnTouch, View.OnClickListener codeOnClickListener) {

        // Switches the top area from the plain title to the shop bar, hiding the divider line;
        // each listener is attached only if its view exists.
        if (view_shop != null) {
            all_top_line.setVisibility(View.GONE);
            view_shop.setVisibility(View.VISIBLE);
            tv_area_detail = (TextView) view_shop.findViewById(R.id.u_l_tv_area_detail);
            tv_area = (TextView) view_shop.findViewById(R.id.tv_area);
            btn_code = (ImageView) view_shop.findViewById(R.id.btn_erweima);
            iv_search = (ImageView) view_shop.findViewById(R.id.iv_search);
            ll_location = (LinearLayout) view_shop.findViewById(R.id.ll_location);

            if (iv_search != null) {
                iv_search.setOnClickListener(searchOnTouch);
            }

            if (ll_location != null) {
                ll_location.setOnClickListener(areaOnClickListener);
            }
            if (btn_code != null) {
                btn_code.setOnClickListener(codeOnClickListener);

            }

        }

    }

    /**
     * @param titleResId 标题ID
     */
    protected void initActivityTitle(int titleResId) {
        // Resolves the string resource and then behaves like the String overload.
        initActivityTitle(getString(titleResId));
    }

    /**
     * 初始化Activity的标题
     *
     * @param titleText  标题文字
     * @param isShowBack 是否显示返回按钮
     * @param type       值等于0,标题的返回按钮监听事件为finish本Activity，默认加载上一个Activity
     *                   值等于1,标题的返回按钮监听事件为finish本Activity，默认加载首页activity
     */
    protected void initActivityTitle(String titleText, boolean isShowBack, int type) {
        // funType 0 matches none of -1, -2 or a positive id, so the text and image function
        // buttons are hidden.
        initActivityTitle(titleText, isShowBack, 0, null, type);
    }

    protected void initActivityTitle(int titleResId, boolean isShowBack, int type) {
        initActivityTitle(getString(titleResId), isShowBack, type);
    }

    protected void initActivityTitle(String titleText, int funType, View.OnClickListener funOnClickListener) {
        initActivityTitle(titleText, false, funType, funOnClickListener, 0);
    }

    protected void initActivityTitle(int titleResId, int funType, View.OnClickListener funOnClickListener) {
        initActivityTitle(getString(titleResId), funType, funOnClickListener);
    }

    /**
     * 初始化Activity的标题, 支持功能按钮
     *
     * @param titleText           标题文字
     * @param isShowBack          是否显示返回按钮
     * @param funType             功能按钮类型 -1 导航按钮 -2 文字按钮 大于0 为图片按钮的背景资源ID
     * @param funOnClickListener  功能按钮的点击事件
     * @param backType            值等于0,标题的返回按钮监听事件为finish本Activity，默认加载上一个Activity
     *                            值等于1,标题的返回按钮监听事件为finish本Activity，默认加载首页activity
     */
    protected void initActivityTitle(String titleText, boolean isShowBack, int funType, View.OnClickListener funOnClickListener, int backType) {
        // Views are looked up again on each call, so calling this twice reconfigures the same
        // widgets. btn_fun, btn_fun1 and btn_fun2 go through the activity's own findViewById,
        // which finds them only after setContentView has attached the frame; if they are not
        // found, their steps are skipped.
        all_top_line.setVisibility(View.VISIBLE);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_navigation = (Button) view.findViewById(R.id.btn_navigation);
        btn_fun = (ImageView) findViewById(R.id.btn_fun);
        btn_fun1 = (ImageView) findViewById(R.id.btn_fun1);
        btn_fun2 = (ImageView) findViewById(R.id.btn_fun2);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        if (btn_back != null) {
            btn_back.setBackgroundColor(Color.TRANSPARENT);
            // A backType other than 0 or 1 attaches no new listener, so the button keeps whatever
            // listener it already had.
            if (backType == 0) {
                btn_back.setOnClickListener(clickListener);
            } else if (backType == 1) {
                btn_back.setOnClickListener(clickListener1);
            }
            // INVISIBLE rather than GONE keeps the button's layout space, so the title does not
            // shift.
            btn_back.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
        }
        if (tv_title != null && titleText != null) {
            tv_title.setText(titleText);
        }
        // This only ever shows the navigation button; for any other funType it keeps the
        // visibility from the layout or an earlier call.
        if (btn_navigation != null) {
            if (-1 == funType && funOnClickListener != null) {
                btn_navigation.setVisibility(View.VISIBLE);
                btn_navigation.setOnClickListener(funOnClickListener);
            }
        }
        if (tv_fun != null) {
            // With -2, the text button is shown even with a null listener; it is then visible but
            // only clickable if a listener was set earlier.
            if (funType == -2) {
                if (funOnClickListener != null) {
                    tv_fun.setVisibility(View.VISIBLE);
                    tv_fun.setOnClickListener(funOnClickListener);
                } else {
                    tv_fun.setVisibility(View.VISIBLE);
                }
            } else {
                tv_fun.setVisibility(View.INVISIBLE);
                tv_fun.setOnClickListener(null);
            }
        }
        if (btn_fun != null) {
            // The background is reset first so that, in the hidden case, no earlier drawable
            // remains.
            btn_fun.setBackgroundColor(Color.TRANSPARENT);
            // A positive funType doubles as a drawable resource id, used as the image button's
            // background. Without a listener, the button is hidden even when an id is given.
            if (funType > 0 && funOnClickListener != null) {
                btn_fun.setVisibility(View.VISIBLE);
                btn_fun.setBackgroundResource(funType);
                btn_fun.setOnClickListener(funOnClickListener);
            } else {
                btn_fun.setVisibility(View.INVISIBLE);
                btn_fun.setOnClickListener(null);
            }

        }
    }

    /**
     * 初始化Activity的标题, 支持功能按钮
     *
     * @param titleText           标题文字
     * @param isShowBack          是否显示返回按钮
     * @param funType             功能按钮类型 -1 导航按钮 -2 文字按钮 大于0 为图片按钮的背景资源ID
     * @param funOnClickListener  功能按钮的点击事件
     * @param backType            值等于0,标题的返回按钮监听事件为finish本Activity，默认加载上一个Activity
     *                            值等于1,标题的返回按钮监听事件为finish本Activity，默认加载首页activity
     * @param backOnClick         自定义返回点击事件
     */
    protected void initActivityTitle(String titleText, boolean isShowBack, int funType, View.OnClickListener funOnClickListener, int backType, View.OnClickListener backOnClick) {
        // Same steps as the five-argument form, except that any backType other than 0 or 1, such
        // as 2, attaches backOnClick to the back button; a null backOnClick there clears its
        // listener.
        all_top_line.setVisibility(View.VISIBLE);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_navigation = (Button) view.findViewById(R.id.btn_navigation);
        btn_fun = (ImageView) findViewById(R.id.btn_fun);
        btn_fun1 = (ImageView) findViewById(R.id.btn_fun1);
        btn_fun2 = (ImageView) findViewById(R.id.btn_fun2);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        if (btn_back != null) {
            btn_back.setBackgroundColor(Color.TRANSPARENT);
            if (backType == 0) {
                btn_back.setOnClickListener(clickListener);
            } else if (backType == 1) {
                btn_back.setOnClickListener(clickListener1);
            } else {
                btn_back.setOnClickListener(backOnClick);
            }
            btn_back.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
        }

        if (tv_title != null && titleText != null) {
            tv_title.setText(titleText);
        }

        if (btn_navigation != null) {
            if (-1 == funType && funOnClickListener != null) {
                btn_navigation.setVisibility(View.VISIBLE);
                btn_navigation.setOnClickListener(funOnClickListener);
            }
        }

        if (tv_fun != null) {
            if (funType == -2) {
                if (funOnClickListener != null) {
                    tv_fun.setVisibility(View.VISIBLE);
                    tv_fun.setOnClickListener(funOnClickListener);
                } else {
                    tv_fun.setVisibility(View.VISIBLE);
                }
            } else {
                tv_fun.setVisibility(View.INVISIBLE);
                tv_fun.setOnClickListener(null);
            }
        }
        if (btn_fun != null) {
            btn_fun.setBackgroundColor(Color.TRANSPARENT);
            if (funType > 0 && funOnClickListener != null) {
                btn_fun.setVisibility(View.VISIBLE);
                btn_fun.setBackgroundResource(funType);
                btn_fun.setOnClickListener(funOnClickListener);
            } else {
                btn_fun.setVisibility(View.INVISIBLE);
                btn_fun.setOnClickListener(null);
            }

        }
    }

    protected void initActivityTitle(int titleResId, boolean isShowBack, int funType, View.OnClickListener funOnClickListener) {
        // backType is fixed at 0, so the back button, when shown, simply finishes this activity.
        initActivityTitle(getString(titleResId), isShowBack, funType, funOnClickListener, 0);
    }


    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout parameters, so
        // setActivityView applies MATCH_PARENT in both directions.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setActivityView(view, null);
    }

    @Override
    public void setContentView(View view) {
        setActivityView(view, null);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        setActivityView(view, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no child view consumed hides the keyboard. The return value is whether
        // hiding happened, and default handling is then skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置Activity整体视图
     */
    private void setActivityView(View v, LayoutParams params) {

        // Each call appends another child to the center container, so repeated setContentView
        // calls stack views instead of replacing them.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.center);
        if (params == null) {
            ll.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            ll.addView(v, params);
        }
        // The shared frame becomes the window content; this relies on onCreate having inflated it,
        // otherwise the lookup above has no frame to search.
        super.setContentView(view);

    }

}
