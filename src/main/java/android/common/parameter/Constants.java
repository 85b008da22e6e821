/*
 * Holds portrait pixel sizes in six steps, from 50 to 200 units, plus integer codes for gender and
 * friend status. The sizes read 0 until initialize runs.
 */
package android.common.parameter;

import android.app.Application;
import android.common.Heart;

public class Constants {

	public static int portraitSizeXS;
	public static int portraitSizeS;
	public static int portraitSizeM;
	public static int portraitSizeL;
	public static int portraitSizeXL;
	public static int portraitSizeXXL;

	public static int BOY = 1;
	public static int GIRL = 0;

	public static int NOTISFRIEND=0;
	public static int ISFRIEND = 1;


	/**
	 * Each size is its unit count times Heart.density, truncated: at density 1.5, portraitSizeM is
	 * 120.
	 */
	public static void initialize(Application application) {
		Constants.portraitSizeXS = (int) (50 * Heart.density );
		Constants.portraitSizeS = (int) (60 * Heart.density);
		Constants.portraitSizeM = (int) (80 * Heart.density);
		Constants.portraitSizeL = (int) (120 * Heart.density);
		Constants.portraitSizeXL = (int) (160 * Heart.density);
		Constants.portraitSizeXXL = (int) (200 * Heart.density);
	}

}
