package com.synerex.layout.game_tour.gamelist;

import java.io.Serializable;

/**
 * One collection of famous games in the game-tour database: its id (the key of its events) and
 * its name. Passed between screens as a Serializable argument.
 */
public class GameList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int listId;
    private String name;

    public GameList(int listId, String name) {
        this.listId = listId;
        this.name = name;
    }

    public int getListId() {
        return listId;
    }

    public String getName() {
        return name;
    }
}
