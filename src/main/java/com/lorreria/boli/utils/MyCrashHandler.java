package com.lorreria.boli.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Handler for uncaught exceptions: writes the stack trace to crash.log in the app's files and then
 * hands the exception on to the handler that was in place before init.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final MyCrashHandler INSTANCE = new MyCrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	public static MyCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String trace = Log.getStackTraceString(ex);
		Log.e("MyCrashHandler", "uncaught in " + thread.getName() + "\n" + trace);
		try {
			FileUtils.writeTextFile(new File(context.getFilesDir(), "crash.log"), trace);
		} catch (IOException e) {
			Log.e("MyCrashHandler", "crash.log not written", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
