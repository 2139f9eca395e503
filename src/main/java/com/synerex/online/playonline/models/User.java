/*
 * Firebase Realtime Database user record. The public fields and the no-argument constructor let
 * the database map snapshots to objects, and @IgnoreExtraProperties skips unknown keys.
 */
package com.synerex.online.playonline.models;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String userId;
    public String email;
    public String firebaseToken;
    public String tokenDevice;

    public User() {
    }

    public User(String userId, String email, String deviceToken, String tokenDevice) {
        this.userId = userId;
        this.email = email;
        // The third argument, named deviceToken, is stored in firebaseToken.
        this.firebaseToken = deviceToken;
        this.tokenDevice = tokenDevice;
    }

}
