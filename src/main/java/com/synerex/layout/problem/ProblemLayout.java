/*
 * Builds the screen that lists the bundled ".pos" problem files found in the "Posture" asset
 * folder and opens the one the user taps. setupUI lays out a toolbar, a list backed by
 * ProblemAdapter filled once from getProblemList, and, for non-premium users only, a banner area
 * pinned to the bottom. A tap hands the adapter's name for that row to getPostureFromFile, which
 * parses the binary file into a Problem and passes it with the row index to the delegate, or shows
 * a toast when parsing fails. The delegate also receives back-button clicks.
 */
package com.synerex.layout.problem;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.adapter.ProblemAdapter;
import com.synerex.data.Global;
import com.synerex.data.Move_Info;
import com.synerex.data.Problem;
import com.synerex.delegate.IChessHeader;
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

public class ProblemLayout extends RelativeLayout {
    private Context mContext;
    private final int width;
    private final int height;
    private IChessHeader delegate;
    private RelativeLayout layoutToolBar, bgrBanner, layoutBannerView;
    private View lineTopBanner;
    private ProblemAdapter problem_Adp;
    private boolean isPremiumUser;

    public ProblemLayout(Context context, int width, int height, IChessHeader delegate, boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        this.isPremiumUser = isPremiumUser;
        setupUI();

    }

    /**
     * put leaves the buffer position at 4, so the absolute getInt(0) is what reads the bytes back;
     * the first byte is least significant, e.g. 0x01,0x02,0x00,0x00 gives 0x0201 = 513.
     */
    private int convertToInt(byte byte1, byte byte2, byte byte3, byte byte4) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        byte[] bytes = new byte[] { byte1, byte2, byte3, byte4 };
        buffer.put(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getInt(0);
    }

    /**
     * File layout, every integer being four little-endian bytes: info length plus UTF-8 bytes,
     * description length plus UTF-8 bytes, 90 board cells, side to move, move count, then four
     * integers per move. A truncated file raises EOFException, an IOException, so any read failure
     * yields null, and the stream is closed in every case.
     */
    private Problem getPostureFromFile(String filename) {
        InputStream is = null;
        try {
            is = mContext.getAssets().open("Posture" + File.separator + filename + ".pos");
            DataInputStream dis = new DataInputStream(is);
            // get info
            int info1_len = convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte());

            byte[] info1 = new byte[info1_len];
            for (int i = 0; i < info1_len; i++) {
                info1[i] = dis.readByte();
            }
            String info1Str = new String(info1, "UTF8");
            Log.i("String", info1Str);
            // Lines are split on "\r\n" only; a lone "\n" stays inside a line.
            String[] practice_info = info1Str.split("\r\n");
            for (int i = 0; i < practice_info.length; i++) {
                Log.i("Test", practice_info[i]);
            }

            int info2_len = convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte());

            byte[] info2 = new byte[info2_len];

            for (int i = 0; i < info2_len; i++) {
                info2[i] = dis.readByte();
            }
            String info2Str = new String(info2, "UTF8");
            Log.i("String", info2Str);
            String[] practice_desc = info2Str.split("\r\n");
            for (int i = 0; i < practice_desc.length; i++) {
                Log.i("Test", practice_desc[i]);
            }

            // 10 rows by 9 columns, indexed [row][column].
            int[][] chessBoard = new int[10][9];

