/*
 * Page 1 of UploadRecordActivity: the files already on the cloud disk, by name, as drive
 * file/uploadrecords lists them. refresh reloads the list; the activity calls it each time the
 * page is selected.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mobile.main.DataCenter;
import com.sydevia.data.ListData;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import app.net.CloudApi;
import app.net.IntegralMallClient;
import retrofit2.Response;

public class UploadedFragment extends Fragment {
    /**
     * Holds one row per file name; refresh checks it for null because the answer can arrive before
     * onCreateView has run.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code and has no layout file; each row is the platform's single-text
        // item.
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        return listView;
    }

    public void refresh() {
        Map<String, Object> params = new HashMap<>();
        // The server picks the records by the current user's id.
        params.put("uid", DataCenter.getCurrentUserId());
        IntegralMallClient.createService(CloudApi.class).getUploadRecords(params)
                .enqueue(new RequestCallBack<BaseResponse<ListData<UploadedCloudRecord>>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ListData<UploadedCloudRecord>>> response) {
                        BaseResponse<ListData<UploadedCloudRecord>> body = response.body();
                        // A missing body, data or list keeps the rows already shown rather than
                        // clearing them.
                        if (adapter == null || body == null || body.getData() == null || body.getData().getList() == null) {
                            return;
                        }
                        // Clearing first makes each refresh replace the rows: two refreshes that
                        // each return 3 files show 3 rows, not 6.
                        adapter.clear();
                        for (UploadedCloudRecord record : body.getData().getList()) {
                            adapter.add(record.getFile_name());
                        }
                    }
                });
    }
}
