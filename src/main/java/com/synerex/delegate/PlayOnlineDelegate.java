package com.synerex.delegate;

import com.synerex.data.Friend;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;

/**
 * Callbacks of the online game screens to the activity that hosts them, and the match events
 * that activity handles for them.
 */
public interface PlayOnlineDelegate {
    /**
     * Sends one packet of match data (type is the PACKET_TYPE) to the other members of the match.
     * Returns the library's result code, 0 on success.
     */
    int sendMatchData(int matchID, int type, int role, Object... data);

    void onClickButtonHomeOnline(boolean hasBackup, int matchTeam, boolean showRematchButton);

    void onClickButtonHistoryOnline();

    void onClickButtonSettingOnline();

    void onClickButtonTalkOnline();

    void handleFriendStatusChanged(Friend friend);

    void handleInviteMatch(int userId, String nickName, String messContent, MatchInfo matchInfo, short teamID);

    void handleJoinedMatch(MatchInfo matchInfo, Player player);

    void handleJoiningMatch(int userId, MatchInfo matchInfo, String nickName, String joinData, short role);

    void handleLeaveMatch(MatchInfo matchInfo, Player player, String leaveData);
}
