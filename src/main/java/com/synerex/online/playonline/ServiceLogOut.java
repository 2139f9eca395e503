/*
 * Ends the user session as a started service: it logs out of Facebook, takes the api secret from
 * the Intent extras, and calls the server's logout endpoint asynchronously.
 */
package com.synerex.online.playonline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.remote.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Facebook logout happens at once and locally. The server result only drives a toast. The service
 * stops itself once the server call ends.
 */
public class ServiceLogOut extends Service {
    private String api_secret;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        LoginManager.getInstance().logOut();
        api_secret = intent.getExtras().getString("api_secret");
        AppUtils.postSoService().logOut(api_secret).enqueue(new Callback<DataChess>() {
            @Override
            public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Toast.makeText(ServiceLogOut.this, "Logout account", Toast.LENGTH_SHORT).show();
                    }
                }
                // stopSelf(startId) stops only if no newer start request has arrived, so a later
                // logout start keeps the service alive for its own call.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<DataChess> call, Throwable t) {
                // Stops on network failure as well, so a failed call does not leave the service
                // running.
                stopSelf(startId);
            }
        });
        // If the process dies before stopSelf, the same Intent is delivered again and logout runs
        // once more.
        return START_REDELIVER_INTENT;
    }
}
