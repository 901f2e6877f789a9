/*
 * Builds a title bar in a RelativeLayout. It stacks a white band with a line drawable below it,
 * places a back button at the left, and puts the title text to the right of the button. The band
 * height and the button's top margin depend on Util.isProt: 66 and 21 when it is true, 45 and 11
 * otherwise. The fixed ids tie the layout rules of the views together.
 */
package com.dorrevik.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class SdkDetailTitle extends RelativeLayout {

    /**
     * Fixed ids let the layout rules below refer to sibling views; they need only be unique among
     * this layout's children.
     */
    private static final int ID_TITLE = 1001;
    private static final int ID_LINE = 1002;
    private static final int ID_BACK = 1004;
    
    private TextView mText;
    private View mBackButton;

    public SdkDetailTitle(Context context) {
        super(context);

        int th;
        if (Util.isProt(context)) {
            th = Util.getInt(context, 66);
        } else {
            th = Util.getInt(context, 45);
        }

        View title = new View(context);
        title.setId(ID_TITLE);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, th);
        title.setLayoutParams(lp1);
        title.setBackgroundColor(Color.WHITE);
        addView(title);

        int lh = Util.getInt(context, 20);

        View line = new View(context);
        line.setId(ID_LINE);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, lh);
        lp2.addRule(RelativeLayout.BELOW, ID_TITLE);
        line.setLayoutParams(lp2);
        line.setBackgroundResource(R.drawable.dcn_title_line);
        addView(line);

        int bw = Util.getInt(context, 44);
        mBackButton = new View(context);
        mBackButton.setId(ID_BACK);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                bw, bw);
        // The top margin is chosen with the band height above: 21 goes with the 66-unit band, and
        // 11 with the 45-unit band.
        if (Util.isProt(context)) {
            lp3.topMargin = Util.getInt(context, 21);
        } else {
            lp3.topMargin = Util.getInt(context, 11);
        }
        lp3.leftMargin = Util.getInt(context, 20);
        mBackButton.setLayoutParams(lp3);
        mBackButton.setBackgroundResource(R.drawable.dcn_select_back);
        addView(mBackButton);

        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        // The ALIGN_TOP and ALIGN_BOTTOM rules set both vertical edges, so the text spans from the
        // band's top to the line's bottom whatever its height. Its width wraps its content, so it
        // starts at the back button's right edge and is centered only inside that span.
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp4.addRule(RelativeLayout.ALIGN_TOP, ID_TITLE);
        lp4.addRule(RelativeLayout.ALIGN_BOTTOM, ID_LINE);
        lp4.addRule(RelativeLayout.RIGHT_OF, ID_BACK);
        mText.setLayoutParams(lp4);
        mText.setTextSize(Util.getTextSize(context, 24));
        mText.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        addView(mText);

    }

    public void setTitle(String s){
        mText.setText(s);
    }
    
    /**
     * Clicks on the back button alone reach this listener; the rest of the bar ignores them.
     */
    public void setOnBackListener(OnClickListener l){
        mBackButton.setOnClickListener(l);
    }
    
}
