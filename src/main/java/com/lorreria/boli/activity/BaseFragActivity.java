package com.lorreria.boli.activity;

import android.support.v4.app.FragmentActivity;

/** Base of the screens that page with support fragments and views. */
public class BaseFragActivity extends FragmentActivity {
}
