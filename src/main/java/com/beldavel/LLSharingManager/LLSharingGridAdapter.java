/*
 * Feeds the explicit share intents to a GridView, one cell per intent, with the item id equal to
 * the position. Each cell shows the icon and label of the activity its intent resolves to. These
 * come from LLSharingActivity.instance's package manager, so that activity must exist before any
 * cell is drawn.
 */
package com.beldavel.LLSharingManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LLSharingGridAdapter extends BaseAdapter {

	private Intent[] intents;
	private Context context;
	private LayoutInflater inflater;



	public LLSharingGridAdapter(Context context, Intent[] intents) {
		this.context = context;
		// The array is kept by reference; getCount returns its length, so a null array fails on
		// the first layout.
		this.intents = intents;
	}

	@Override
	public int getCount() {
		return intents.length;
	}

	@Override
	public Object getItem(int position) {
		return intents[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is; a layout is inflated only when the grid has no view to
		// recycle.
		if (convertView == null)
		{
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gridcell_layout, null);
		}

		ImageView appIcon = convertView.findViewById(R.id.appIcon);
		TextView appName = convertView.findViewById(R.id.appNameText);

		// The intent names its component, so this resolves to that exact activity's info, which
		// supplies both the icon and the label.
		ResolveInfo info = LLSharingActivity.instance.getPackageManager().resolveActivity(intents[position], 0);

		appIcon.setImageDrawable(info.loadIcon(LLSharingActivity.instance.getPackageManager()));
		appName.setText(info.loadLabel(LLSharingActivity.instance.getPackageManager()));

		return convertView;
	}
}
