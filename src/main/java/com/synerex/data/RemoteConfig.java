package com.synerex.data;

/**
 * The game's remote config, filled by GameCenterConnectionManager.getConfigChineseChess (or
 * Utils.readConfigFromFile from its cached copy). Fields stay null/0 until a config was read.
 */
public class RemoteConfig {
	/**
	 * Load state of the config: 0 not loaded, 1 loading, 2 done. Polled from a background thread
	 * while it is 1.
	 */
	public static volatile int isLoadConfigFinish;

	public static boolean bAds;
	public static int optionAds;
	public static String list_ads_source;
	public static String list_ads_id;
	public static String message;
	public static int ads_interval;
	public static int ads_duration;
	public static int ads_delay;
	/**
	 * Newest app version name; login asks to update when it is greater than the installed one.
	 */
	public static String version_application;
	public static int price;
	/**
	 * Address and port of the online game server.
	 */
	public static String server;
	public static int port;
	/**
	 * Where the update APK is downloaded from; empty for none.
	 */
	public static String updateUrl;
	public static String market;
	public static String interestial_names;
	public static String interestial_ids;
	public static String message_web;
}
