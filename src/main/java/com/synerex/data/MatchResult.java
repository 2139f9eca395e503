/*
 * Tallies wins, losses and draws for one pairing of a red index with a black index.
 */
package com.synerex.data;

public class MatchResult {
	private int red_Index;
	private int black_Index;
	private int win;
	private int lose;
	private int draw;
	
	/**
	 * Starts with red 0, black 1 and no games.
	 */
	public MatchResult(){
		red_Index = 0;
		black_Index = 1;
		win = 0;
		lose = 0;
		draw = 0;
	}
	
	public MatchResult(int red, int black, int win, int lose, int draw){
		this.red_Index = red;
		this.black_Index = black;
		this.win = win;
		this.lose = lose;
		this.draw = draw;
	}
	
	/**
	 * Records one finished game: true gives one win, false one loss, and draws start at 0.
	 */
	public MatchResult(int red, int black, boolean win){
		red_Index = red;
		black_Index = black;
		if(win) {
			this.win = 1;
			this.lose = 0;
		} else {
			this.win = 0;
			this.lose = 1;
		}
		draw = 0;
	}
	
	/**
	 * Only wins and losses can be incremented here; draws change only through setDraw or a
	 * constructor.
	 */
	public void addResult(boolean isWin){
		if(isWin){
			win++;
		} else {
			lose++;
		}
	}
	
	/**
	 * Overloads Object.equals rather than overriding it, and order matters: a result for red 0 and
	 * black 1 does not match (1, 0).
	 */
	public boolean equals(int red, int black){
		return red_Index == red && black_Index == black;
	}
	
	public int getBlack_Index() {
		return black_Index;
	}
	public int getDraw() {
		return draw;
	}
	public int getLose() {
		return lose;
	}
	public int getMatchNumber() {
		return win + lose + draw;
	}
	public int getRed_Index() {
		return red_Index;
	}
	public int getWin() {
		return win;
	}
	public void setBlack_Index(int black_Index) {
		this.black_Index = black_Index;
	}
	public void setDraw(int draw) {
		this.draw = draw;
	}
	public void setLose(int lose) {
		this.lose = lose;
	}
	public void setRed_Index(int red_Index) {
		this.red_Index = red_Index;
	}
	public void setWin(int win) {
		this.win = win;
	}
}
