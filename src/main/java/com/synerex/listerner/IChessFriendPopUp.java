/*
 * Callbacks a friend popup fires for its delete, find-match, invite and message buttons, each
 * given the chosen friend.
 */
package com.synerex.listerner;

import com.synerex.data.Friend;

public interface IChessFriendPopUp {
	void onClickButtonDeleteFriend(final Friend info);
	void onClickButtonFindMatch(final Friend info);
	void onClickButtonInvitePlay(final Friend info);
	void onClickButtonSendMessage(final Friend info);
}
