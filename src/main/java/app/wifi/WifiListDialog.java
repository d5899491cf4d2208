/*
 * Shows nearby Wi-Fi networks in a sized dialog and reports the name of the tapped network to a
 * listener. The class extends Dialog but draws everything in innerDialog, and its show and dismiss
 * forward to that inner dialog. The list data is the scan results held in DataCenter; the refresh
 * button starts a scan, stores the helper's list back into DataCenter and rebinds the adapter. The
 * listener has to be set with setListener before an item is tapped.
 */
package app.wifi;

import app.common.NetworkHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fxw.R;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.List;

public class WifiListDialog extends Dialog implements View.OnClickListener {
    public Dialog innerDialog;
    public Context context;
    public View contentView;
    public ListView wifiListView;
    public ImageView closeButton;
    public TextView refreshButton;
    public NetworkHelper wifiHelper;
    public LinearLayout wifiDialogLayout;
    public DisplayMetrics metrics;
    public WifiListAdapter adapter;
    public WifiSelectListener listener;

    /**
     * context must be an Activity, because initDialog casts it to read the display metrics.
     */
    public WifiListDialog(Context context) {
        super(context);
        this.context = context;
        this.initDialog();
    }
    /**
     * initViews runs after the content is set and before the window is sized. The window takes 90%
     * of the screen width and 70% of its height, cut to int: on a 1080 by 1920 display that gives
     * 972 by 1344 pixels.
     */
    public final void initDialog() {
        this.innerDialog = new Dialog(this.context, R.style.WifiDialog);
        this.contentView = (LayoutInflater.from(this.context)).inflate(R.layout.dialog_wifi_list, null);
        this.innerDialog.setContentView(this.contentView);
        this.initViews();
        Window window = this.innerDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        this.metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
        params.width = (int) (this.metrics.widthPixels * 0.9);
        params.height = (int) (this.metrics.heightPixels * 0.7);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER_VERTICAL);
        // wifiHelper is used only by the refresh button.
        this.wifiHelper = NetworkHelper.getInstance(this.getContext());
    }

    public final void initViews() {
        wifiDialogLayout = contentView.findViewById(R.id.wifi_dlg);
        BaseActivity.initViewGroup(wifiDialogLayout);
        closeButton = (ImageView) contentView.findViewById(R.id.wifi_close);
        wifiListView = (ListView) contentView.findViewById(R.id.wifi_list);
        refreshButton = (TextView) contentView.findViewById(R.id.wifi_refresh);

        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // The adapter starts with the scan results DataCenter holds when the dialog is built; a
        // null list shows as empty, because getCount returns 0 for null.
        adapter = new WifiListAdapter(DataCenter.getInstance().getScanResults());
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void dismiss(){
        // Only innerDialog is dismissed. Any exception is printed and swallowed, and show below
        // does the same.
        try {
            if (this.innerDialog != null)
            {
                this.innerDialog.dismiss();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void show(){
        try {
            if (this.innerDialog != null) {
                this.innerDialog.show();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The list is read again from DataCenter, the same place the refresh button has just written.
     */
    public void refreshList() {
        List<ScanResult> scanResults = DataCenter.getInstance().getScanResults();
        adapter.setScanResults(scanResults);
        adapter.notifyDataSetChanged();
    }

    public void setListener(WifiSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_close){
            this.dismiss();
        }else if(v.getId()==R.id.wifi_refresh){
            wifiHelper.startScan(this.getContext(), 2, 1000);
            // The helper's list is copied into DataCenter before refreshList, which reads it back
            // from there, so DataCenter stays the single source for the adapter.
            DataCenter.getInstance().setScanResults(wifiHelper.getWifiList());
            refreshList();
        }
    }
    public class WifiListAdapter extends BaseAdapter {
        public List<ScanResult> scanResults;
        public WifiListAdapter(List<ScanResult> scanResults)
        {
            this.scanResults =scanResults;
        }
        /**
         * Only the list reference is replaced before the redraw; a null list is allowed and yields
         * zero rows.
         */
        public  void setScanResults(List<ScanResult> scanResults)
        {
            this.scanResults =scanResults;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return scanResults == null?0: scanResults.size();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Rows are recycled: a row is inflated only when convertView is null, and its
            // ViewHolder is stored in the view's tag so later calls skip findViewById.
            ViewHolder localViewHolder;
            if (convertView == null) {

                localViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(WifiListDialog.this.context).inflate(R.layout.item_wifi_list, null);

                localViewHolder.nameView = (TextView) convertView.findViewById(R.id.wifi_name);
                localViewHolder.signalView = (ImageView) convertView.findViewById(R.id.wifi_signal);
                localViewHolder.lockView = (ImageView) convertView.findViewById(R.id.wifi_lock);

                convertView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // Any failure while binding, such as a position past the end of the list, is
                // printed, and the row is returned with whatever it showed before.
                ScanResult result = this.scanResults.get(position);

                // The row's text is the raw SSID, which onItemClick later reads back as the
                // selected name.
                localViewHolder.nameView.setText(result.SSID);

                // Pick the signal icon from the signal level
                if (Math.abs(result.level) > 100) {
                    // Branches test the level's absolute value, starting from the weakest. A level
                    // of -65 gives 65, which fails the tests for 100, 80 and 70 and passes the
                    // test for 60, so it selects wifi_ss_2. Larger magnitudes get lower-numbered
                    // icons.
                    localViewHolder.signalView.setImageDrawable(WifiListDialog.this.context.getResources().getDrawable(R.drawable.wifi_ss_0));
                } else if (Math.abs(result.level) > 80) {
                    localViewHolder.signalView.setImageDrawable(WifiListDialog.this.context.getResources().getDrawable(R.drawable.wifi_ss_1));
                } else if (Math.abs(result.level) > 70) {
                    localViewHolder.signalView.setImageDrawable(WifiListDialog.this.context.getResources().getDrawable(R.drawable.wifi_ss_1));
                } else if (Math.abs(result.level) > 60) {
                    localViewHolder.signalView.setImageDrawable(WifiListDialog.this.context.getResources().getDrawable(R.drawable.wifi_ss_2));
                } else if (Math.abs(result.level) > 50) {
                    localViewHolder.signalView.setImageDrawable(WifiListDialog.this.context.getResources().getDrawable(R.drawable.wifi_ss_3));
                } else {
                    localViewHolder.signalView.setImageDrawable(WifiListDialog.this.context.getResources().getDrawable(R.drawable.wifi_ss_4));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
        /**
         * Holds one row's child views so they can be reused through the tag.
         */
        public class ViewHolder {
            public TextView nameView;
            public ImageView signalView;
            public ImageView lockView;
        }
    }

    /**
     * Receives the SSID text of the tapped row.
     */
    public interface WifiSelectListener {
          void onWifiSelected(String ssid);
    }

    /**
     * The name is read from the tapped row's TextView rather than from the adapter, since getItem
     * returns null. The listener is called before the dialog closes.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView nameView = view.findViewById(R.id.wifi_name);
            WifiListDialog.this.listener.onWifiSelected(nameView.getText().toString());

            WifiListDialog.this.dismiss();
        }

    };
}
