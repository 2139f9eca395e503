package com.synerex.delegate;

/**
 * Send action of the match chat popup; gets the typed text as it is.
 */
public interface ChatDelegate {
    void onClickButtonSend(String message);
}
