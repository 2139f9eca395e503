package com.synerex.online.playonline.core.logout;

/**
 * Holds the View that logout results go to. The activity creates it once the screen is set up; no
 * logout request is made through it.
 */
public class LogoutPresenter {

    private LogoutContract.View mLogoutView;

    public LogoutPresenter(LogoutContract.View logoutView) {
        this.mLogoutView = logoutView;
    }

}
