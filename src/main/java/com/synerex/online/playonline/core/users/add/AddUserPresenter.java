/*
 * Wires a View to AddUserInteractor by making the presenter the interactor's listener, so each
 * addUser call ends in either onAddUserSuccess or onAddUserFailure on the View.
 */
package com.synerex.online.playonline.core.users.add;

import android.content.Context;

/**
 * Relays addUser to AddUserInteractor and its result to the View unchanged.
 */
public class AddUserPresenter implements AddUserContract.Presenter, AddUserContract.OnUserDatabaseListener {

    private AddUserContract.View mView;
    private AddUserInteractor mAddUserInteractor;

    public AddUserPresenter(AddUserContract.View view) {
        this.mView = view;
        // Passing this makes the presenter both caller and listener of its interactor, which is
        // created once and reused for every addUser.
        this.mAddUserInteractor = new AddUserInteractor(this);
    }

    @Override
    public void addUser(Context context, String email, String password, String firebaseToken) {
        mAddUserInteractor.addUserToDatabase(context, email, password, firebaseToken);
    }

    @Override
    public void onSuccess(String message) {
        mView.onAddUserSuccess(message);
    }

    @Override
    public void onFailure(String message) {
        mView.onAddUserFailure(message);
    }

}
