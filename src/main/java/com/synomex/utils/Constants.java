package com.synomex.utils;

/**
 * 36 entries, with 07 and 17 left out, so grid position 6 holds "08".
 */
public class Constants {
	/**
	 * Numbers of the poses that have a pose_NN_thumb in R.raw and a pose_NN.gif in the assets.
	 */
	public static final String[] imageIndex = { "01", "02", "03", "04", "05", "06",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32",
			"33", "34", "35", "36", "37", "38" };
}
