package com.synerex.activity;

import android.content.Intent;

import com.synerex.data.Global;

/**
 * Game found by auto match ("play battle"): the server already made the table and the game, and
 * the AutoMatchType push named the opponent. Extras (all strings but isRed / isPremiumUser):
 * api_secret, isRed, receiver_id and receiver_name (the opponent), sender_id (this user),
 * table_id, game_id, idRoom. The game runs as a table game and starts at once.
 */
public class PlayBattleOnlineActivity extends PlayOnlineActivity {

    @Override
    protected void readExtras(Intent intent) {
        super.readExtras(intent);
        tableId = parseLong(valueOf(intent.getStringExtra("table_id")));
        gameId = parseLong(valueOf(intent.getStringExtra("game_id")));
        roomId = parseLong(valueOf(intent.getStringExtra("idRoom")));
        opponentId = valueOf(intent.getStringExtra("receiver_id"));
        opponentName = valueOf(intent.getStringExtra("receiver_name"));
    }

    @Override
    protected void loadTable() {
        startGame();
    }

    @Override
    public void onDestroy() {
        // The main screens take the next auto-match push only after this flag is cleared.
        if (Global.editor != null) {
            Global.editor.putBoolean("IS_AUTO_START", false).commit();
        }
        super.onDestroy();
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
