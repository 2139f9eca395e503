/*
 * Builds the room's table screen in code and runs its server calls: a toolbar with Back and a
 * title, a row with the play-now and new-table buttons, an ad banner container for users without
 * premium, the table list and a no-data label. The constructor must call setupUI before addBanner
 * and refreshTable, since those use the banner container, adapter and label it creates. Every
 * request goes through AppUtils.postSoService() with the stored apiSecret and is enqueued, so
 * results arrive in callbacks. The shared tables list is filled only by refreshTable and read by
 * the adapter and the row-tap handler.
 */
package com.synerex.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.adapter.TableListAdapter;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.data.model.DataJoinTable;
import com.synerex.online.data.model.DataListCoinFilter;
import com.synerex.online.data.model.DataNewTable;
import com.synerex.online.data.model.DataTableList;
import com.synerex.online.data.model.JoinTable;
import com.synerex.online.data.model.TableList;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tables of a room joined through chess/joinroom: the list from chess/tablelist, "play now"
 * (chess/findtable: the server seats the user at a free table) and "new table" (a bet from
 * chess/listcoinfilter, then chess/newtable; the creator plays red). A tap on a row with a free seat
 * sits down there (chess/jointable; the server's message when it refuses). Joining goes to the
 * host's IChessTableList.onClickPlayNow(api_secret, table id) and a new table to
 * onClickNewTable(api_secret, table id, true); Back to onClickButtonBack.
 */
public class TableListLayout extends RelativeLayout {
    /**
     * refreshTable asks only for page 1 with this size and nothing here requests later pages, so
     * at most one page of tables is listed.
     */
    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private final String apiSecret;
    private final long roomId;
    private final int width;
    private final boolean isPremiumUser;
    private final IChessTableList tableDelegate;
    /**
     * The same list object is given to TableListAdapter; it is cleared and refilled in place so
     * that notifyDataSetChanged shows the new rows.
     */
    private final ArrayList<TableList> tables = new ArrayList<TableList>();
    private TableListAdapter adapter;
    private TextView tvNoData;
    /**
     * Null for premium users; addBanner and the list's ABOVE rule both depend on that.
     */
    private RelativeLayout bgrBanner;

    public TableListLayout(String apiSecret, long roomId, Context context, int width, int height,
                           IChessHeader header, IChessTableList tableDelegate, IChessFriendPopUp friendDelegate,
                           IChessMatchPopUp matchDelegate, boolean isPremiumUser) {
        this(apiSecret, roomId, context, width, height, header, tableDelegate, friendDelegate, isPremiumUser);
    }

    public TableListLayout(String apiSecret, long roomId, Context context, int width, int height,
                           IChessHeader header, IChessTableList tableDelegate, IChessFriendPopUp friendDelegate,
                           boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.apiSecret = apiSecret;
        this.roomId = roomId;
        this.width = width;
        this.isPremiumUser = isPremiumUser;
        this.tableDelegate = tableDelegate;
        setupUI(height);
        addBanner();
        // The first table load starts as soon as the layout exists; its answer arrives later in
        // the callback.
        refreshTable();
    }

    private void setupUI(int height) {
        setBackgroundResource(R.drawable.bg);
        // Sizes are scaled from a 480-pixel-wide design by width / 480, so for width 960 each
        // design value doubles.
        int toolbarH = CommonUtils.Const.TOOLBAR_HEIGHT * width / 480;

        RelativeLayout toolbar = new RelativeLayout(mContext);
        // The toolbar's id is the anchor for the button row's BELOW rule.
        toolbar.setId(R.id.id_layout_toolbar);
        toolbar.setBackgroundResource(R.drawable.topbar);
        addView(toolbar, new LayoutParams(width, toolbarH));
        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams lpBack = new LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480,
                CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
        lpBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        lpBack.addRule(CENTER_VERTICAL);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tableDelegate.onClickButtonBack();
            }
        });
        toolbar.addView(btnBack, lpBack);
        TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        tvTitle.setText(LanguageController.getValue("_T_MENU_ONLINE"));
        // Half the width, starting a quarter in, centres the title: for width 960 it spans 240 to
        // 720.
        LayoutParams lpTitle = new LayoutParams(width / 2, toolbarH);
        lpTitle.leftMargin = width / 4;
        toolbar.addView(tvTitle, lpTitle);

        // buttons under the toolbar
        RelativeLayout buttons = new RelativeLayout(mContext);
        // The list and the no-data label both hang BELOW this id.
        buttons.setId(R.id.view_topbar);
        // The row is 70/480 of the width tall: 140 pixels at width 960, holding two 400 by 112
        // buttons with 40-pixel side margins.
        LayoutParams lpButtons = new LayoutParams(width, width * 70 / 480);
        lpButtons.addRule(BELOW, R.id.id_layout_toolbar);
        addView(buttons, lpButtons);
        Button btnPlayNow = textButton(LanguageController.getValue("_T_COMMON_BTN_PLAY"));
        btnPlayNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playNow();
            }
        });
        LayoutParams lpNow = new LayoutParams(width * 200 / 480, width * 56 / 480);
        lpNow.leftMargin = width * 20 / 480;
        lpNow.addRule(CENTER_VERTICAL);
        buttons.addView(btnPlayNow, lpNow);
        Button btnNewTable = textButton(LanguageController.getValue("_T_ONLINE_NEWMATCH"));
        btnNewTable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bet choice first; the table is created only after a bet is picked in
                // chooseBet's dialog.
                chooseBet();
            }
        });
        LayoutParams lpNew = new LayoutParams(width * 200 / 480, width * 56 / 480);
        lpNew.addRule(ALIGN_PARENT_RIGHT);
        lpNew.rightMargin = width * 20 / 480;
        lpNew.addRule(CENTER_VERTICAL);
        buttons.addView(btnNewTable, lpNew);

        // Premium users get no banner container, so bgrBanner stays null and the list reaches the
        // bottom edge.
        if (!isPremiumUser) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            LayoutParams lpBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lpBanner.addRule(ALIGN_PARENT_BOTTOM);
            addView(bgrBanner, lpBanner);
        }

        ListView listView = new ListView(mContext);
        // A zero cache colour hint keeps the list transparent over the layout background while
        // scrolling.
        listView.setCacheColorHint(0);
        adapter = new TableListAdapter(mContext, tables, width, height);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two players fill a table, so a row with fewer than 2 users can be joined and a
                // full one only shows a toast. For example, total_user 1 sends a join request,
                // while 2 is refused locally without any request.
                if (tables.get(position).getTotal_user() < 2) {
                    joinTable(tables.get(position).getId());
                } else {
                    Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_ROOMFULL"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        LayoutParams lpList = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpList.addRule(BELOW, R.id.view_topbar);
        // Only when there is a banner does the list end above it; otherwise it fills down to the
        // bottom.
        if (bgrBanner != null) {
            lpList.addRule(ABOVE, R.id.id_bgr_banner_relax);
        }
        addView(listView, lpList);

        tvNoData = new TextView(mContext);
        tvNoData.setGravity(Gravity.CENTER);
        tvNoData.setText(LanguageController.getValue("_T_NO_DATA"));
        tvNoData.setVisibility(GONE);
        // The label overlaps the top of the list area, 80/480 of the width tall, and is made
        // visible only after a load leaves no tables.
        LayoutParams lpNo = new LayoutParams(LayoutParams.MATCH_PARENT, width * 80 / 480);
        lpNo.addRule(BELOW, R.id.view_topbar);
        addView(tvNoData, lpNo);
    }

    private Button textButton(String text) {
        Button b = new Button(mContext);
        b.setText(text);
        b.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
        return b;
    }

    /**
     * Does nothing for premium users or when setupUI made no banner container.
     */
    public void addBanner() {
        if (!isPremiumUser && bgrBanner != null) {
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    /** Reads the first page of the room's tables again. */
    public void refreshTable() {
        // Each call reloads page 1 of this room; joinTable calls it again after the server refuses
        // a seat.
        AppUtils.postSoService().tableList(apiSecret, roomId, 1, PAGE_SIZE).enqueue(new Callback<DataTableList>() {
            @Override
            public void onResponse(Call<DataTableList> call, Response<DataTableList> response) {
                DataTableList body = response.body();
                // Cleared before the status check, so a refused or malformed answer leaves the
                // list empty instead of showing old rows.
                tables.clear();
                // getStatus is checked for null before the comparison with 1, which would
                // otherwise throw on unboxing.
                if (response.isSuccessful() && body != null && body.getStatus() != null && body.getStatus() == 1
                        && body.getData() != null && body.getData().getDatas() != null) {
                    tables.addAll(body.getData().getDatas());
                }
                adapter.notifyDataSetChanged();
                tvNoData.setVisibility(tables.isEmpty() ? VISIBLE : GONE);
            }

            @Override
            public void onFailure(Call<DataTableList> call, Throwable t) {
                // A network failure keeps the rows already shown; the label appears only if there
                // were none.
                tvNoData.setVisibility(tables.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    /** Sits at a free table the server picks. */
    private void playNow() {
        AppUtils.postSoService().findTable(apiSecret).enqueue(new Callback<JoinTable>() {
            @Override
            public void onResponse(Call<JoinTable> call, Response<JoinTable> response) {
                // The findtable answer is the table itself, with no status field, so a non-null id
                // is the only test of success.
                JoinTable table = response.body();
                if (response.isSuccessful() && table != null && table.getId() != null) {
                    tableDelegate.onClickPlayNow(apiSecret, table.getId());
                } else {
                    // No table found, or an unusable answer, shows the no-data text.
                    Toast.makeText(mContext, LanguageController.getValue("_T_NO_DATA"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JoinTable> call, Throwable t) {
                // Transport failures show the exception's own message.
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Sits at the table of a row. */
    private void joinTable(final String tableId) {
        // The row keeps its id as a string; Long.parseLong needs it to be a decimal number and
        // throws otherwise. The same string, not the parsed number, goes on to onClickPlayNow.
        AppUtils.postSoService().joinTable(apiSecret, Long.parseLong(tableId)).enqueue(new Callback<DataJoinTable>() {
            @Override
            public void onResponse(Call<DataJoinTable> call, Response<DataJoinTable> response) {
                DataJoinTable body = response.body();
                if (response.isSuccessful() && body != null && body.getStatus() != null && body.getStatus() == 1) {
                    tableDelegate.onClickPlayNow(apiSecret, tableId);
                } else if (body != null && body.getErrors() != null) {
                    Toast.makeText(mContext, body.getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                    refreshTable();
                }
            }

            @Override
            public void onFailure(Call<DataJoinTable> call, Throwable t) {
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Asks for the bet of a new table among the server's coin filters. */
    private void chooseBet() {
        AppUtils.postSoService().listCoinFilter(apiSecret).enqueue(new Callback<DataListCoinFilter>() {
            @Override
            public void onResponse(Call<DataListCoinFilter> call, Response<DataListCoinFilter> response) {
                DataListCoinFilter body = response.body();
                // A failed call or an empty filter list shows no dialog and no message.
                if (!response.isSuccessful() || body == null || body.getData() == null || body.getData().isEmpty()) {
                    return;
                }
                // Final so the dialog's listener can pick the chosen entry by its index.
                final List<String> filters = body.getData();
                new AlertDialog.Builder(mContext)
                        .setTitle(LanguageController.getValue("_T_ONLINE_NEWMATCH"))
                        .setItems(filters.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped item's position, so the filter string goes
                                // to newTable unchanged; Cancel just closes the dialog.
                                newTable(filters.get(which));
                            }
                        })
                        .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), null)
                        .show();
            }

            @Override
            public void onFailure(Call<DataListCoinFilter> call, Throwable t) {
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void newTable(String filter) {
        AppUtils.postSoService().newTable(apiSecret, filter).enqueue(new Callback<DataNewTable>() {
            @Override
            public void onResponse(Call<DataNewTable> call, Response<DataNewTable> response) {
                DataNewTable body = response.body();
                // A new table counts as created only with status 1 and an id in data.
                if (response.isSuccessful() && body != null && body.getStatus() != null && body.getStatus() == 1
                        && body.getData() != null && body.getData().getId() != null) {
                    tableDelegate.onClickNewTable(apiSecret, body.getData().getId(), true);
                } else if (body != null && body.getErrors() != null) {
                    Toast.makeText(mContext, body.getErrors().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DataNewTable> call, Throwable t) {
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
