/*
 * Three string settings. Only APP_ID is non-final, so code can reassign it at run time.
 */
package com.lorreria.boli.net.sourceforge.simcpux;

public class Constants {
	public static final String API_KEY = "";
	public static String APP_ID = "";
	public static final String MCH_ID = "";
}
