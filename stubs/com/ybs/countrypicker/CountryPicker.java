/*
 * Stand-in for com.ybs.countrypicker.CountryPicker of a third-party country-picker library (not in this
 * repository and not served by Maven Central). Not the real class: only the members the app calls. It
 * lists a few countries, without flags.
 */
package com.ybs.countrypicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

/** A dialog listing countries; a tap on one tells the listener its name, ISO code and dial code. */
public class CountryPicker extends DialogFragment {
    private static final String ARG_TITLE = "dialogTitle";

    /** name, ISO 3166 code, dial code */
    private static final String[][] COUNTRIES = {
            {"Vietnam", "VN", "+84"},
            {"China", "CN", "+86"},
            {"Taiwan", "TW", "+886"},
            {"Hong Kong", "HK", "+852"},
            {"Macau", "MO", "+853"},
            {"Singapore", "SG", "+65"},
            {"Malaysia", "MY", "+60"},
            {"Thailand", "TH", "+66"},
            {"Japan", "JP", "+81"},
            {"South Korea", "KR", "+82"},
            {"United States", "US", "+1"},
            {"United Kingdom", "GB", "+44"},
    };

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(ARG_TITLE));
        }
        String[] rows = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            rows[i] = COUNTRIES[i][0] + " (" + COUNTRIES[i][2] + ")";
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(),
                android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    String[] c = COUNTRIES[position];
                    listener.onSelectCountry(c[0], c[1], c[2], 0);
                }
            }
        });
        return list;
    }
}
