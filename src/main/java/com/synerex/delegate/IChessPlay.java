package com.synerex.delegate;

/**
 * Play choice of a popup that asks for a side and a bet: side 0 red, 1 black.
 */
public interface IChessPlay {
    void onClickPlay(int side, int bet);
}
