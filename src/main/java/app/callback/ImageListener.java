/*
 * Declares one callback receiving a Permission object.
 */
package app.callback;

import com.tbruyelle.rxpermissions2.Permission;

public interface ImageListener {//图片监听接口

    void onResult(Permission info);
}
