/*
 * Binds chat Message objects to list rows. Each new row inflates chat_fragment_item once and
 * caches its child views in a holder kept in the row's tag. On every bind the row gets the sender
 * name, time, a fixed avatar, a blue or gray bubble depending on getIsSend, VIP rank text from
 * VipGrandUtils, and content run through GetEmoUtils. refresh swaps in a whole new list and
 * redraws.
 */
package com.sysato.app.nxtvhd.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.Message;
import com.sysato.app.nxtvhd.utils.GetEmoUtils;
import com.sysato.app.nxtvhd.utils.VipGrandUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	Context context;
	/**
	 * Never null: both the constructor and refresh replace a null list with an empty one, so
	 * getCount returns 0 instead of throwing.
	 */
	List<Message> datas;
	public ChatAdapter(List<Message> datas, Context context) {
		super();
		this.context = context;
		this.datas = datas==null? new ArrayList<Message>():datas;
	}
	/**
	 * Stores the given list reference and calls notifyDataSetChanged so the list asks again for
	 * getCount and getView.
	 */
	public void refresh(List<Message> datas){
		this.datas = datas==null? new ArrayList<Message> (0):datas;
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
		
		Message data = datas.get(position);
		ViewHolder vh = null;
		// A null convertView means there is no recycled row, so the lookups run only here. A
		// reused row gets its holder back from the tag, which works only because every row comes
		// from this method.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.chat_fragment_item, null);
			vh.im_user_picture = (ImageView) convertView.findViewById(R.id.im_user_picture);
			vh.im_user_vip = (ImageView) convertView.findViewById(R.id.im_user_vip);
			vh.tv_controller = (TextView) convertView.findViewById(R.id.tv_controller);
			vh.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			vh.tv_user_vip = (TextView) convertView.findViewById(R.id.tv_user_vip);
			vh.tv_msg_time  = (TextView) convertView.findViewById(R.id.tv_msg_time);
			vh.tv_msg_content  = (TextView) convertView.findViewById(R.id.tv_msg_content);
			vh.ll_chat_bg = convertView.findViewById(R.id.ll_chat_bg);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tv_msg_time.setText(data.getTime());
		// Visibility is set on every bind so a recycled row always shows the time.
		vh.tv_msg_time.setVisibility(View.VISIBLE);
		if(data.getFromUserAvatar()!=null){
			vh.im_user_picture.setImageResource(R.mipmap.user_picture);
		}else{
			vh.im_user_picture.setImageResource(R.mipmap.user_picture);
		}
		String fromUserName = data.getFromUserName();
		vh.tv_user_name.setText(fromUserName);
		if(data.getIsSend()){
			vh.ll_chat_bg.setBackgroundResource(R.drawable.chat_bg_blue_shape);
	    }else{
	    	vh.ll_chat_bg.setBackgroundResource(R.drawable.chat_bg_gray_shape);
	    }
		vh.tv_controller.setText(VipGrandUtils.getVip(data.getVipRank()));
		// A rank label containing "游客" hides the badge. INVISIBLE keeps the badge's space, so
		// names stay aligned. Both branches set visibility because rows are reused.
		if(VipGrandUtils.getVip(data.getVipRank()).contains("游客")){
			vh.im_user_vip.setVisibility(View.INVISIBLE);
		}else{
			vh.im_user_vip.setVisibility(View.VISIBLE);
			vh.im_user_vip.setImageResource(R.mipmap.user_vip);
		}
		vh.tv_user_vip.setText(VipGrandUtils.getVipString(data.getVipRank()));
		// The handler receives the target TextView and the context along with the raw text, and
		// returns a builder that is set back on the same view.
		SpannableStringBuilder sb=GetEmoUtils.handler(vh.tv_msg_content,data.getContent(),context);
		vh.tv_msg_content.setText(sb);
		return convertView;
	}

	static class ViewHolder{
		ImageView im_user_picture;
		ImageView im_user_vip;
		TextView tv_controller;
		TextView tv_user_name;
		TextView tv_user_vip;
		TextView tv_msg_time;
		TextView tv_msg_content;
		View ll_chat_bg;
	}
}
