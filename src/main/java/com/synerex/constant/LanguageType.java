/*
 * Numbers eleven languages with fixed ids from 0 to 10, read through getId.
 */
package com.synerex.constant;

public enum LanguageType {
	English(0), Korean(1), French(2), Italian(3), Russian(4),
	ChineseTraditional(5), ChineseSimplified(6), German(7), Japanese(8), 
	Spanish(9), Vietnamese(10);
	private	int	id;
	private LanguageType (int id){
		this.id = id;
	};
	public int getId(){
		return id;
	}
}
