/*
 * Shows a fixed set of account fields in a ListView, one row per More item, and reports edits and
 * picker taps to an OnClickItemAccount listener. getView reuses rows through ViewHolder and picks,
 * by position, either a typed EditText or a tappable TextView. A TextWatcher is attached only when
 * the EditText gains focus. Typed text is written into the list object the caller passed in, and
 * the whole list is handed back on each change. setOnClickItemAccount must be called before any
 * row is tapped or typed into, since both paths call the listener directly.
 */
package com.synerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.data.More;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends ArrayAdapter<More> {
    /**
     * Replaced in the constructor by the caller's own list, so edits from the rows land in the
     * caller's items.
     */
    private ArrayList<More> arrTK = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private int height;
    private OnClickItemAccount onClickItemAccount;

    @SuppressLint("ResourceType")
    public AccountAdapter(Context c, ArrayList<More> arr, int height) {
        super(c, 1, arr);
        mContext = c;
        this.arrTK = arr;
        this.height = height;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.arrTK.size();
    }

    @Override
    public More getItem(int position) {
        return this.arrTK.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_info_acount, null);

            holder = new ViewHolder();

            holder.nameField = (EditText) view.findViewById(R.id.edNameTK);

            holder.icon = (ImageView) view.findViewById(R.id.imgIconTK);

            holder.accountText = (TextView) view.findViewById(R.id.tvAccount);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A reused row view writes what is typed into the item of the row it shows now.
        holder.position = position;
        // Hints are indexed by row position, so rows 0 to 4 get name, email, birthday, gender and
        // address in that order, and position must stay below 5.
        final List<String> listHint = new ArrayList<>();
        listHint.add(LanguageController.getValue("_T_NAME"));
        listHint.add("Email");
        listHint.add(LanguageController.getValue("_T_BIRTHDAY"));
        listHint.add(LanguageController.getValue("_T_GENDER"));
        listHint.add(LanguageController.getValue("_T_ADDRESS"));
        holder.nameField.setHint(listHint.get(position).toString());
        // Birthday and gender rows are picked via click, not typed
        if(position == 2 || position == 3){
            holder.nameField.setVisibility(View.INVISIBLE);
            holder.accountText.setVisibility(View.VISIBLE);
            // With an empty name the picker row shows the hint rather than text.
            if(arrTK.get(position).getName().equals("")){
                holder.accountText.setHint(listHint.get(position).toString());
            }else{
                holder.accountText.setText(arrTK.get(position).getName());
            }
        }else{
            holder.nameField.setVisibility(View.VISIBLE);
            holder.accountText.setVisibility(View.GONE);
            // A watcher left attached from an earlier focus fires on this setText. Because
            // holder.position was set above, it writes the item's own name back and reports the
            // list.
            if (!arrTK.get(position).getName().equals("")) {
                holder.nameField.setText(arrTK.get(position).getName());
            }
        }
        holder.icon.setImageResource(arrTK.get(position).getIdIcon());
        // Only the TextView rows are visible to take this click. The listener gets the position
        // captured for this bind.
        holder.accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItemAccount.onClick(position);
            }
        });
        // A final copy lets the listener reach the holder. The focus listener itself is replaced
        // on every bind.
        final ViewHolder holder1 = holder;
        holder.nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Removing the previous watcher keeps one watcher per EditText, so each
                    // keystroke updates one item and fires one callback.
                    if (holder1.watcher != null) {
                        holder1.nameField.removeTextChangedListener(holder1.watcher);
                    }
                    holder1.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Called on every keystroke: the typed text is stored in this row's
                            // item, then the whole list is handed back.
                            arrTK.get(holder1.position).setName(s.toString());
                            onClickItemAccount.onClickEditText(arrTK);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    holder1.nameField.addTextChangedListener(holder1.watcher);
                }
            }
        });
        return view;
    }

    /**
     * Per-row cache of the views, the watcher currently attached, and the position the row shows
     * now.
     */
    static class ViewHolder {
        EditText nameField;
        ImageView icon;
        TextView accountText;
        TextWatcher watcher;
        int position;
    }

    public void setOnClickItemAccount(OnClickItemAccount onClickItemAccount) {
        this.onClickItemAccount = onClickItemAccount;
    }

    /**
     * onClick gets the position of a tapped picker row. onClickEditText gets the full list after
     * each typed change.
     */
    public interface OnClickItemAccount {
        void onClick(int pos);

        void onClickEditText(ArrayList<More> array);
    }
}
