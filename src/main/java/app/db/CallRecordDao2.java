/*
 * Reads the call records kept in the IDR database (table CALL_RECORD): those of one device at or
 * after a start time, which the live-view alarm search uses to mark answered calls.
 */
package app.db;

import android.content.Context;

import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.entity.CallRecordDao;

import java.util.List;

import app.database.DaoSessionHolder;

public class CallRecordDao2 {

    public static List<CallRecord> queryCallRecords(Context context, String devId, String startTime) {
        return DaoSessionHolder.getSession(context).getCallRecordDao().queryBuilder()
                .where(CallRecordDao.Properties.DevId.eq(devId), CallRecordDao.Properties.Time.ge(startTime))
                .list();
    }
}
