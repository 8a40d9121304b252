/*
 * Global mutable state: an int starting at 4 and one shared list of activities, kept for the
 * class's lifetime.
 */
package com.lorreria.boli.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	public static int num=4;
	
	 /** 动态数组存放activity */
	 public static List<Activity> activityList = new ArrayList<Activity>();

}
