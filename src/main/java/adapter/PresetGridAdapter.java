/*
 * One page of PresetFragment's preset pager: the four entries of the shared presets list that fall
 * on this page (list index page * 4 + position), followed on the page where the list ends by an
 * "add" cell while fewer than 32 presets exist. A tap goes to the tour slots when the tour is
 * being edited and to the camera otherwise; a long press opens the preset menu. Presets in the
 * tour show their slot number.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresetGridAdapter extends RecyclerView.Adapter<PresetGridAdapter.PresetHolder> {

    public static final int PAGE_SIZE = 4;
    public static final int MAX_PRESETS = 32;

    private final List<PresetBean> presets;
    private final int page;
    private final boolean tourEnabled;
    private final Map<Integer, Integer> tourSlotByPreset = new HashMap<>();
    private boolean tourRunning;
    private boolean tourSlotsFull;
    private OnPresetItemListener listener;

    public PresetGridAdapter(List<PresetBean> presets, int page, boolean tourEnabled) {
        this.presets = presets;
        this.page = page;
        this.tourEnabled = tourEnabled;
    }

    public void setOnPresetItemListener(OnPresetItemListener listener) {
        this.listener = listener;
    }

    public void setTourState(int[] tourSlots, boolean tourRunning) {
        this.tourRunning = tourRunning;
        tourSlotByPreset.clear();
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] != -1) {
                tourSlotByPreset.put(tourSlots[i], i);
            }
        }
    }

    public void setTourSlotsFull(boolean tourSlotsFull) {
        this.tourSlotsFull = tourSlotsFull;
    }

    public void markTourPreset(int presetId, int slot, int listIndex) {
        tourSlotByPreset.put(presetId, slot);
        notifyItemChanged(listIndex - page * PAGE_SIZE);
    }

    public void unmarkTourPreset(int presetId, int slot, int listIndex) {
        tourSlotByPreset.remove(presetId);
        notifyItemChanged(listIndex - page * PAGE_SIZE);
    }

    /** The list is shared with the fragment, which has already stored the preset; this redraws its cell. */
    public void updatePreset(PresetBean preset) {
        int index = presets.indexOf(preset);
        if (index >= page * PAGE_SIZE && index < (page + 1) * PAGE_SIZE) {
            notifyItemChanged(index - page * PAGE_SIZE);
        }
    }

    @Override
    public int getItemCount() {
        int cells = presets.size() < MAX_PRESETS ? presets.size() + 1 : presets.size();
        return Math.max(0, Math.min(PAGE_SIZE, cells - page * PAGE_SIZE));
    }

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(PresetHolder holder, int position) {
        int listIndex = page * PAGE_SIZE + position;
        if (listIndex >= presets.size()) {
            holder.nameText.setText("+");
            holder.tourIndexText.setVisibility(View.GONE);
            holder.itemView.setAlpha(1f);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddPreset(page);
                }
            });
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        PresetBean preset = presets.get(listIndex);
        holder.nameText.setText(preset.presetName != null && !preset.presetName.isEmpty()
                ? preset.presetName : FunSDK.TS("preset") + preset.presetId);
        Integer slot = tourSlotByPreset.get(preset.presetId);
        holder.tourIndexText.setVisibility(tourEnabled && slot != null ? View.VISIBLE : View.GONE);
        holder.tourIndexText.setText(slot == null ? "" : String.valueOf(slot + 1));
        // With all three slots taken, presets outside the tour are dimmed.
        holder.itemView.setAlpha(tourEnabled && tourSlotsFull && slot == null ? 0.5f : 1f);
        holder.itemView.setSelected(tourRunning && slot != null);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (tourEnabled) {
                listener.onPresetSelected(page, listIndex);
            } else {
                listener.onPresetClick(page, listIndex);
            }
        });
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onPresetLongPress(page, listIndex));
    }

    public static class PresetHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView tourIndexText;

        public PresetHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_preset_name);
            tourIndexText = itemView.findViewById(R.id.tv_tour_index);
        }
    }

    public interface OnPresetItemListener {
        void onPresetClick(int page, int id);

        boolean onPresetLongPress(int page, int id);

        void onPresetSelected(int page, int adapterPos);

        void onAddPreset(int page);
    }
}
