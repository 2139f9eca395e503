package com.synerex.online.data.model;

/**
 * The "type" codes of the server's data pushes (noti/sendcommand). They are also the in-app
 * broadcast actions, as "" + code. NotFindMatchType and GetInfoUser are only ever used as actions
 * inside the app and are kept apart from the server codes.
 */
public class PushNotificationType {

    public static final int MatchWinType = 1;
    public static final int MatchRequestLoseType = 2;
    public static final int MatchExitType = 3;
    public static final int MatchRequestDrawType = 4;
    public static final int MatchAcceptDrawType = 5;
    public static final int MatchMoveType = 6;
    public static final int MatchCoinType = 7;
    public static final int MatchStartType = 8;
    public static final int MatchFinishType = 9;
    public static final int MatchReadyType = 10;
    public static final int AutoMatchType = 11;
    public static final int InviteToMatchType = 12;
    public static final int AcceptMatchType = 13;
    public static final int joinTableType = 14;
    public static final int leaveTableType = 15;
    public static final int RequestFriendType = 16;
    public static final int AcceptFriendType = 17;
    public static final int UnfriendType = 18;

    public static final int NotFindMatchType = 101;
    public static final int GetInfoUser = 102;
}
