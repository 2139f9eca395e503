/*
 * Pairs a user id with a rate for one tournament entrant; the constructor sets both, and the
 * setters can change them later.
 */
package com.synerex.tournament;

public class TournamentPlayer {

    private int playerTournamentId;
    private int iUserId;
    private int rate;

    public TournamentPlayer(int iUserId, int rate) {
        super();
        this.iUserId = iUserId;
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public int getiUserId() {
        return iUserId;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setiUserId(int iUserId) {
        this.iUserId = iUserId;
    }

}
