/*
 * Shows a bottom sheet that lists seven difficulty levels, highlights the one stored under
 * Difficulty_Level, and on a tap stores the chosen level and refreshes whichever new-game screens
 * currently exist. The host activity is captured in onCreate, and the list is built in
 * onViewCreated, which the lifecycle runs later, so the activity's resources are ready when the
 * entries are created.
 */
package com.synerex.online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.synerex.adapter.LevelAdapter;
import com.synerex.app.views.fragment.home.NewGameFragment;
import com.synerex.data.Global;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.online.data.model.Level;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class LevelBottomSheetFragment extends BottomSheetDialogFragment {
    private String TAG = LevelBottomSheetFragment.class.getSimpleName();

    private Context mContext;
    private Activity mActivity;

    private RecyclerView mRecyclerView;
    private LevelAdapter adapter;
    /**
     * Filled by initView in display order, so a row's position is always one less than its level
     * id.
     */
    private List<Level> listData = new ArrayList<>();

    private TextView tvHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.level_bottom_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
    }

    private void initView(View view){
        tvHead = (TextView) view.findViewById(R.id.tvHeadLevel);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_level);
        tvHead.setText(LanguageController.getValue("_T_NEWGAME_SECTION_LEVEL"));
        // Each Level gets its id, a localized label and the drawable's entry name as a string such
        // as "ic_de", not the integer resource id.
        listData.add(new Level(1, LanguageController.getValue("_T_NEWGAME_LEVEL0"), mActivity.getResources().getResourceEntryName(R.drawable.ic_moi_choi)));
        listData.add(new Level(2, LanguageController.getValue("_T_NEWGAME_LEVEL1"), mActivity.getResources().getResourceEntryName(R.drawable.ic_de)));
        listData.add(new Level(3, LanguageController.getValue("_T_NEWGAME_LEVEL2"), mActivity.getResources().getResourceEntryName(R.drawable.ic_binh_thuong)));
        listData.add(new Level(4, LanguageController.getValue("_T_NEWGAME_LEVEL3"), mActivity.getResources().getResourceEntryName(R.drawable.ic_kho)));
        listData.add(new Level(5, LanguageController.getValue("_T_NEWGAME_LEVEL4"), mActivity.getResources().getResourceEntryName(R.drawable.ic_kien_tuong)));
        listData.add(new Level(6, LanguageController.getValue("_T_NEWGAME_LEVEL5"), mActivity.getResources().getResourceEntryName(R.drawable.ic_dai_kien_tuong)));
        listData.add(new Level(7, LanguageController.getValue("_T_NEWGAME_LEVEL6"), mActivity.getResources().getResourceEntryName(R.drawable.ic_vua_co)));

        // The stored level defaults to 1, the first entry's id, when no choice has been saved yet.
        adapter = new LevelAdapter(
                getContext(),
                listData,
                Global.setup.getInt("Difficulty_Level", 1)
        );
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnClickLevelItem(new LevelAdapter.OnClickLevelItem() {
            @Override
            public void onClickLevel(Level level, int pos) {
                // The sheet is dismissed first; the save and the refreshes then run in the same
                // click.
                dismiss();
                // The stored value is the level id, not the row position: tapping the third row
                // (pos 2) saves 3.
                Global.editor.putInt("Difficulty_Level", level.getId());
                Global.editor.commit();
                // Each screen exposes a static instance that may be null when it isn't open, so
                // each is refreshed only if present.
                if (NewGamesLayoutV2.getInstance() != null){
                    // The refresh receives the zero-based row position, not the level id that was
                    // just stored.
                    NewGamesLayoutV2.getInstance().refresh(0, pos);
                }
                if (NewGameFragment.getInstance() != null){
                    NewGameFragment.getInstance().refresh(0, pos);
                }

            }
        });
    }
}
