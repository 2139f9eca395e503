/*
 * Lists the ".pos" files in the app's "Posture" asset folder, shows their names in a list, and on
 * a tap parses the chosen file into a Problem that it posts in a StartFragmentEvent wrapping a
 * ProblemSolveFragment. Each file is read strictly in sequence: a length-prefixed UTF-8 text
 * block, a length-prefixed note block, 90 board cells, one more integer, a move count and four
 * integers per move, every number a little-endian 32-bit int. The whole screen is built in code in
 * setupUI, which onCreateView calls after storing the context that setupUI and the parser both
 * use.
 */
package com.synerex.app.views.fragment.home.composedgame;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.adapter.ProblemAdapter;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.eventbus.StartFragmentEvent;
import com.synerex.data.Global;
import com.synerex.data.Move_Info;
import com.synerex.data.Problem;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class ProblemFragment extends MyBaseBackFragment implements View.OnClickListener {

    private String TAG = ProblemFragment.class.getSimpleName();
    private RelativeLayout parentView;
    private RelativeLayout layoutToolBar;
    private Context mContext;
    private Button btnBack;
    private ProblemAdapter problem_Adp;
    private RelativeLayout bgrBanner;
    /**
     * Set in onCreateView and cleared in onDestroy, so it is null before the first view is created
     * and after this fragment is destroyed.
     */
    public static ProblemFragment instance = null;

    /**
     * The bytes go into the buffer in argument order and the absolute getInt(0) reads them
     * little-endian, so b1 is the lowest byte: (1,0,0,0) gives 1 and (0,1,0,0) gives 256.
     */
    private int convertToInt(byte b1, byte b2, byte b3, byte b4) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.put(new byte[] { b1, b2, b3, b4 });
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getInt(0);
    }

    public static ProblemFragment getInstance() {
        return instance;
    }

    /**
     * Any IOException, including the EOFException a truncated file raises from readByte, is
     * printed and turns into a null result, which the item click handler reports with a toast.
     */
    private Problem getPostureFromFile(String filename) {
        try (InputStream ins = mContext.getAssets().open("Posture" + File.separator + filename + ".pos");
             DataInputStream dataInputStream = new DataInputStream(ins)) {

            // The first int is the byte count of the text block that follows; the loop reads
            // exactly that many bytes so the stream is positioned at the note length.
            int txtLength = convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte());
            byte bytes[] = new byte[txtLength];
            for (int i = 0; i < txtLength; i++) {
                bytes[i] = dataInputStream.readByte();
            }

            String str = new String(bytes, "UTF8");
            Log.i("String", str);

            // Splitting on CRLF gives one array entry per line; text without any CRLF yields a
            // single-element array.
            String strTxt[] = str.split("\r\n");
            for (int i = 0; i < strTxt.length; i++)
                Log.i("Test", strTxt[i]);

            int noteLength = convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte());
            byte noteBytes[] = new byte[noteLength];
            for (int i = 0; i < noteLength; i++) {
                noteBytes[i] = dataInputStream.readByte();
            }

            String strNote = new String(noteBytes, "UTF8");
            Log.i("String", strNote);

            String strNotes[] = strNote.split("\r\n");
            for (int i = 0; i < strNotes.length; i++)
                Log.i("Test", strNotes[i]);

            // Ten rows of nine cells, filled below by exactly 90 consecutive ints.
            int mboard[][] = new int[10][9];

            // Board is stored in reverse order; piece codes of the two sides are swapped
            for (int i = 9; i >= 0; i--) {
                for (int j = 8; j >= 0; j--) {
                    // Traced through the swap: 9 becomes 2, 3 becomes 10 and 0 stays 0, so values
                    // 8 to 14 map to 1 to 7 and 1 to 7 map to 8 to 14.
                    int x = convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte());
                    if (x >= 8) {
                        x = x - 7;
                    } else if (x > 0) {
                        x = x + 7;
                    }
                    mboard[i][j] = x;
                }
            }

            // Read as one int and passed to Problem unchanged.
            int roi = convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte());

            int nMoves = convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte());

            List<Move_Info> listMove = new ArrayList<Move_Info>();
            for (int i = 0; i < nMoves; i++) {
                // Each move takes four consecutive ints, handed to Move_Info in the order they
                // appear in the file.
                listMove.add(new Move_Info(convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte()),
                        convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte()),
                        convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte()),
                        convertToInt(dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte(), dataInputStream.readByte())));
            }

            // Problem receives the split line arrays rather than the raw strings.
            Problem problem = new Problem(strTxt, strNotes, mboard, roi, listMove);
            return problem;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list when the folder is empty, missing or cannot be listed, so the adapter
     * still gets a non-null list.
     */
    private ArrayList<String> getProblemList() {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            String[] listProblem = mContext.getResources().getAssets().list("Posture");
            if (listProblem == null || listProblem.length == 0) return arrayList;
            for (int i = 0; i < listProblem.length; i++) {
                if (listProblem[i].contains(".pos")) {
                    int length = listProblem[i].length();
                    // Drops the last four characters, so "abc.pos" becomes "abc", the name
                    // getPostureFromFile later extends with ".pos" again.
                    listProblem[i] = listProblem[i].substring(0, length - 4);
                    arrayList.add(new String(listProblem[i]));
                }
            }
            return arrayList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static ProblemFragment newInstance() {
        Bundle args = new Bundle();
        ProblemFragment fragment = new ProblemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sizes are scaled from a 480-pixel-wide design by multiplying by Global.screenWidth and
     * dividing by 480.
     */
    private void setupUI() {
        parentView.setBackgroundResource(R.drawable.bg);
        View view = new View(mContext);
        view.setBackgroundResource(R.drawable.topbar);
        // Top bar height is 80/480 of the screen width: with screenWidth 1080 it is 1080*80/480 =
        // 180 pixels.
        parentView.addView(view, new RelativeLayout.LayoutParams(Global.screenWidth, (Global.screenWidth * 80) / 480));

        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));

        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(
                CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);

        paramsBack.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pop();
            }
        });

        TextView tvToolBar = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        // Half the screen wide with a quarter-width left margin, so the title spans the middle
        // half.
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(Global.screenWidth / 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        paramsText.leftMargin = Global.screenWidth / 4;
        paramsText.addRule(RelativeLayout.CENTER_VERTICAL);
        tvToolBar.setText(LanguageController.getValue("_T_MENU_PROBLEM"));

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);

        layoutToolBar.addView(btnBack, paramsBack);
        layoutToolBar.addView(tvToolBar, paramsText);
        parentView.addView(layoutToolBar);

        ListView listView_CoThe = new ListView(mContext);
        listView_CoThe.setId(R.id.list_view_co_the);
        listView_CoThe.setDividerHeight(0);
        listView_CoThe.setCacheColorHint(0x00000000);

        // Each row is 72/480 of the screen width, e.g. 162 pixels when screenWidth is 1080.
        problem_Adp = new ProblemAdapter(mContext, getProblemList(), Global.screenWidth, (Global.screenWidth * 72) / 480, Global.tf_miriad);
        listView_CoThe.setAdapter(problem_Adp);
        RelativeLayout.LayoutParams paramsList = new RelativeLayout.LayoutParams(Global.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Equal to the top bar height, so the list starts directly under the bar.
        paramsList.topMargin = (Global.screenWidth * 80) / 480;
        paramsList.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        parentView.addView(listView_CoThe, paramsList);

        // The banner container, and the banner placed in it, are created only while ads are not
        // removed.
        if(!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams paramBantner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramBantner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, paramBantner);

            addBanner();
        }

        listView_CoThe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position indexes the adapter's names, and the same position is
                // forwarded to ProblemSolveFragment along with the parsed problem.
                Problem problem = getPostureFromFile(problem_Adp.getProblem(position));
                if (problem != null) {
                    EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(ProblemSolveFragment.newInstance(problem, position)));
                } else {
                    Toast.makeText(mContext, "Load Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills bgrBanner, which setupUI creates only when ads are shown.
     */
    public void addBanner() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before setupUI, since every view and the asset reads use it.
        mContext = getActivity();
        instance = this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();

        setupUI();
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a redraw and a new layout pass each time the fragment resumes.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Only clears the static reference if it still points here, so a newer instance that has
        // already replaced it is left in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Redraws rows from the adapter's current list; problem_Adp exists only after onCreateView has
     * run.
     */
    public void refreshListView() {
        problem_Adp.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
