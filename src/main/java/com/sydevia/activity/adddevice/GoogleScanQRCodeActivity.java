/*
 * The code scanner of adding a device (extra Add_Dev_Type): the text of the device's or share's
 * code, typed or pasted, goes back as Scan_QrCode_Result with RESULT_OK. The phone camera is not
 * read here.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.app.fxw.R;

public class GoogleScanQRCodeActivity extends AddDevStepActivity {

    public EditText codeEdit;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_route_setting, "Scan_QrCode", "TR_Scan_QrCode_Tip");
        findViewById(R.id.route_pwd).setVisibility(android.view.View.GONE);
        codeEdit = findViewById(R.id.route_ssid);
        codeEdit.setHint("QR code");
    }

    @Override
    public void onNext() {
        setResult(RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", codeEdit.getText().toString().trim()));
        finish();
    }
}
