/*
 * Adapter for the online-user list. Each row is inflated from online_user_item once and then
 * recycled through a ViewHolder. On every bind the row shows the user's name and passes the user's
 * vip grade, together with the row's ImageView, to VipGrandUtils.
 */
package com.sysato.app.nxtvhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.UserInfo;
import com.sysato.app.nxtvhd.utils.VipGrandUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> datas;

	public OnlineUserAdapter(List<UserInfo> datas, Context context) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never see null.
		this.datas = datas == null ? new ArrayList<UserInfo>() : datas;
	}

	/**
	 * Swaps in the caller's list itself, without copying it, then redraws. Later changes the
	 * caller makes to that list show up only on the next notify.
	 */
	public void refresh(List<UserInfo> datas) {
		this.datas = datas == null ? new ArrayList<UserInfo>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated only when there is none to recycle. A recycled row keeps its
		// holder in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.online_user_item, null);
			vh.tv_online_user_name = (TextView) convertView.findViewById(R.id.tv_online_user_name);
			vh.iv_online_user_vip = (ImageView) convertView.findViewById(R.id.iv_online_user_vip);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = datas.get(position);
		vh.tv_online_user_name.setText(userInfo.getUserName());
		// Runs on recycled rows too, so the icon is set again for whichever user now holds the
		// row.
		VipGrandUtils.getVipGrand(userInfo.getVipGrand(), vh.iv_online_user_vip);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_online_user_name;
		ImageView iv_online_user_vip;
	}
}
