/*
 * Shows one list row per alarm group: the group's date, its alarm count followed by a translated
 * suffix, and a picture read from the alarm picture directory. When that picture file is missing,
 * a placeholder image is shown instead. Rows are recycled through a ViewHolder kept as the row
 * view's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.List;

public class AlarmMessageAdapter extends BaseAdapter{
	
	public LayoutInflater inflater;
	public Context context;
	public List<AlarmGroup> alarmGroups;
	
	public AlarmMessageAdapter(Context context, List<AlarmGroup> list)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.alarmGroups = list;
	}

	@Override
	public int getCount() {
		return this.alarmGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView  == null)
		{
			convertView =  inflater.inflate(R.layout.adapter_alarm_mess, parent, false);
			holder = new ViewHolder();
			holder.container = (ViewGroup) convertView.findViewById(R.id.rl_push_result_layout);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_alarm_mess_pic);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_alarm_mess_time);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_alarm_mess_num);
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row already carries its holder, so the findViewById lookups run only once
			// per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(null != alarmGroups && !alarmGroups.isEmpty())
		{
			AlarmGroup alarmGroup = alarmGroups.get(position);
			String time = alarmGroup.getDate();
			holder.timeView.setText(time);
			// The count is the size of the group's info list, so a group of 3 alarms shows 3
			// followed by the "msg_tip" text.
			holder.numView.setText(alarmGroup.getInfoList().size()+FunSDK.TS("msg_tip"));
			// The picture is named after the group's first alarm, so every group's info list must
			// hold at least one AlarmInfo. For example, an alarm with id 42 is looked up as
			// alarmPicDir/42.jpg.
			String alarmPicPath = MyApplication.pushImgDir+"/"
					+alarmGroup.getInfoList().get(0).getId()+".jpg";
			
			// The file is checked on each bind, so a picture saved later appears the next time the
			// row is bound.
			if(new File(alarmPicPath).exists())
			{
				//设置图片
				holder.picView.setImageDrawable(new BitmapDrawable(alarmPicPath));
			}
			else
			{
				holder.picView.setImageResource(R.drawable.alarm_pic_bg);
			}	
		}
		else
		{
			// With no groups the row content is hidden instead of bound.
			holder.container.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	public class ViewHolder
	{
		public ViewGroup container;
		public ImageView picView;
		public TextView timeView;
		public TextView numView;
	}

}
