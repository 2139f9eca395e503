package com.synerex.online.playonline.core.users.add;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.synerex.online.playonline.models.User;

/**
 * Writes the user under users/<key>, where the key is the email with its dots turned into commas
 * (a database key may not hold a dot), so adding the same email again replaces the entry. The
 * password is not stored. The result comes back on the main thread.
 */
public class AddUserInteractor implements AddUserContract.Interactor {

    private static final String TAG = "AddUserInteractor";

    private AddUserContract.OnUserDatabaseListener mOnUserDatabaseListener;

    public AddUserInteractor(AddUserContract.OnUserDatabaseListener onUserDatabaseListener) {
        this.mOnUserDatabaseListener = onUserDatabaseListener;
    }

    @Override
    public void addUserToDatabase(Context context, String email, String password, String firebaseToken) {
        if (email == null || email.isEmpty()) {
            mOnUserDatabaseListener.onFailure("Unable to add user: no email");
            return;
        }
        String userKey = email.replace(".", ",");
        // tokenDevice identifies this device, beside the push token in firebaseToken.
        String tokenDevice = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        User user = new User(userKey, email, firebaseToken, tokenDevice);
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        database.child("users").child(userKey).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mOnUserDatabaseListener.onSuccess("User successfully added");
                } else {
                    mOnUserDatabaseListener.onFailure("Unable to add user: " + task.getException().getMessage());
                }
            }
        });
    }

}
