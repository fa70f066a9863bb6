/*
 * Shows user names in a filterable list, as used for prefix suggestions. getView binds each string
 * of the current list into username_item, and the filter narrows that list to names that begin
 * with the typed text, ignoring case. The first filtering run copies the list as it then stands
 * into mUnfilteredData, and every later run filters that copy. publishResults replaces mList with
 * the result, so after the first filter the list passed to the constructor is no longer the one
 * shown.
 */
package com.dradavan.newlynx.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dradavan.newlynx.R;

import java.util.ArrayList;
import java.util.List;

public class UsernameListAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * List currently displayed; the filter swaps it for its results, and a null list counts as
	 * empty.
	 */
	private List<String> mList;
	/**
	 * Full list captured on the first filtering and never refreshed, so names added to the
	 * original list later are not offered.
	 */
	private ArrayList<String> mUnfilteredData;
	private ArrayFilter mFilter;
	public UsernameListAdapter(Context context,List<String> list) {
		super();
		this.context = context;
		mList = list;
	}

	/**
	 * 返回listview的长度
	 */
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}



	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		View view = convertView;
		ViewHolder holder = null;
		if (view== null) {
			view = View.inflate(context, R.layout.username_item, null);
			holder = new ViewHolder();
			holder.tv_name = view.findViewById(R.id.tv_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
	
		String username = mList.get(position);
		holder.tv_name.setText(username);
		return view;
	}
	class ViewHolder{
		TextView tv_name;
	}

	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused for every call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			
			if (mUnfilteredData == null) {
				// Copies mList only once, so later filters always start from the full set rather
				// than from a previous result.
				mUnfilteredData = new ArrayList<String>(mList);
			}

			if (prefix == null || prefix.length() == 0) {
				// An empty or null prefix publishes the full list itself, not a copy.
				ArrayList<String> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// The prefix and names are both lowercased before comparing.
				String prefixString = prefix.toString().toLowerCase();
				
				ArrayList<String> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();
				
				ArrayList<String> newValues = new ArrayList<String>(count);
				
				// Example: prefix "Jo" keeps "john" and "JOANNA" but not "ajo"; null entries are
				// skipped.
				for (int i = 0; i < count; i++) {
					String value = unfilteredValues.get(i);
					if (value != null) {
						if (value.toLowerCase().startsWith(prefixString)) {
							newValues.add(value);
						}
					}
				}
				
				results.values = newValues;
				results.count = newValues.size();
			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			mList = (List<String>) results.values;
			
			// No matches invalidates the data set rather than just reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
