/*
 * Lists purchase packages in a ListView, each row showing a price, a bonus amount and an image. A
 * tap on a row is reported to OnClickItemPurchase with the row's position. getView reuses rows
 * through ViewHolder and asks getStrPrice for the price label, which prefers the store SKU at the
 * same index over the package's own amount. Rows and SKUs are paired only by index, so the SKU
 * list order must match the package list order. setOnClickItemPurchase must be set before a row is
 * tapped.
 */
package com.synerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.data.Buy;
import com.synerex.data.ItemSku;
import com.synerex.util.CommonUtils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class BuyAdapter extends ArrayAdapter<Buy> {
    private String TAG = BuyAdapter.class.getSimpleName();
    private ArrayList<Buy> buyArrayList = new ArrayList<>();
    private Context mContext;
    private int mScreenWidth;
    private LayoutInflater inflater;

    private OnClickItemPurchase onClickItemPurchase;

    @SuppressLint("ResourceType")
    public BuyAdapter(ArrayList<Buy> buyArrayList, Context context, int screenWidth) {
        super(context, 1, buyArrayList);
        this.buyArrayList = buyArrayList;
        this.mContext = context;
        mScreenWidth = screenWidth;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return buyArrayList.size();
    }

    @Override
    public Buy getItem(int position) {
        return buyArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Uses the store's SKU price for this position when available, else the given fallback
    private String getStrPrice(int pos, String price) {
        // Only the SKU at exactly index pos counts. If it is non-null its price wins, otherwise
        // the fallback stays. With 5 SKUs and pos 2 the third SKU's price is shown, while 2 SKUs,
        // an empty list or null all keep the fallback.
        List<ItemSku> arrSku = CommonUtils.getSkuList();
        if (arrSku != null && arrSku.size() > 0) {
            for (int i = 0; i < arrSku.size(); i++) {
                ItemSku item = arrSku.get(i);
                if (item != null) {
                    if (i == pos) {
                        price = item.getPrice();
                        break;
                    }
                }
            }
        }
        return price;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_buy_menu, null);

            holder = new ViewHolder();

            holder.tvTien = (TextView) view.findViewById(R.id.tvTien);

            holder.tvTienCong = (TextView) view.findViewById(R.id.tvTienCong);
            holder.imgTien = (ImageView) view.findViewById(R.id.imgTien);
            holder.rltBuy = (RelativeLayout) view.findViewById(R.id.rltBuy);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The fallback is the package amount with a USD suffix, for example 10 becomes "10 USD".
        // It is shown only when no SKU price exists at this index.
        holder.tvTien.setText(getStrPrice(position, buyArrayList.get(position).getTien() + " USD"));
        // A bonus of 500 is shown as "+500".
        holder.tvTienCong.setText("+" + buyArrayList.get(position).getTienCong());
        holder.imgTien.setImageResource(buyArrayList.get(position).getImgTien());
        // The listener is replaced on each bind so a reused row reports its current position.
        holder.rltBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItemPurchase.onClick(position);
            }
        });

        return view;
    }

    private static class ViewHolder {
        private RelativeLayout rltBuy;
        private TextView tvTien, tvTienCong;
        private ImageView imgTien;
    }

    public void setOnClickItemPurchase(OnClickItemPurchase onClickItemPurchase) {
        this.onClickItemPurchase = onClickItemPurchase;
    }

    public interface OnClickItemPurchase {
        void onClick(int pos);
    }
}
