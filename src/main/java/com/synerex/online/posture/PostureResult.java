package com.synerex.online.posture;

import java.util.ArrayList;

/**
 * One played game between a red and a black player id, with a result code.
 */
public class PostureResult 
{
	public static final int win = 0, lose = 1, draw = 2;
	private int redId, blackId, result;
	public PostureResult(int redId, int blackId, int result) 
	{
		this.redId = redId;
		this.blackId = blackId;
		this.result = result;
	}
	/**
	 * @return the blackId
	 */
	public int getBlackId() {
		return blackId;
	}
	/**
	 * @param blackId the blackId to set
	 */
	public void setBlackId(int blackId) {
		this.blackId = blackId;
	}
	/**
	 * @return the redId
	 */
	public int getRedId() {
		return redId;
	}
	/**
	 * @param redId the redId to set
	 */
	public void setRedId(int redId) {
		this.redId = redId;
	}
	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Counts games with exactly this red/black pairing, and gives 0 for an empty list. Colours are
	 * not swapped: with (1,2), (1,2) and (2,1), red 1 against black 2 counts 2.
	 */
	public static int getMatchNumber(ArrayList<PostureResult> results, int redId, int blackId)
	{
		int ret = 0;
		for(PostureResult p:results)
		{
			if (p.redId == redId && p.blackId == blackId)
			{
				ret++;
			}
		}
		return ret;
	}
}
