package com.lorreria.boli.util;

import java.util.ArrayList;

/** The images picked for a post, and how many may be picked. */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
