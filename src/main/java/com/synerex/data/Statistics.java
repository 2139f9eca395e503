package com.synerex.data;

import java.util.ArrayList;

/**
 * Offline game results (Statistics.dat): the player names and one MatchResult per pairing of
 * red and black player indices, counting red's wins and losses.
 */
public class Statistics {
	private ArrayList<String> playerList = new ArrayList<String>();
	private ArrayList<MatchResult> matchList = new ArrayList<MatchResult>();

	public Statistics() {
	}

	public void addMatch(MatchResult match) {
		matchList.add(match);
	}

	/**
	 * Adds both names if they are new, then counts the game for the pairing (red, black).
	 */
	public void addNewResult(String redName, String blackName, boolean redWin) {
		int red = indexOfPlayer(redName);
		int black = indexOfPlayer(blackName);
		for (MatchResult m : matchList) {
			if (m.equals(red, black)) {
				m.addResult(redWin);
				return;
			}
		}
		matchList.add(new MatchResult(red, black, redWin));
	}

	private int indexOfPlayer(String name) {
		int index = playerList.indexOf(name);
		if (index < 0) {
			playerList.add(name);
			index = playerList.size() - 1;
		}
		return index;
	}

	/**
	 * Games played by each player, in the order of getPlayerList, counting both colours.
	 */
	public ArrayList<Integer> getGameNumber() {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (int i = 0; i < playerList.size(); i++) {
			int n = 0;
			for (MatchResult m : matchList) {
				if (m.getRed_Index() == i || m.getBlack_Index() == i)
					n += m.getMatchNumber();
			}
			numbers.add(n);
		}
		return numbers;
	}

	public ArrayList<MatchResult> getMatchList() {
		return matchList;
	}

	public ArrayList<String> getPlayerList() {
		return playerList;
	}

	/**
	 * The record of one player against each opponent, both colours together: every result has the
	 * player as red index, the opponent as black index, and wins, losses and draws seen from the
	 * player. Opponents come in the order they first appear in the match list.
	 */
	public ArrayList<MatchResult> getPlayerVs(int playerIndex) {
		ArrayList<MatchResult> results = new ArrayList<MatchResult>();
		for (MatchResult m : matchList) {
			int opponent;
			int win, lose;
			if (m.getRed_Index() == playerIndex) {
				opponent = m.getBlack_Index();
				win = m.getWin();
				lose = m.getLose();
			} else if (m.getBlack_Index() == playerIndex) {
				opponent = m.getRed_Index();
				win = m.getLose();
				lose = m.getWin();
			} else {
				continue;
			}
			MatchResult row = null;
			for (MatchResult r : results) {
				if (r.equals(playerIndex, opponent)) {
					row = r;
					break;
				}
			}
			if (row == null) {
				row = new MatchResult(playerIndex, opponent, 0, 0, 0);
				results.add(row);
			}
			row.setWin(row.getWin() + win);
			row.setLose(row.getLose() + lose);
			row.setDraw(row.getDraw() + m.getDraw());
		}
		return results;
	}
}
