/*
 * Supplies charge records to RecordAdapter (charge set to true) and shows each as a
 * ChargeHistoryItem, its four fields in record order.
 */
package com.dorrevik.widget.info;

import android.content.Context;

import com.dorrevik.CallbackListener;
import com.dorrevik.to.UserTO;

/**
 * 充值记录：订单号、充值金额、充值方式、时间
 */
public class ChargeAdapter extends RecordAdapter {

	public ChargeAdapter(Context context, UserTO user, CallbackListener listener) {
		super(context, user, true, listener);
	}

	@Override
	protected android.view.View row(String[] record, android.view.View convertView) {
		// Reuses the recycled view when it is already a ChargeHistoryItem, which RecordAdapter's
		// view types ensure for record rows.
		ChargeHistoryItem item = convertView instanceof ChargeHistoryItem ? (ChargeHistoryItem) convertView
				: new ChargeHistoryItem(mContext);
		item.setText0(record[0]);
		item.setText1(record[1]);
		item.setText2(record[2]);
		item.setText3(record[3]);
		return item;
	}
}
