package com.synerex.online.playonline.core.users.add;

import android.content.Context;

/**
 * Stores a registered user under users/<key> in Firebase. The View gets results, the Presenter
 * forwards calls, and the Interactor talks to Firebase.
 */
public interface AddUserContract {

    interface View {
        void onAddUserSuccess(String message);

        void onAddUserFailure(String message);
    }

    interface Presenter {
        void addUser(Context context, String email, String password, String firebaseToken);
    }

    interface Interactor {
        void addUserToDatabase(Context context, String email, String password, String firebaseToken);
    }

    interface OnUserDatabaseListener {
        void onSuccess(String message);

        void onFailure(String message);
    }

}
