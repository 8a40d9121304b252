package com.lorreria.boli.changecity;

import android.app.Activity;

/** Base of the address picker. */
public class BaseActivity extends Activity {

	/** Null, "" and the literal "null" count as empty. */
	protected boolean isTextEmpty(String con) {
		return con == null || con.equals("") || con.equals("null");
	}
}
