/*
 * Maps numeric menu ids 1 to 8 to menu entries; the static block fills a lookup map once at class
 * load, so valueOf(int) returns the matching entry, or null for an id outside that range.
 */
package com.synerex.constant;

import java.util.HashMap;
import java.util.Map;

public enum MenuSettings {
	Account(1), LoadGame(2), Rate(3), RemoveAds(4),
	Settings(5), Feedback(6), Help(7), About(8);
	private int id;
	private static Map map = new HashMap<>();
	private MenuSettings (int id){
		this.id = id;
	}
	static {
		for (MenuSettings menu : MenuSettings.values()) {
			map.put(menu.id, menu);
		}
	}
	public static MenuSettings valueOf(int id1) {
		return (MenuSettings) map.get(id1);
	}
	public int getId(){
		return id;
	}
}
