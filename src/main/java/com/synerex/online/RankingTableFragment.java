/*
 * Shows one ranking as a paged list. onCreateView builds a RecyclerView over the rankings list
 * plus a hidden no-data label, and onViewCreated asks for page 0 while that list is still empty.
 * Each time the adapter reports that the end is near, loadPage asks for the page after the last
 * one accepted. Subclasses change only requestPage, so both rankings share the paging, the loading
 * guard and the empty-state handling.
 */
package com.synerex.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerex.adapter.RankingAdapter;
import com.synerex.online.data.model.DataRanking;
import com.synerex.online.data.model.Ranking;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.LanguageController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ranking of the players by points ("Chess King"): pages of room/statisticpoint shown through
 * RankingAdapter, the next page loaded when the list nears its end.
 */
public class RankingTableFragment extends Fragment {
    /** Rows asked for per page. */
    protected static final int PAGE_SIZE = 20;

    /**
     * Handed to RankingAdapter and kept across view rebuilds; whether the no-data label shows is
     * decided by whether this list is empty.
     */
    private final List<Ranking> rankings = new ArrayList<>();
    private RankingAdapter adapter;
    private TextView tvNoData;
    /**
     * Next page to request; starts at 0 and grows by one for each accepted page.
     */
    private int pageId;
    /**
     * True while a request is in flight, so repeated load-more calls during scrolling send only
     * one request.
     */
    private boolean loading;

    public static RankingTableFragment getInstance() {
        return new RankingTableFragment();
    }

    /** The server call for one page; the coin ranking asks room/statisticcoin instead. */
    protected Call<DataRanking> requestPage(String apiSecret, int pageId, int limit) {
        return AppUtils.postSoService().getRankingPoint(apiSecret, pageId, limit);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankingAdapter(getContext(), rankings);
        adapter.setLoadMoreListener(new RankingAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        tvNoData = new TextView(getContext());
        tvNoData.setGravity(Gravity.CENTER);
        tvNoData.setText(LanguageController.getValue("_T_NO_DATA"));
        tvNoData.setVisibility(View.GONE);
        root.addView(tvNoData, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment's view is rebuilt while rows are already held, nothing is reloaded and
        // paging resumes at the stored pageId.
        if (rankings.isEmpty()) {
            pageId = 0;
            loadPage();
        }
    }

    private void loadPage() {
        // A detached fragment has no context for the session lookup, so it sends nothing.
        if (loading || getContext() == null) {
            return;
        }
        loading = true;
        String apiSecret = SessionLogin.getInstance(getContext()).getApiSecret();
        requestPage(apiSecret, pageId, PAGE_SIZE).enqueue(new Callback<DataRanking>() {
            @Override
            public void onResponse(Call<DataRanking> call, Response<DataRanking> response) {
                // Cleared before any other check, so a later load-more can run even after a
                // refused or empty answer.
                loading = false;
                if (adapter == null) {
                    return;
                }
                DataRanking body = response.body();
                // Status is compared with null first because unboxing a null status for == 1 would
                // throw; only status 1 with a data list counts as a page.
                if (response.isSuccessful() && body != null && body.getStatus() != null
                        && body.getStatus() == 1 && body.getData() != null) {
                    List<Ranking> page = body.getData();
                    // A short page is the last one.
                    adapter.setMoreDataAvailable(page.size() >= PAGE_SIZE);
                    adapter.updateList(page);
                    pageId++;
                } else {
                    // Any refused or malformed answer turns off further loading instead of
                    // retrying.
                    adapter.setMoreDataAvailable(false);
                }
                tvNoData.setVisibility(rankings.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<DataRanking> call, Throwable t) {
                loading = false;
                if (adapter != null) {
                    adapter.setMoreDataAvailable(false);
                    tvNoData.setVisibility(rankings.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
