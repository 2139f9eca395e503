/*
 * Binds a list of TableList items to table rows. Each row shows its 1-based number, the item's
 * filter text, two avatars and two rows of five stars that turn the red and black point values
 * into ratings. getView inflates a row once and caches its children in a tagged ViewHolder. On
 * every call it resets each child it touches, so recycled rows carry nothing over from the table
 * they showed before. Row height scales with the screen width passed to the constructor.
 */
package com.synerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.online.data.model.TableList;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class TableListAdapter extends ArrayAdapter<TableList> {
  private Context mContext;
  private int mScreenWidth;
  private int rowW, rowH;
  /**
   * Holds the same list passed to the superclass; getCount, getItem and getView all read it.
   */
  private ArrayList<TableList> tableLists = new ArrayList<>();
  private LayoutInflater inflater;
  /**
   * Scratch values overwritten by each getView call for the row being bound; they carry no state
   * between rows.
   */
  private int redPoint, blackPoint;
  @SuppressLint("ResourceType")
  public TableListAdapter(Context context, ArrayList<TableList> tableLists, int screenWidth, int screenHeight) {
    super(context, 1, tableLists);
    this.tableLists = tableLists;
    mContext = context;
    mScreenWidth = screenWidth;
    rowW = screenWidth;
    rowH = screenWidth / 5;

    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return tableLists.size();
  }

  @Override
  public TableList getItem(int position) {
    return tableLists.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View vi = convertView;
    ViewHolder holder;
    if (convertView == null) {
      vi = inflater.inflate(R.layout.item_table_adapter, null);
      holder = new ViewHolder();

      holder.position = (TextView) vi.findViewById(R.id.tvPosTable);
      holder.bet = (TextView) vi.findViewById(R.id.tvTienCuoc);
      holder.avatar1 = (ImageView) vi.findViewById(R.id.img_avt1_table);
      holder.avatar2 = (ImageView) vi.findViewById(R.id.img_avt2_table);
      holder.star1 = (ImageView) vi.findViewById(R.id.img_star1);
      holder.star2 = (ImageView) vi.findViewById(R.id.img_star2);
      holder.star3 = (ImageView) vi.findViewById(R.id.img_star3);
      holder.star4 = (ImageView) vi.findViewById(R.id.img_star4);
      holder.star5 = (ImageView) vi.findViewById(R.id.img_star5);
      holder.star6 = (ImageView) vi.findViewById(R.id.img_star6);
      holder.star7 = (ImageView) vi.findViewById(R.id.img_star7);
      holder.star8 = (ImageView) vi.findViewById(R.id.img_star8);
      holder.star9 = (ImageView) vi.findViewById(R.id.img_star9);
      holder.star10 = (ImageView) vi.findViewById(R.id.img_star10);
      holder.levelLayout = vi.findViewById(R.id.lnl_level);
      vi.setTag(holder);
    } else
      holder = (ViewHolder) vi.getTag();
    // A null filter clears the text instead of leaving a recycled row's old value.
    if (tableLists.get(position).getFilter() != null) holder.bet.setText(tableLists.get(position).getFilter());
    else holder.bet.setText("");
    // Shown numbers start at 1, so position 0 reads "1".
    holder.position.setText(position + 1 + "");
    // A table with one user shows an add icon with 15 px padding in the second avatar slot and
    // hides the level stars. The else branch restores the normal avatar, zero padding and
    // visibility, which a recycled row needs after it has shown a one-user table.
    if (tableLists.get(position).getTotal_user() == 1) {
      holder.avatar2.setImageResource(R.drawable.ic_play_add);
      holder.avatar2.setPadding(15, 15, 15, 15);
      holder.levelLayout.setVisibility(View.INVISIBLE);
    } else {
      holder.avatar2.setImageResource(R.drawable.ic_avt2_table);
      holder.avatar2.setPadding(0, 0, 0, 0);
      holder.levelLayout.setVisibility(View.VISIBLE);
    }
    holder.avatar1.setImageResource(R.drawable.ic_avt1_table);
    redPoint = tableLists.get(position).getRed_point();
    blackPoint = tableLists.get(position).getBlack_point();
    // Red points set how many of stars 1 to 5 are lit, one more per band: below 1000 one, 1000 to
    // 2499 two, 2500 to 6499 three, 6500 to 13999 four, 14000 and up all five. These bands cover
    // every int, so all five stars are set on each call. For example, 3000 lights stars 1 to 3.
    if (redPoint < 1000) {
      holder.star1.setImageResource(R.drawable.ic_star_focus);
      holder.star2.setImageResource(R.drawable.ic_star);
      holder.star3.setImageResource(R.drawable.ic_star);
      holder.star4.setImageResource(R.drawable.ic_star);
      holder.star5.setImageResource(R.drawable.ic_star);
    } else if (redPoint >= 1000 && redPoint < 2500) {
      holder.star1.setImageResource(R.drawable.ic_star_focus);
      holder.star2.setImageResource(R.drawable.ic_star_focus);
      holder.star3.setImageResource(R.drawable.ic_star);
      holder.star4.setImageResource(R.drawable.ic_star);
      holder.star5.setImageResource(R.drawable.ic_star);
    } else if (redPoint >= 2500 && redPoint < 6500) {
      holder.star1.setImageResource(R.drawable.ic_star_focus);
      holder.star2.setImageResource(R.drawable.ic_star_focus);
      holder.star3.setImageResource(R.drawable.ic_star_focus);
      holder.star4.setImageResource(R.drawable.ic_star);
      holder.star5.setImageResource(R.drawable.ic_star);
    } else if (redPoint >= 6500 && redPoint < 14000) {
      holder.star1.setImageResource(R.drawable.ic_star_focus);
      holder.star2.setImageResource(R.drawable.ic_star_focus);
      holder.star3.setImageResource(R.drawable.ic_star_focus);
      holder.star4.setImageResource(R.drawable.ic_star_focus);
      holder.star5.setImageResource(R.drawable.ic_star);
    } else if (redPoint >= 14000) {
      holder.star1.setImageResource(R.drawable.ic_star_focus);
      holder.star2.setImageResource(R.drawable.ic_star_focus);
      holder.star3.setImageResource(R.drawable.ic_star_focus);
      holder.star4.setImageResource(R.drawable.ic_star_focus);
      holder.star5.setImageResource(R.drawable.ic_star_focus);
    }
    // Black points light stars 6 to 10 by the same bands, with one difference: below 1000 the
    // first black star stays unlit when the table has a single user. So 500 points with one user
    // shows no lit black stars, while 500 with two users shows one.
    if (blackPoint < 1000) {
      if (tableLists.get(position).getTotal_user() == 1) {
        holder.star6.setImageResource(R.drawable.ic_star);
      } else {
        holder.star6.setImageResource(R.drawable.ic_star_focus);
      }
      holder.star7.setImageResource(R.drawable.ic_star);
      holder.star8.setImageResource(R.drawable.ic_star);
      holder.star9.setImageResource(R.drawable.ic_star);
      holder.star10.setImageResource(R.drawable.ic_star);
    } else if (blackPoint >= 1000 && blackPoint < 2500) {
      holder.star6.setImageResource(R.drawable.ic_star_focus);
      holder.star7.setImageResource(R.drawable.ic_star_focus);
      holder.star8.setImageResource(R.drawable.ic_star);
      holder.star9.setImageResource(R.drawable.ic_star);
      holder.star10.setImageResource(R.drawable.ic_star);
    } else if (blackPoint >= 2500 && blackPoint < 6500) {
      holder.star6.setImageResource(R.drawable.ic_star_focus);
      holder.star7.setImageResource(R.drawable.ic_star_focus);
      holder.star8.setImageResource(R.drawable.ic_star_focus);
      holder.star9.setImageResource(R.drawable.ic_star);
      holder.star10.setImageResource(R.drawable.ic_star);
    } else if (blackPoint >= 6500 && blackPoint < 14000) {
      holder.star6.setImageResource(R.drawable.ic_star_focus);
      holder.star7.setImageResource(R.drawable.ic_star_focus);
      holder.star8.setImageResource(R.drawable.ic_star_focus);
      holder.star9.setImageResource(R.drawable.ic_star_focus);
      holder.star10.setImageResource(R.drawable.ic_star);
    } else if (blackPoint >= 14000) {
      holder.star6.setImageResource(R.drawable.ic_star_focus);
      holder.star7.setImageResource(R.drawable.ic_star_focus);
      holder.star8.setImageResource(R.drawable.ic_star_focus);
      holder.star9.setImageResource(R.drawable.ic_star_focus);
      holder.star10.setImageResource(R.drawable.ic_star_focus);
    }
    // Row height is set on every bind as 170/480 of the screen width, so 480 px gives 170 and 1080
    // px gives 382 after integer division.
    vi.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
      , mScreenWidth * 170 / 480));
    return vi;
  }

  /**
   * Holds the row's child views, found once at inflation, so later binds skip findViewById.
   */
  static class ViewHolder {
    TextView position, bet;
    ImageView avatar1, avatar2, star1, star2, star3, star4, star5, star6, star7, star8, star9, star10;
    View levelLayout;
  }
}
