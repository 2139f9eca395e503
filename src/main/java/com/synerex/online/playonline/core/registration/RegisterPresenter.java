package com.synerex.online.playonline.core.registration;

/**
 * Holds the View that registration results go to. The caller creates it without keeping it, so no
 * registration request is made through it.
 */
public class RegisterPresenter {

    private RegisterContract.View mRegisterView;

    public RegisterPresenter(RegisterContract.View registerView) {
        this.mRegisterView = registerView;
    }

}
