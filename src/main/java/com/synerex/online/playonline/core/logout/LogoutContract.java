package com.synerex.online.playonline.core.logout;

/**
 * Logout flow of the online screens. The View is told the outcome with a message.
 */
public interface LogoutContract {

    interface View {
        void onLogoutSuccess(String message);

        void onLogoutFailure(String message);
    }

}
