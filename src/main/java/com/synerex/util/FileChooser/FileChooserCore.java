package com.synerex.util.FileChooser;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Lists one folder for the file choosers: sub-folders first, then the files whose names match the
 * filter, each group by name; a ".." entry for the parent leads the list when there is one. The
 * list returned by getListFile is one instance, refilled in place on every load, so an adapter
 * built on it only needs notifyDataSetChanged. Each load reports the folder through
 * setCurrentFolderName.
 */
public abstract class FileChooserCore {
	private final List<FileItem> listFile = new ArrayList<FileItem>();
	private File currentFolder;
	private Pattern filter;

	/**
	 * Called after each load with the folder now listed.
	 */
	public abstract void setCurrentFolderName(File currentFolder);

	/**
	 * Regular expression a file name must match to be listed (folders are always listed). An
	 * empty or invalid expression lists every file.
	 */
	public void setFilter(String regex) {
		try {
			filter = (regex == null || regex.length() == 0) ? null : Pattern.compile(regex);
		} catch (PatternSyntaxException e) {
			filter = null;
		}
	}

	public List<FileItem> getListFile() {
		return listFile;
	}

	public File getCurrentFolder() {
		return currentFolder;
	}

	/**
	 * Loads the folder at this path. A path that is not a readable folder keeps the current
	 * listing and reports the current folder again.
	 */
	public void loadFolder(String path) {
		File folder = path == null ? null : new File(path.trim());
		if (folder != null && folder.isDirectory() && folder.canRead()) {
			loadFolder(folder);
		} else if (currentFolder != null) {
			setCurrentFolderName(currentFolder);
		} else {
			loadFolder((File) null);
		}
	}

	/**
	 * Loads this folder; null or a plain file loads the default folder (external storage, else
	 * the file-system root).
	 */
	public void loadFolder(File folder) {
		if (folder == null || !folder.isDirectory()) {
			folder = Environment.getExternalStorageDirectory();
			if (folder == null || !folder.isDirectory())
				folder = new File("/");
		}
		currentFolder = folder;

		List<FileItem> folders = new ArrayList<FileItem>();
		List<FileItem> files = new ArrayList<FileItem>();
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					folders.add(new FileItem(child));
				} else if (filter == null || filter.matcher(child.getName()).matches()) {
					files.add(new FileItem(child));
				}
			}
		}
		Comparator<FileItem> byName = new Comparator<FileItem>() {
			@Override
			public int compare(FileItem a, FileItem b) {
				return a.getLabel().compareToIgnoreCase(b.getLabel());
			}
		};
		Collections.sort(folders, byName);
		Collections.sort(files, byName);

		listFile.clear();
		File parent = folder.getParentFile();
		if (parent != null) {
			listFile.add(new FileItem(parent, ".."));
		}
		listFile.addAll(folders);
		listFile.addAll(files);

		setCurrentFolderName(currentFolder);
	}
}
