/*
 * Rows of the binding screens' country pop-up: country name and area code; a tap selects the
 * country and closes the list.
 */
package country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.account.CountryFlagBean;
import com.sydevia.data.CountryItem;

import java.util.ArrayList;
import java.util.List;

import app.common.CountryManager;

/**
 * The displayed rows come from a private copy of the caller's list, held in countries. That copy
 * stays empty until refreshData is called, so a freshly built adapter shows no rows.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {
    private final Context context;
    private final List<CountryFlagBean> source;
    /**
     * Holds the rows actually displayed. Because source is kept by reference, changes the caller
     * makes to its list only appear here after the next refreshData.
     */
    private final List<CountryFlagBean> countries = new ArrayList<>();
    private final CountryItemListener listener;

    public CountryAdapter(Context context, List<CountryFlagBean> countries, CountryItemListener listener) {
        this.context = context;
        this.source = countries;
        this.listener = listener;
    }

    public void refreshData() {
        // Clearing first means a repeat call replaces the rows rather than appending to them. A
        // null source leaves the list empty.
        countries.clear();
        if (source != null) {
            countries.addAll(source);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This uses the platform's one-line row layout, which is why ViewHolder looks its text up
        // at android.R.id.text1.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CountryFlagBean bean = countries.get(position);
        // CountryManager maps the bean to a CountryItem for the shown name. When it finds none,
        // the bean's remark is shown instead; for example, a name X with number 33 gives "X  +33".
        CountryItem item = CountryManager.companion.fromCountryFlag(bean);
        holder.name.setText((item != null ? item.getName() : bean.getCountryRemark()) + "  +" + bean.getCountryNum());
        holder.itemView.setOnClickListener(v -> {
            // The selection is reported before the dismiss, so the listener already has the chosen
            // country when it closes the list.
            listener.onCountrySelected(bean);
            listener.onDismissCountryList();
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
