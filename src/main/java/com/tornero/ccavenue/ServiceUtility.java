package com.tornero.ccavenue;

import java.util.Random;

public class ServiceUtility {

	/**
	 * Returns "key=value&" for appending to a parameter string; a null value gives "key=&". The
	 * value is not URL-encoded, so callers encode what needs it (enc_val) themselves.
	 */
	public static String addToPostParams(String paramKey, String paramValue) {
		if (paramValue == null)
			paramValue = "";
		return paramKey.concat(Constants.PARAMETER_EQUALS).concat(paramValue).concat(Constants.PARAMETER_SEP);
	}

	/**
	 * A random int from min to max, both included.
	 */
	public static int randInt(int min, int max) {
		return new Random().nextInt((max - min) + 1) + min;
	}
}
