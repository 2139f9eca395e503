/*
 * Callbacks for a table list: join a table, go back, or create a table.
 */
package com.synerex.listerner;

public interface IChessTableList {
	void onClickPlayNow(String iTableID,String tpassword);
	void onClickButtonBack();
	void onClickNewTable(String bet, String pass, boolean static_price);
}
