/*
 * Callback through which a chooser hands over the file the user confirmed.
 */
package com.synerex.util.FileChooser;

import java.io.File;

public interface ChooseFileInterface {
	void onClickChooseFile(File file);
}
