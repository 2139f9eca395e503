/*
 * Data holder for one tournament. RegisterTournamentLayout loads registerLink into its web view
 * and sends id as the TournamentId query value when registering.
 */
package com.synerex.tournament;

public class Tournament {

    private final String TOURNAMENT_PATH = "";
    /**
     * A long, concatenated straight into the registration URL.
     */
    private long id;
    private String name;
    /**
     * Page address shown in the registration screen's WebView; it is passed to loadUrl unchanged.
     */
    private String registerLink;
    private String description;
    private String descriptionLink;
    private int state;
    private int gameId;


    public String getDescription() {
        return description;
    }

    public String getDescriptionLink() {
        return descriptionLink;
    }

    public int getGameId() {
        return gameId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegisterLink() {
        return registerLink;
    }

    public int getState() {
        return state;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionLink(String descriptionLink) {
        this.descriptionLink = descriptionLink;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisterLink(String registerLink) {
        this.registerLink = registerLink;
    }

    public void setState(int state) {
        this.state = state;
    }

}
