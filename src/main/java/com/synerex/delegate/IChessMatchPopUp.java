package com.synerex.delegate;

import com.synerex.data.MatchInfo;

/**
 * Actions of the match popup in the online match list.
 */
public interface IChessMatchPopUp {
    void onClickButtonRequestJoin(MatchInfo matchInfo);

    void onClickButtonViewMatchInfo(MatchInfo matchInfo);
}
