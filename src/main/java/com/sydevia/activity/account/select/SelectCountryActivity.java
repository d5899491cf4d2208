/*
 * The country picker of the login, register and forgot-password screens. It gets the countries'
 * phone settings as JSON ("data", a list of PhoneLocalResp) and the current choice ("countryItem"),
 * lists the countries of the country file with their area codes, and returns the tapped one as
 * "countryItem" with RESULT_OK.
 */
package com.sydevia.activity.account.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.common.CountryManager;

public class SelectCountryActivity extends AppCompatActivity {
    public List<CountryItem> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        setTitle(FunSDK.TS("TR_Select_Country"));
        List<PhoneLocalResp> phoneList = null;
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            phoneList = new Gson().fromJson(data, new TypeToken<List<PhoneLocalResp>>() {
            }.getType());
        }
        // Without the server's phone settings the file's own area codes stand.
        countries = phoneList == null || phoneList.isEmpty()
                ? CountryManager.companion.loadCountryList()
                : CountryManager.companion.mergeLocalResps(phoneList);
        CountryItem current = (CountryItem) getIntent().getSerializableExtra("countryItem");
        List<String> rows = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < countries.size(); i++) {
            CountryItem item = countries.get(i);
            rows.add(TextUtils.isEmpty(item.getAreaCode()) ? item.getName() : item.getName() + "  +" + item.getAreaCode());
            if (current != null && Objects.equals(current.getIndex(), item.getIndex())) {
                checked = i;
            }
        }
        ListView listView = findViewById(R.id.lv_country);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
            listView.setSelection(checked);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("countryItem", countries.get(position));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
