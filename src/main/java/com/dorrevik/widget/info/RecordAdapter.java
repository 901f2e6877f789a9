/*
 * Pages one user's records through Dorrevik.queryRecords: the constructor asks for page 0, and a
 * tap on the foot's next or retry button asks with the current page number. A successful page is
 * appended and advances the page; a failed one leaves it, so retry asks for the same page again.
 * The list always holds the records plus one foot row, and subclasses only build record rows.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.to.UserTO;
import com.dorrevik.widget.base.LoadFootItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's records from the platform, a page at a time: one row a record and a LoadFootItem
 * last, which shows the loading row, "more" when a full page came, or retry after a failure. The
 * listener hears each page's status.
 */
abstract class RecordAdapter extends BaseAdapter {
	protected final Context mContext;
	private final UserTO mUser;
	private final boolean mCharge;
	private final CallbackListener mListener;
	private final List<String[]> mRecords = new ArrayList<String[]>();
	private final LoadFootItem mFoot;
	private int mPage = 0;

	RecordAdapter(Context context, UserTO user, boolean charge, CallbackListener listener) {
		mContext = context;
		mUser = user;
		mCharge = charge;
		mListener = listener;
		mFoot = new LoadFootItem(context);
		View.OnClickListener load = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		};
		mFoot.setOnNextButtonClickListener(load);
		mFoot.setOnRetryButtonClickListener(load);
		// The first page is requested as soon as the adapter exists, before any list is attached.
		load();
	}

	@SuppressWarnings("unchecked")
	private void load() {
		mFoot.showLoading();
		Dorrevik.getInstance().queryRecords(mUser.umid, mCharge, mPage, new CallbackListener<List<String[]>>() {
			@Override
			public void callback(int statusCode, List<String[]> page) {
				if (statusCode != Dorrevik.OK) {
					mFoot.showRetryButton();
				} else {
					mRecords.addAll(page);
					mPage++;
					// A page shorter than Dorrevik.PAGE_SIZE, empty included, ends the paging;
					// only a full page brings up the next button.
					if (page.size() == Dorrevik.PAGE_SIZE) {
						mFoot.showNextButton();
					} else {
						mFoot.hide();
					}
					notifyDataSetChanged();
				}
				// The listener hears every result, failures included, after the foot and rows are
				// updated.
				if (mListener != null) {
					mListener.callback(statusCode, page);
				}
			}
		});
	}

	protected abstract View row(String[] record, View convertView);

	@Override
	public int getCount() {
		// One more than the records for the foot row: 20 records give 21 rows, with the foot at
		// position 20.
		return mRecords.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mRecords.size() ? mRecords.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 for records and 1 for the foot, matching getViewTypeCount, so a recycled record
		// view is never offered for the foot or the reverse.
		return position < mRecords.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return position < mRecords.size() ? row(mRecords.get(position), convertView) : mFoot;
	}
}
