package com.synerex.layout.game_tour.event;

import java.io.Serializable;

/**
 * One event (tournament) of a game list in the game-tour database: its id (the key of its
 * matches) and its name. Passed between screens as a Serializable argument.
 */
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;

    private int eventId;
    private String name;

    public Event(int eventId, String name) {
        this.eventId = eventId;
        this.name = name;
    }

    public int getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }
}
