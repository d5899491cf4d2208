/*
 * Rows of the login page's country list: country name and area code; a tap hands the country to
 * the FunSdkCallback.
 */
package adapter;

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
 * Rows show a copy of the source list. Nothing appears until refresh is called, because the
 * constructor does not fill the copy.
 */
public class CountryFlagAdapter extends RecyclerView.Adapter<CountryFlagAdapter.ViewHolder> {
    private final Context context;
    private final List<CountryFlagBean> countries = new ArrayList<>();
    /**
     * Kept by reference, not copied. Later changes to the caller's list show only after the next
     * refresh.
     */
    private final List<CountryFlagBean> source;
    private final FunSdkCallback callback;

    public CountryFlagAdapter(Context context, List<CountryFlagBean> countries, FunSdkCallback callback) {
        this.context = context;
        this.source = countries;
        this.callback = callback;
    }

    /**
     * Replaces the rows with the current source contents and redraws them all. A null source
     * leaves the list empty.
     */
    public void refresh() {
        countries.clear();
        if (source != null) {
            countries.addAll(source);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's one-line list row. The holder finds its text view under
        // android.R.id.text1.
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CountryFlagBean bean = countries.get(position);
        // The shown name comes from CountryManager's matching item. When there is no match, the
        // bean's remark is shown instead. For example, area code 86 reads "Name  +86".
        CountryItem item = CountryManager.companion.fromCountryFlag(bean);
        holder.name.setText((item != null ? item.getName() : bean.getCountryRemark()) + "  +" + bean.getCountryNum());
        // The tap passes the bean captured at bind time. The callback must be non-null or the tap
        // throws.
        holder.itemView.setOnClickListener(v -> callback.onCountryFlagSelected(bean));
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
