/*
 * A serializable record for one tournament game: the match and event ids, the red and black player
 * names, the date, the result text and a free-form data string, plus a UI toggle flag. It turns
 * the result text into a numeric outcome code. The list adapter reads the names, result and date
 * for each row, and the list layout passes the whole object on when a row is clicked.
 */
package com.synerex.layout.game_tour.matchlist;

import java.io.Serializable;

public class MatchData implements Serializable {

    private int matchId, eventId;
    private String redName, blackName, result, date, data;

    /**
     * Starts out false and changes only through changeShow or setShow; nothing in this class reads
     * it.
     */
    private boolean show;

    public MatchData() {
    }

    public MatchData(int matchId, String redName, String blackName, String date, String result, int eventId, String data) {
        super();
        this.matchId = matchId;
        this.redName = redName;
        this.blackName = blackName;
        this.date = date;
        this.result = result;
        this.eventId = eventId;
        this.data = data;
        show = false;
    }

    public void changeShow() {
        show = !show;
    }

    public String getBlackName() {
        return blackName;
    }

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public int getEventId() {
        return eventId;
    }

    public int getMatchId() {
        return matchId;
    }

    public String getRedName() {
        return redName;
    }

    public String getResult() {
        return result;
    }

    /**
     * Matches the result text exactly, e.g. "1-0" gives 0 and "0.5-0.5" gives 2; any other text,
     * such as "1/2-1/2" or an empty string, gives 3. result must be non-null because equals is
     * called on it.
     */
    public int getResultState() {
        if (result.equals("1-0")) {
            return 0;//red win
        } else if (result.equals("0-1")) {

            return 1;// red lose
        } else if (result.equals("0.5-0.5")) {
            return 2;// draw
        } else {
            return 3;// other result
        }
    }

    public boolean isShow() {
        return show;
    }

    public void setBlackName(String blackName) {
        this.blackName = blackName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public void setRedName(String redName) {
        this.redName = redName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
