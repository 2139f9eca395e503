package com.synerex.online.playonline.core.registration;

import com.google.firebase.auth.FirebaseUser;

/**
 * Registration flow. A successful registration hands the View the signed-in Firebase user, which
 * the View then stores through AddUserPresenter.
 */
public interface RegisterContract {

    interface View {
        void onRegistrationSuccess(FirebaseUser firebaseUser);

        void onRegistrationFailure(String message);
    }

}
