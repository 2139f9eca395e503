/*
 * Activity started with the extras table_id, name, tien_cuoc and idRoom, which shows a transparent
 * popup inviting the user to join a table. Both buttons save the INVITE preference from the radio
 * button before doing anything else. Accepting calls joinTable through Retrofit. A status of 1
 * opens PlayOnlineActivity with the parsed table and room ids and closes this screen, and any
 * other outcome shows a toast. Global must be initialized in onCreate before either click, because
 * both listeners write through Global.editor.
 */
package com.synerex.online.playonline.pushnotification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.activity.PlayOnlineActivity;
import com.synerex.data.Global;
import com.synerex.online.data.model.DataJoinTable;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiaLogMoiChoiActivity extends Activity {

    /**
     * All four values arrive as strings; table_id and room_id are parsed to long only when the
     * user accepts.
     */
    private String table_id;
    private String name;
    private String tien_cuoc;
    private String room_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dia_log_moi_choi);
        // A push may start this screen in a process where no other activity has set Global's preferences.
        Global.initGlobalValue(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Bundle bundle = getIntent().getExtras();

        table_id = bundle.getString("table_id");
        name = bundle.getString("name");
        tien_cuoc = bundle.getString("tien_cuoc");
        room_id = bundle.getString("idRoom");
        // room_id is not shown in the popup; it is kept in the field for the PlayOnlineActivity
        // extras.
        showDialogChapNhanLoiMoi(table_id,name ,tien_cuoc );
    }

    private void showDialogChapNhanLoiMoi(final String table_id, String name ,String tien_cuoc ) {

        final Dialog dialog = new Dialog(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View dialogView = layoutInflater.inflate(R.layout.popup_moi_choi, null);

        TextView tvMoiChoi = (TextView) dialogView.findViewById(R.id.tvMoiChoi);
        final TextView tvContentMoiChoi = (TextView) dialogView.findViewById(R.id.tvContentMoiChoi);

        final RadioButton rdKhongNhan = (RadioButton) dialogView.findViewById(R.id.rdKhongNhan);

        Button btDongYMoiChoi = (Button) dialogView.findViewById(R.id.btDongYMoiChoi);
        Button btHuyMoiChoi = (Button) dialogView.findViewById(R.id.btHuyMoiChoi);

        rdKhongNhan.setText(LanguageController.getValue("_T_DECLINE_INVITATION"));
        btDongYMoiChoi.setText(LanguageController.getValue("_T_ALLOW"));
        btHuyMoiChoi.setText(LanguageController.getValue("_T_POSTURE_REFUSE"));
        // Builds name, message part one, amount, message part two, joined with single spaces. For
        // name "An" and tien_cuoc "100" the text is "An <part1> 100 <part2>".
        tvContentMoiChoi.setText(name + " " + LanguageController.getValue("_T_INVITE_PLAY_MESSAGE_1") + " "+ tien_cuoc + " "+LanguageController.getValue("_T_INVITE_PLAY_MESSAGE_2"));

        btDongYMoiChoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked rdKhongNhan stores INVITE false, otherwise true. commit() writes
                // synchronously, so the value is saved before the request or finish().
                if(rdKhongNhan.isChecked()){
                    Global.editor.putBoolean("INVITE", false).commit();
                }else {
                    Global.editor.putBoolean("INVITE", true).commit();
                }


                // Long.parseLong throws NumberFormatException for a non-numeric table_id. enqueue
                // runs the call asynchronously, and Retrofit on Android delivers the callbacks on
                // the main thread, so the toasts and startActivity below are allowed there.
                AppUtils.postSoService().joinTable(SessionLogin.getInstance(DiaLogMoiChoiActivity.this).getApiSecret(), Long.parseLong(table_id))
                        .enqueue(new Callback<DataJoinTable>() {
                            @Override
                            public void onResponse(Call<DataJoinTable> call, Response<DataJoinTable> response) {
                                // Retrofit leaves body() null for non-2xx responses, so the HTTP
                                // status message is shown instead.
                                if (response.body() == null) {
                                    Toast.makeText(DiaLogMoiChoiActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Only status 1 counts as a successful join; any other status
                                // reads the message from getErrors().
                                if (response.body().getStatus() == 1) {
                                    Intent nextScreen = new Intent(DiaLogMoiChoiActivity.this, PlayOnlineActivity.class);
                                    // SINGLE_TOP with CLEAR_TOP reuses a PlayOnlineActivity
                                    // already in the task and removes activities above it, instead
                                    // of stacking a second game screen.
                                    nextScreen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    //Add data pass to Activity Play Online
                                    nextScreen.putExtra("ChineseChessMatch", "data");
                                    nextScreen.putExtra("api_secret", SessionLogin.getInstance(DiaLogMoiChoiActivity.this).getApiSecret());
                                    nextScreen.putExtra("table_id", Long.parseLong(table_id));
                                    // The invited player always joins with isRed false.
                                    nextScreen.putExtra("isRed", false);
                                    // Parsed only on success; a missing or non-numeric idRoom
                                    // extra makes parseLong throw here.
                                    nextScreen.putExtra("idRoom", Long.parseLong(room_id));
                                    startActivity(nextScreen);
                                    // The dialog is dismissed before finish() so its window does
                                    // not outlive the activity.
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    Toast.makeText(DiaLogMoiChoiActivity.this, response.body().getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<DataJoinTable> call, Throwable
                                    t) {
                                // String.valueOf turns a null exception message into the text
                                // "null" instead of passing null to the toast.
                                Toast.makeText(DiaLogMoiChoiActivity.this, String.valueOf(t.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });
        btHuyMoiChoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining saves the same INVITE preference as accepting, so the checkbox choice
                // holds either way.
                if(rdKhongNhan.isChecked()){
                    Global.editor.putBoolean("INVITE", false).commit();
                }else {
                    Global.editor.putBoolean("INVITE", true).commit();
                }

                dialog.dismiss();
                finish();
            }
        });

        // The transparent background lets the popup layout's own drawable give the shape, with no
        // default dialog frame.
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }
}
