package com.synerex.online;

import com.synerex.online.data.model.DataRanking;
import com.synerex.online.data.remote.AppUtils;

import retrofit2.Call;

/**
 * Ranking of the players by coins ("Rich man"): the points list read from room/statisticcoin.
 */
public class RankingCoinFragment extends RankingTableFragment {

    public static RankingCoinFragment getInstance() {
        return new RankingCoinFragment();
    }

    @Override
    protected Call<DataRanking> requestPage(String apiSecret, int pageId, int limit) {
        return AppUtils.postSoService().getRankingCoin(apiSecret, pageId, limit);
    }
}
