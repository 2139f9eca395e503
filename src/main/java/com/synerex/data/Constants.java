package com.synerex.data;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants.
 */
public class Constants {
	/**
	 * Folder the update APK is downloaded into; ends with a separator. The caller creates it with
	 * mkdir, so its parent (the external storage root) must exist.
	 */
	public static final String PATH_APK = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "ChineseChessMaster" + File.separator;

	/**
	 * true: a play invitation or friend request pushed while the app is open is shown as a
	 * snackbar on the current activity; false: a play invitation opens DiaLogMoiChoiActivity and
	 * a friend request only posts a system notification.
	 */
	public static boolean isSnackbarInvitePlay = true;
}
