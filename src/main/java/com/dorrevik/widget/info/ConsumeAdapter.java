/*
 * Supplies consume records to RecordAdapter (charge set to false) and shows each as a
 * ConsumeHistoryItem.
 */
package com.dorrevik.widget.info;

import android.content.Context;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;

/**
 * 消费记录：订单号、游戏名称、消费金额、时间
 */
public class ConsumeAdapter extends RecordAdapter {

	public ConsumeAdapter(Context context, UserTO user, CallbackListener listener) {
		super(context, user, false, listener);
	}

	@Override
	protected android.view.View row(String[] record, android.view.View convertView) {
		ConsumeHistoryItem item = convertView instanceof ConsumeHistoryItem ? (ConsumeHistoryItem) convertView
				: new ConsumeHistoryItem(mContext);
		// The item's setters are numbered from 1, so record[0] goes to setText1 and each field
		// lands one number above its index.
		item.setText1(record[0]);
		item.setText2(record[1]);
		item.setText3(record[2]);
		item.setText4(record[3]);
		return item;
	}
}
