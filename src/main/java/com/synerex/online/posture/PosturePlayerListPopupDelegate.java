package com.synerex.online.posture;

/**
 * Answer of the posture host to a player's request to solve the posture. answer: 3 accept the
 * red request, 4 accept the black request, 5 reject red, 6 reject black.
 */
public interface PosturePlayerListPopupDelegate {
    void answerPostureRequest(PosturePlayer player, int answer);
}
