/*
 * Holds a single public boolean flag, set once by the constructor and left mutable.
 */
package com.synerex.eventbus;

public class UnFriendEvent {
    public boolean isUnFriend;

    public UnFriendEvent(boolean isUnFriend) {
        this.isUnFriend = isUnFriend;
    }
}
