package com.synerex.online.playonline.core.logout;

import com.synerex.core.ChessCore;

/**
 * Logs the user out of the online session and tells the view. The session is the one ChessCore
 * keeps with the game server; quitting it cannot fail on the client side.
 */
public class LogoutPresenter implements LogoutContract.Presenter {
    private final LogoutContract.View mView;

    public LogoutPresenter(LogoutContract.View view) {
        this.mView = view;
    }

    @Override
    public void logout() {
        try {
            ChessCore.quitGame();
            mView.onLogoutSuccess("Logged out");
        } catch (Throwable e) {
            mView.onLogoutFailure(e.getMessage());
        }
    }
}
