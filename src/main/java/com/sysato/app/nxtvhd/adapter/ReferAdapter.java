/*
 * Lists ReferArticle items, one refer_item row each. Each row shows the article level as a
 * RatingBar rating, plus title, time and user name. Rows are recycled through a holder stored in
 * the view tag. A null list given to the constructor becomes an empty one.
 */
package com.sysato.app.nxtvhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.ReferArticle;

import java.util.ArrayList;
import java.util.List;

public class ReferAdapter extends BaseAdapter {
	private Context mContext;
	private  List<ReferArticle> mList;
	/**
	 * Created once from the context, so every new row reuses the same inflater.
	 */
	private LayoutInflater mInflater;
	
	public ReferAdapter(Context context, List<ReferArticle> list){
		mContext = context;
		mList = list==null?new ArrayList<ReferArticle>():list;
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
		if(convertView==null){
			// With a null root, the layout's own root layout_* attributes are not resolved against
			// a parent, and the list applies its default row params.
			convertView = mInflater.inflate(R.layout.refer_item,null);
			holder = new ViewHolder();
			holder.articleRB = (RatingBar)convertView.findViewById(R.id.art_rate_id);
			holder.titleTV = (TextView)convertView.findViewById(R.id.article_title_id);
			holder.timeTV=(TextView)convertView.findViewById(R.id.article_date_id);
			holder.userNameTV = (TextView)convertView.findViewById(R.id.article_userName_id);
			
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		ReferArticle article = mList.get(position);
		// The level goes to setRating without clamping, so the bar's own maximum and step size
		// decide how it is drawn.
		float rating=article.getLevel();
		holder.articleRB.setRating(rating);
		holder.titleTV.setText(article.getTitle());
		holder.timeTV.setText(article.getTime());
		holder.userNameTV.setText(article.getUserName());
		
		return convertView;
	}
	
	/**
	 * Non-static inner class, so each holder instance also keeps a reference to its enclosing
	 * adapter.
	 */
	public final class ViewHolder{
		private RatingBar articleRB;
		private TextView titleTV;
		private TextView timeTV;
		private TextView userNameTV;
	}

}
