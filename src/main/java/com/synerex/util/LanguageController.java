/*
 * Loads one language's key-to-text pairs from a UTF-8 asset file under Languages into a static map
 * and answers lookups from it. initLanguageMap picks the file from the numeric id and fills the
 * map, and getValue then reads from it, so a lookup before a successful load returns an empty
 * string.
 */
package com.synerex.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LanguageController {
	private static int languageId = 0;
	private static Map<String, String> languageMap = new HashMap<String, String>();

	public static int getLangId() {
		return languageId;
	}

	/**
	 * Ids 1 through 10 each name a file, and any other id, including 0, falls back to English.txt.
	 */
	private static String getLanguageFile(int languageId) {
		switch (languageId) {
			case 1:
				return "Korean.txt";
			case 2:
				return "French.txt";
			case 3:
				return "Italian.txt";
			case 4:
				return "Russian.txt";
			case 5:
				return "Chinese (Traditional).txt";
			case 6:
				return "Chinese (Simplified).txt";
			case 7:
				return "German.txt";
			case 8:
				return "Japanese.txt";
			case 9:
				return "Spanish.txt";
			case 10:
				return "Vietnamese.txt";
		}
		return "English.txt";
	}

	public static String getValue(String languageKey) {
		String value = languageMap.get(languageKey);
        if (value == null) return "";
		return value;
	}

	/**
	 * Load language
	 */
	public static void initLanguageMap(Context context, int langId) {
		languageId = langId;
		try {
			InputStream is = context.getAssets().open("Languages" + File.separator + getLanguageFile(languageId));
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			try {
				String line = "";
				while ((line = br.readLine()) != null) {
					// Only lines containing _T_ count: a line such as KEY_T_X@@Text stores KEY_T_X
					// mapped to Text, pieces after a second @@ are ignored, and a repeated key
					// keeps the later line's value.
					if (line.contains("_T_")) {
						String options[] = line.split("@@");
						if (options.length >= 2) {
							languageMap.put(options[0], options[1]);
						}
					}
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the id without reading any file, so the map keeps whatever was last loaded.
	 */
	public static void setLangId(int langId) {
		LanguageController.languageId = langId;
	}

}
