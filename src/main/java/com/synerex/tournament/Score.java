package com.synerex.tournament;

/**
 * A tournament team's score as held by TournamentTeamScore. Nothing in the app reads its content
 * yet.
 */
public class Score {
}
