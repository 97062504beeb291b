/*
 * Adapter for one page of a face grid. Each list entry is a file name under the assets folder
 * face/gif. Each cell is a new centered LinearLayout holding the decoded image at child 0 and a
 * hidden TextView at child 1 that carries the full asset path.
 */
package com.sysato.app.nxtvhd.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表情面板的一页：每格的第0个子View显示表情，第1个是隐藏的TextView，存着 face/gif/文件名
 */
public class FaceGVAdapter extends BaseAdapter {
	private List<String> list;
	private Context mContext;

	public FaceGVAdapter(List<String> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds and decodes a fresh cell.
		LinearLayout cell = new LinearLayout(mContext);
		cell.setGravity(Gravity.CENTER);
		// 32 dp in pixels: a density of 2.0 gives 64, so every face is drawn as a 64×64 square.
		int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
		ImageView iv = new ImageView(mContext);
		String path = "face/gif/" + list.get(position);
		try (InputStream in = mContext.getAssets().open(path)) {
			iv.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		cell.addView(iv, new LinearLayout.LayoutParams(size, size));
		TextView tv = new TextView(mContext);
		// Holds the whole path, such as face/gif/f001.gif for the entry f001.gif, not just the
		// list entry.
		tv.setText(path);
		tv.setVisibility(View.GONE);
		cell.addView(tv);
		return cell;
	}
}
