package com.synerex.app.common.type;

/**
 * Kinds of in-app invitation snackbar; the id is what SnackbarItem.getType() holds.
 */
public enum SnackbarType {
    INVITE_PLAY(1),
    INVITE_FRIEND(2);

    private final int id;

    SnackbarType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
