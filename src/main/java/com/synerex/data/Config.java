package com.synerex.data;

/**
 * Ad settings from the "config" object of the notifications feed (NotificationManager), held in
 * Global.config. freeAdsRate and minFreeAdsRate bound the random number of app opens between two
 * house-ad dialogs; ads 1 allows them.
 */
public class Config {
	private int freeAdsRate;
	private int minFreeAdsRate;
	private int paidAdsRate;
	private int ads;
	private int messageEnable;

	public Config() {
	}

	public int getAds() {
		return ads;
	}

	public int getFreeAdsRate() {
		return freeAdsRate;
	}

	public int getMinFreeAdsRate() {
		return minFreeAdsRate;
	}

	public void setAds(int ads) {
		this.ads = ads;
	}

	public void setFreeAdsRate(int freeAdsRate) {
		this.freeAdsRate = freeAdsRate;
	}

	public void setMessageEnable(int messageEnable) {
		this.messageEnable = messageEnable;
	}

	public void setMinFreeAdsRate(int minFreeAdsRate) {
		this.minFreeAdsRate = minFreeAdsRate;
	}

	public void setPaidAdsRate(int paidAdsRate) {
		this.paidAdsRate = paidAdsRate;
	}
}
