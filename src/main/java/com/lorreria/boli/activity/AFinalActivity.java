package com.lorreria.boli.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.tsz.afinal.annotation.view.ViewInject.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of the app's screens. Whenever content is set, each field marked @ViewInject gets the view
 * with its id, and a click name binds that view's clicks to the public void name(View) method.
 */
public class AFinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != AFinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && inject.click().length() > 0) {
					bindClick(view, inject.click());
				}
			}
		}
	}

	/** The method is looked up when the view is clicked, so a screen that sets its own listener needs none. */
	private void bindClick(View view, final String name) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AFinalActivity.this.getClass().getMethod(name, View.class).invoke(AFinalActivity.this, v);
				} catch (NoSuchMethodException e) {
					throw new IllegalStateException(AFinalActivity.this.getClass().getName() + " has no public void " + name + "(View)", e);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new IllegalStateException(cause);
				}
			}
		});
	}
}
