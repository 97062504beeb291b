/*
 * Shows LoveSayInfo entries in a list, one love_say_item row each. Child views are cached in a
 * holder kept in the row tag. Name, hot and collect text are rewritten on every bind. The picture
 * is set to the bundled default only when the entry's pic is null.
 */
package com.sysato.app.nxtvhd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.LoveSayInfo;

import java.util.List;

public class LoveSayAdapter extends BaseAdapter {

    /**
     * Stored exactly as passed, with no null check, so getCount needs the two-argument constructor
     * to have received a non-null list.
     */
    private List<LoveSayInfo> datas;
    private Context context;

    public LoveSayAdapter() {
    }

    public LoveSayAdapter(List<LoveSayInfo> datas, Context context) {
        this.datas = datas;
        this.context = context;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        LoveSayInfo loveSayInfo = datas.get(position);
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.love_say_item, null);
            vh.iv_love_analyst_pic = (ImageView) view.findViewById(R.id.iv_love_analyst_pic);
            vh.tv_love_say_name = (TextView) view.findViewById(R.id.tv_love_say_name);
            vh.tv_love_say_hot = (TextView) view.findViewById(R.id.tv_love_say_hot);
            vh.tv_love_say_collect = (TextView) view.findViewById(R.id.tv_love_say_collect);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.tv_love_say_name.setText(loveSayInfo.getAnalystName());
        // hot and collect are Strings, so setText(CharSequence) is chosen and not the resource-id
        // overload that an int argument would select.
        vh.tv_love_say_hot.setText(loveSayInfo.getHot());
        vh.tv_love_say_collect.setText(loveSayInfo.getCollect());
        // Only a null pic sets an image. With a non-null pic the view keeps whatever the layout or
        // a recycled row already shows.
        if (loveSayInfo.getPic() == null){
            vh.iv_love_analyst_pic.setImageResource(R.mipmap.love_say_pic);
        }
        return view;
    }

    /**
     * Caches the row's four child views so findViewById runs once per inflated row rather than on
     * each bind.
     */
    static class ViewHolder {
        ImageView iv_love_analyst_pic;
        TextView tv_love_say_name;
        TextView tv_love_say_hot;
        TextView tv_love_say_collect;
    }
}
