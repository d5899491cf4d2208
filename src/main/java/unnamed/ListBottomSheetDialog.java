/*
 * A bottom sheet listing devices by name (or serial when unnamed); tapping one hands it to the
 * selection callback and closes the sheet. The transfer QR screen shows the devices in transfer
 * with it.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ListBottomSheetDialog extends BottomSheetDialogFragment {
    public static final Companion Companion = new Companion();

    private List<SDBDeviceInfo> devices = new ArrayList<>();
    private Function1<? super SDBDeviceInfo, Unit> onSelected;

    public static final class Companion {
        public ListBottomSheetDialog newInstance(List<SDBDeviceInfo> devices, Function1<? super SDBDeviceInfo, Unit> onSelected) {
            ListBottomSheetDialog dialog = new ListBottomSheetDialog();
            dialog.devices = devices;
            dialog.onSelected = onSelected;
            return dialog;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dismiss(); // recreated by the system: the devices and the callback were not kept
        }
        List<String> names = new ArrayList<>();
        for (SDBDeviceInfo device : devices) {
            names.add(TextUtils.isEmpty(device.getDevName()) ? device.getSN() : device.getDevName());
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onSelected != null) {
                onSelected.invoke(devices.get(position));
            }
            dismiss();
        });
        return listView;
    }
}
