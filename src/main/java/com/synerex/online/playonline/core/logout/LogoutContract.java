package com.synerex.online.playonline.core.logout;

/**
 * Log-out of the chat account (MVP): the view hears how it went, the presenter does it.
 */
public interface LogoutContract {
    interface View {
        void onLogoutSuccess(String message);

        void onLogoutFailure(String message);
    }

    interface Presenter {
        void logout();
    }
}
