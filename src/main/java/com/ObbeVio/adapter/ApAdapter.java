/*
 * Backs a list of Wi-Fi scan results, one row per network, showing only its SSID; setNodeList
 * swaps in a new list and tells the list view to redraw.
 */
package com.ObbeVio.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ObbeVio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of AcApList: one Wi-Fi network a row, showing its SSID.
 */
public class ApAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 until the first list is set.
	 */
	private List<ScanResult> nodeList = new ArrayList<ScanResult>();

	public ApAdapter(Context context) {
		this.context = context;
	}

	public void setNodeList(List<ScanResult> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public ScanResult getItem(int position) {
		return nodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the root of the ap_item layout must be a
		// TextView, or this cast fails.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.ap_item, parent, false));
		row.setText(nodeList.get(position).SSID);
		return row;
	}
}
