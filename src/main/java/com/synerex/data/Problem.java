package com.synerex.data;

import java.io.Serializable;
import java.util.List;

/**
 * A puzzle read from a .pos file: its info lines (the first is the name), its description lines,
 * the start board (10 rows of 9), the side to move and the solution moves. Passed between
 * fragments as a Serializable argument.
 */
public class Problem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] info;
	private String[] desc;
	private int[][] board;
	private int turn;
	private List<Move_Info> moves;

	public Problem(String[] info, String[] desc, int[][] board, int turn, List<Move_Info> moves) {
		this.info = info;
		this.desc = desc;
		this.board = board;
		this.turn = turn;
		this.moves = moves;
	}

	public int[][] getBoard() {
		return board;
	}

	/**
	 * The description lines joined with line breaks; trailing empty lines are left out.
	 */
	public String getPostureDesc() {
		if (desc == null)
			return "";
		int end = desc.length;
		while (end > 0 && desc[end - 1].trim().length() == 0)
			end--;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < end; i++) {
			if (i > 0)
				sb.append("\n");
			sb.append(desc[i]);
		}
		return sb.toString();
	}

	/**
	 * The first line of the info text.
	 */
	public String getPostureName() {
		if (info == null || info.length == 0)
			return "";
		return info[0];
	}
}
