/*
 * Lists play requests fetched from the server in a RecyclerView, or a no-data message when there
 * are none. newInstance stores the key string in the fragment arguments. onCreateView reads it
 * back and builds the views, then onViewCreated starts an asynchronous Retrofit request with it. A
 * response with status 1 replaces listData with the returned list and pushes it into the adapter;
 * on other responses any server error message is shown. After every response or failure,
 * showLayoutNoData chooses between the list and the empty message.
 */
package com.synerex.online;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerex.adapter.InvitePlayAdapter;
import com.synerex.online.data.model.ChessGetRequest;
import com.synerex.online.data.model.ResultChessGetRequest;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitePlayFragment extends Fragment {
    private String TAG = InvitePlayFragment.class.getSimpleName();
    private View layoutNoData;
    private TextView tvNoData;
    private RecyclerView mRecyclerView;
    private List<ChessGetRequest> listData = new ArrayList<>();
    private Context mContext;
    private String api_secret;
    private InvitePlayAdapter adapter;

    private void getDataList(String api_secret) {
        // Retrofit runs the request off the main thread and, on Android, delivers both callbacks
        // on the main thread, so views can be updated directly.
        AppUtils.postSoService().chessGetRequest(api_secret).enqueue(new Callback<ResultChessGetRequest>() {

            @Override
            public void onResponse(Call<ResultChessGetRequest> call, Response<ResultChessGetRequest> response) {
                // Status 1 is the only value treated as success; any other status, or an
                // unsuccessful HTTP response, goes to the error branch.
                if (response.isSuccessful() && response.body().getStatus() == 1) {
                    // response status ok
                    if (response.body().getData() != null) {
                        // The field is pointed at the server's list rather than filled, so the
                        // adapter and later showLayoutNoData calls use that new list.
                        InvitePlayFragment.this.listData = response.body().getData().getDataList();
                        adapter.updateList(listData);
                    }
                } else {
                    // response status error
                    if (response.body() != null && response.body().getErrors() != null && !TextUtils.isEmpty(response.body().getErrors().getMessage())) {
                        Utils.showMessage(mContext, response.body().getErrors().getMessage());
                    }
                }
                // Runs after every response, so on an error the list shown before decides the
                // view.
                showLayoutNoData(listData);
            }

            @Override
            public void onFailure(Call<ResultChessGetRequest> call, Throwable t) {
                MyLogger.d(TAG, t != null ? t.getMessage() : "");
                // On a network failure the previous list decides what is shown; the error is only
                // logged.
                showLayoutNoData(listData);
            }
        });
    }

    private void initView(View mView) {
        layoutNoData = mView.findViewById(R.id.layoutNoData);
        tvNoData = mView.findViewById(R.id.tvNoData);
        // language
        tvNoData.setText(LanguageController.getValue("_T_NO_INVITE_PLAY"));
        // list view
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new InvitePlayAdapter(mContext, listData);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Arguments are kept when the fragment is re-created, so the key is read back from them in
     * onCreateView.
     */
    public static InvitePlayFragment newInstance(String api_secret) {

        InvitePlayFragment fragment = new InvitePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("api_secret", api_secret);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Show no-data or list-view
     *
     * @param list
     */
    private void showLayoutNoData(List<ChessGetRequest> list) {
        // A null or empty list shows the no-data layout and hides the list; otherwise the reverse.
        if (list != null && list.size() > 0) {
            layoutNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            layoutNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_play, container, false);
        mContext = getActivity();
        // Expects the arguments set by newInstance; without them getArguments returns null.
        api_secret = getArguments().getString("api_secret");
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataList(api_secret);
        // Called right after the request is queued, so the no-data view shows while listData is
        // still empty, until the response callback runs.
        showLayoutNoData(listData);
    }
}
