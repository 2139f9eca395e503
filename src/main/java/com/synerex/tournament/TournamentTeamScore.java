/*
 * Groups one TournamentPlayer, used as the team, with its Score; both fields are package-private,
 * so code in this package can also reach them directly.
 */
package com.synerex.tournament;

public class TournamentTeamScore {

    TournamentPlayer team;
    Score score;

    public TournamentTeamScore(TournamentPlayer team, Score score) {
        super();
        this.team = team;
        this.score = score;
    }

    public Score getScore() {
        return score;
    }

    public TournamentPlayer getTeam() {
        return team;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public void setTeam(TournamentPlayer team) {
        this.team = team;
    }

}
