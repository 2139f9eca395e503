/*
 * Wraps one File for a list entry, with a display label and two flags: whether the entry may be
 * selected and whether it currently is.
 */
package com.synerex.util.FileChooser;

import java.io.File;

public class FileItem {
	//Private Members
	private File file;
	/**
	 * Defaults to the file name; the no-argument constructor never sets it, so it stays null there
	 * until setLabel is called.
	 */
	private String label;
	private boolean selectable;
	private boolean isSelected;
			
	/*
	 * Constructors
	 */
	public FileItem () {
		file = null;
		selectable = true;
		isSelected = false; 
	}
	/**
	 * Passing null leaves both file and label null, since setFile ignores null.
	 */
	public FileItem (File file) {
		setFile(file);
		selectable = true;
		isSelected = false;
	}
	public FileItem (File file, String label) {
		setFile(file);
		// Called after setFile, so an explicit label replaces the file name; a null label becomes
		// an empty string.
		setLabel(label);

		selectable = true;
		isSelected = false;
	}


	/*
	 * Getter - Setter
	 */

	public File getFile() {
		return file;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isSelected() {
		return isSelected;
	}
	
	/**
	 * Toggles instead of setting, so two calls restore the original state.
	 */
	public void setClickSelected() {
		isSelected = !isSelected;
	}
	
	public void setFile(File file) {
		if (file != null) {
			this.file = file;
			setLabel(file.getName());
		}
	}

	public void setLabel(String label) {
		this.label = (label == null)? "" : label;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
