package com.synerex.data;

/**
 * A house-ad notification from the notifications feed (not the vdframework Notification). All
 * values are kept as the feed's strings; MaxClick and MaxImpression are numbers in text form and
 * the ID doubles as the preference key counting clicks.
 */
public class Notification {
	private String kNotification_ID;
	private String kNotification_Description;
	private String kNotification_Title;
	private String kNotification_TryNowText;
	private String kNotification_CancelText;
	private String kNotification_MaxClick;
	private String kNotification_MaxImpression;
	private String kNotification_URL;
	/**
	 * Ninth constructor value; every caller passes "" and nothing reads it.
	 */
	private String kNotification_Extra;
	private String kNotification_AppId;

	public Notification(String id, String description, String title, String tryNowText, String cancelText,
			String maxClick, String maxImpression, String url, String extra, String appId) {
		this.kNotification_ID = id;
		this.kNotification_Description = description;
		this.kNotification_Title = title;
		this.kNotification_TryNowText = tryNowText;
		this.kNotification_CancelText = cancelText;
		this.kNotification_MaxClick = maxClick;
		this.kNotification_MaxImpression = maxImpression;
		this.kNotification_URL = url;
		this.kNotification_Extra = extra;
		this.kNotification_AppId = appId;
	}

	public String getkNotifcation_MaxImpression() {
		return kNotification_MaxImpression;
	}

	public String getkNotification_AppId() {
		return kNotification_AppId;
	}

	public String getkNotification_CancelText() {
		return kNotification_CancelText;
	}

	public String getkNotification_Description() {
		return kNotification_Description;
	}

	public String getkNotification_ID() {
		return kNotification_ID;
	}

	public String getkNotification_MaxClick() {
		return kNotification_MaxClick;
	}

	public String getkNotification_Title() {
		return kNotification_Title;
	}

	public String getkNotification_TryNowText() {
		return kNotification_TryNowText;
	}

	public String getkNotification_URL() {
		return kNotification_URL;
	}
}
