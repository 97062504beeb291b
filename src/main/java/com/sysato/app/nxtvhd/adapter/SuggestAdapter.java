/*
 * Lists Suggest entries, one suggest_item row each. Each row shows commodity, type, zyPrice,
 * zsPrice, remark, the raw creation time text, kcPrice and a direction derived from type. Child
 * views are found once per inflated row and kept in a holder in the tag. A null list becomes an
 * empty one.
 */
package com.sysato.app.nxtvhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.Suggest;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends BaseAdapter {
	private Context mContext;
	private List<Suggest> mList;
	private LayoutInflater mInflater;

	public SuggestAdapter(Context context, List<Suggest> list) {
		mContext = context;
		mList = list==null?new ArrayList<Suggest>():list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.suggest_item, null);
			holder = new ViewHolder();
			holder.mSpNameTV = (TextView) convertView.findViewById(R.id.sp_name_id);
			holder.mSpTypeTV = (TextView) convertView.findViewById(R.id.sp_type_id);
			holder.mZyPriceTV = (TextView) convertView.findViewById(R.id.zy_price_id);
			holder.mZsPriceTV = (TextView) convertView.findViewById(R.id.zs_price_id);
			holder.mRemarkTV = (TextView) convertView.findViewById(R.id.remark_id);
			// Filled from createTimeStr2, the time text stored as parsed, not from the formatted
			// createTime.
			holder.mCreateTimeTV = (TextView) convertView.findViewById(R.id.sugg_ctime_id);
			holder.hFxTV = (TextView) convertView.findViewById(R.id.fx_id);
			holder.hSpPriceTV = (TextView) convertView.findViewById(R.id.sp_price_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each of the eight looked-up views is rewritten on every bind, so no text from a recycled
		// row remains.
		Suggest sugg = mList.get(position);
		holder.mSpNameTV.setText(sugg.getCommodity()); 
		holder.mSpTypeTV.setText(sugg.getType());//合约类型
		holder.mZyPriceTV.setText(sugg.getZyPrice());
		holder.mZsPriceTV.setText(sugg.getZsPrice());
		holder.mRemarkTV.setText(sugg.getRemark());//备注
		holder.mCreateTimeTV.setText(sugg.getCreateTimeStr2());
		holder.hSpPriceTV.setText(sugg.getKcPrice());
		// getDirection recomputes from type on each call. For example, type "ABCDE" shows "DE",
		// and a null or one-character type shows "--".
		holder.hFxTV.setText(sugg.getDirection());
		return convertView;
	}

	public final class ViewHolder {
		public TextView mSpNameTV;
		public TextView mSpTypeTV;
		public TextView mZyPriceTV;
		public TextView mZsPriceTV;
		public TextView mRemarkTV;
		public TextView mCreateTimeTV;
		public TextView hSpPriceTV;
		public TextView hFxTV;
		public TextView mYlNumTV;
	}

}
