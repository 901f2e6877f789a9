/*
 * Shows the consumption history screen: a title bar with a back control at the top and a ListView
 * filling the space below it. The rows come from a ConsumeAdapter built with the user and callback
 * passed in. This view only styles the list and forwards the back listener; what the list holds is
 * up to the adapter.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrevik.CallbackListener;
import com.dorrevik.R;
import com.dorrevik.to.UserTO;
import com.dorrevik.widget.base.SdkDetailTitle;

public class ConsumeHistoryView extends RelativeLayout {
    /**
     * Anchor id for the list's BELOW rule; it must stay unique among this layout's children.
     */
    private static final int ID_TITLE = 1001;
    
    private SdkDetailTitle mDetailTitle;
    
    public ConsumeHistoryView(Context context, UserTO user, CallbackListener listener) {
        super(context);
        
        mDetailTitle = new SdkDetailTitle(context);
        mDetailTitle.setId(ID_TITLE);
        mDetailTitle.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 
                        LayoutParams.WRAP_CONTENT));
        mDetailTitle.setTitle("   消费记录");
        addView(mDetailTitle);
        
        ListView listView = new ListView(context);
        RelativeLayout.LayoutParams layoutParam = 
                new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, 
                        LayoutParams.FILL_PARENT);
        // Placed below the title with FILL_PARENT both ways, the list takes all the remaining
        // height.
        layoutParam.addRule(RelativeLayout.BELOW, ID_TITLE);
        listView.setLayoutParams(layoutParam);
        addView(listView);
        // 消除listview在滚动时上下的阴影
        listView.setFadingEdgeLength(0);
        // 滚动时取消背景
        listView.setCacheColorHint (Color.argb (0, 0, 0, 0));
        // 设置listview下的横线
        listView.setDivider(context.getResources().getDrawable(R.drawable.dcn_line_listview));
        // 设置背景图片
        listView.setBackgroundResource(R.drawable.dcn_msg_bg);
        
        // The user and listener are handed straight to the adapter; this view stores neither.
        ConsumeAdapter adapter = new ConsumeAdapter(context, user, listener);
        listView.setAdapter(adapter);
    }
    
    /**
     * Forwards to the title bar's back control; it can be set any time after construction.
     */
    public void setOnBackListener(View.OnClickListener l) {
        mDetailTitle.setOnBackListener(l);
    }
}