            // board is stored bottom-up; piece codes are swapped between the two sides
            for (int i = 9; i >= 0; i--) {
                // The first cell read lands in [9][8] and the last in [0][0], so columns are
                // reversed as well as rows.
                for (int j = 8; j >= 0; j--) {
                    int temp = convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte());
                    // Values 8 and up drop by 7, values 1 to 7 rise by 7, zero and below are kept:
                    // 3 becomes 10, 10 becomes 3, 0 stays 0.
                    if (temp >= 8) {
                        chessBoard[i][j] = temp - 7;
                    } else if (temp > 0) {
                        chessBoard[i][j] = temp + 7;
                    } else {
                        chessBoard[i][j] = temp;
                    }
                }
            }

            int turn = convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte());
            // A count of zero or below leaves the move list empty.
            int nMove = convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte());
            List<Move_Info> m_Moves = new ArrayList<Move_Info>();
            for (int i = 0; i < nMove; i++) {
                // Java evaluates arguments left to right, so the four integers are read in file
                // order for each move.
                m_Moves.add(new Move_Info(convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte()),
                        convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte()),
                        convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte()),
                        convertToInt(dis.readByte(), dis.readByte(), dis.readByte(), dis.readByte())));
            }

            Problem p = new Problem(practice_info, practice_desc, chessBoard, turn, m_Moves);
            return p;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(is);
        }
        // Reached only after an IOException; the click handler turns null into a "Load Error"
        // toast.
        return null;
    }

    /**
     * Keeps asset names containing ".pos" and removes their last four characters, so "p01.pos"
     * becomes "p01". If listing fails the list is returned empty.
     */
    private ArrayList<String> getProblemList() {
        ArrayList<String> arr = new ArrayList<String>();
        try {
            String[] ls = mContext.getResources().getAssets().list("Posture");
            if (ls != null && ls.length != 0) {
                for (int i = 0; i < ls.length; i++) {
                    if (ls[i].contains(".pos")) {
                        int n = ls[i].length();
                        ls[i] = ls[i].substring(0, n - 4);
                        arr.add(new String(ls[i]));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Sizes scale against a 480-pixel-wide design: with width 720 the toolbar is 720*80/480 = 120
     * px tall.
     */
    private void setupUI() {
        this.setBackgroundResource(R.drawable.bg);

        // ---------------- Toolbar ---------------------//

        View toolbar = new View(mContext);
        toolbar.setBackgroundResource(R.drawable.topbar);
        RelativeLayout.LayoutParams params_toolbar = new RelativeLayout.LayoutParams(width, width
                * 80 / 480);
        this.addView(toolbar, params_toolbar);

        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active,
                R.drawable.btn_back, 0));

        RelativeLayout.LayoutParams params_btnBack = new RelativeLayout.LayoutParams(width
                * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // The extra width/40 pulls the back button left, e.g. 18 px at width 720.
        params_btnBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        params_btnBack.addRule(RelativeLayout.CENTER_VERTICAL);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                delegate.onClickBack();
            }
        });
        TextView textTitleToolbar = CommonUtils.getTextViewToolbar(mContext, width);

        RelativeLayout.LayoutParams params_text = new RelativeLayout.LayoutParams(width / 2, width
                * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        // Half the width with a quarter-width left margin centers the title horizontally.
        params_text.leftMargin = width / 4;
        params_text.addRule(RelativeLayout.CENTER_VERTICAL);
        textTitleToolbar.setText(LanguageController.getValue("_T_MENU_PROBLEM"));

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);

        layoutToolBar.addView(btnBack, params_btnBack);
        layoutToolBar.addView(textTitleToolbar, params_text);

        this.addView(layoutToolBar);

        // --------------- List View --------------------//
        ListView listView = new ListView(mContext);
        listView.setId(R.id.list_view_co_the);
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        // Each row is width*72/480 tall, e.g. 108 px at width 720. The problem list is read only
        // here.
        problem_Adp = new ProblemAdapter(mContext, getProblemList(), width, width * 72 / 480, Global.tf_miriad);
        listView.setAdapter(problem_Adp);

        RelativeLayout.LayoutParams params_listView = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Equal to the toolbar height, so the list starts just below the toolbar.
        params_listView.topMargin = width * 80 / 480;
        // Keeps the list from running under the banner container.
        params_listView.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        this.addView(listView, params_listView);

        // ---------------- Banner ---------------------- //

        if (!isPremiumUser) {
            // For premium users bgrBanner, lineTopBanner and layoutBannerView stay null.
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);

            RelativeLayout.LayoutParams params_bgrBanner = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            params_bgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            this.addView(bgrBanner, params_bgrBanner);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);

            RelativeLayout.LayoutParams params_line = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, width / 480);
            params_line.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, params_line);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            RelativeLayout.LayoutParams params_layoutBanner = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the banner holder under the one-line separator.
            params_layoutBanner.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, params_layoutBanner);

            addBanner();

        }

        // ------------ Event Handles -----------------//
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The file is parsed afresh on every tap, on the calling thread, with no caching.
                Problem problemTmp = getPostureFromFile(problem_Adp.getProblem(i));
                if (problemTmp != null) {
                    delegate.onClickPlay(problemTmp, i);
                } else {
                    Toast.makeText(mContext, "Load Error", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Public so the banner can be requested again after construction; it places ads into
     * bgrBanner.
     */
    public void addBanner() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    /**
     * Only redraws rows; the file list read in setupUI is not reread, so new assets do not appear.
     */
    public void refreshListView() {
        problem_Adp.notifyDataSetChanged();
    }

}
