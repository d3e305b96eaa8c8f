/*
 * Two separator strings for building parameter text in the form key=value&key=value.
 */
package com.tornero.ccavenue;

public class Constants {
	public static final String PARAMETER_SEP = "&";
	public static final String PARAMETER_EQUALS = "=";	
}
