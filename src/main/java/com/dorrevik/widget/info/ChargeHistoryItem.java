/*
 * Builds one row of a charge history list. Three grey labels are stacked down the left side: order
 * number, charge amount and charge method. A value text sits to the right of each label, on the
 * same line. A fourth, smaller text is pinned to the right edge on the method line. The
 * constructor creates and places every child once, and callers then only change text through the
 * four setters. Every value view and the bottom spacer are positioned against the three label ids,
 * so those ids hold the whole layout together.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class ChargeHistoryItem extends RelativeLayout {
    /**
     * Anchor ids for the RelativeLayout rules below. Each must be unique among this row's
     * children, because BELOW, RIGHT_OF and the ALIGN rules find their anchor by id.
     */
    private static final int ID_ORDER   = 1000;
    private static final int ID_AMOUNT  = 1001;
    private static final int ID_WAY     = 1002;
    
    /**
     * The first three fields show values beside the order, amount and method labels in that order;
     * mText3 is the extra right-aligned text on the method line.
     */
    private TextView mText0;
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    
    public ChargeHistoryItem(Context context) {
        super(context);
        // One size shared by the three labels and the first three values, so each label and its
        // value line up; only mText3 uses the 16 variant.
        int textSize = Util.getTextSize(context, 18);
        
        setBackgroundColor(Util.getColor(context, R.color.dcn_info_bg));
        
        TextView textLabel0 = new TextView(context);
        textLabel0.setId(ID_ORDER);
        textLabel0.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textLabel0.setTextSize(textSize);
        textLabel0.setText("    订单号："); 
        RelativeLayout.LayoutParams orderLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        // The same margin is read again as the spacer height further down, so the gap above the
        // first line equals the gap below the last one.
        orderLayoutParam.topMargin = Util.getInt(context, 12);                    
        textLabel0.setLayoutParams(orderLayoutParam);
        addView(textLabel0);
        
        TextView textLabel1 = new TextView(context);
        textLabel1.setId(ID_AMOUNT);
        textLabel1.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textLabel1.setTextSize(textSize);
        textLabel1.setText("    充值金额：");
        RelativeLayout.LayoutParams labelLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        // The labels form a chain, with amount below order and method below amount; changing one
        // id without its rule breaks the chain.
        labelLayoutParam.addRule(RelativeLayout.BELOW, ID_ORDER);
        textLabel1.setLayoutParams(labelLayoutParam);
        addView(textLabel1);
        
        TextView textLabel2 = new TextView(context);
        textLabel2.setId(ID_WAY);
        textLabel2.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textLabel2.setTextSize(textSize);
        textLabel2.setText("    充值方式：");
        labelLayoutParam =
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        labelLayoutParam.addRule(RelativeLayout.BELOW, ID_AMOUNT);
        textLabel2.setLayoutParams(labelLayoutParam);
        addView(textLabel2);
        
        // bottom spacer as high as the top margin of the first label
        View line = new View(context);
        // An empty view whose height is the first label's top margin, placed below the method
        // label, so the row's wrapped height ends that far below the last line.
        labelLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    orderLayoutParam.topMargin);
        labelLayoutParam.addRule(RelativeLayout.BELOW, ID_WAY);
        line.setLayoutParams(labelLayoutParam);
        addView(line);
        
        mText0 = new TextView(context);
        RelativeLayout.LayoutParams contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);    
        // RIGHT_OF plus ALIGN_TOP puts the value right after its label's text and on the same
        // line; the label text ends with a full-width colon that separates the two.
        contentLayoutParam.addRule(RelativeLayout.RIGHT_OF, ID_ORDER);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_ORDER);
        mText0.setLayoutParams(contentLayoutParam);
        mText0.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText0.setTextSize(textSize);
        addView(mText0);
        
        mText1 = new TextView(context);
        contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        contentLayoutParam.addRule(RelativeLayout.RIGHT_OF, ID_AMOUNT);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_AMOUNT );
        mText1.setLayoutParams(contentLayoutParam);
        // The amount value gets its own colour, unlike the order and method values.
        mText1.setTextColor(Util.getColor(context, R.color.dcn_info_button));
        mText1.setTextSize(textSize);
        addView(mText1);
        
        mText2 = new TextView(context);
        contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        contentLayoutParam.addRule(RelativeLayout.RIGHT_OF, ID_WAY);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_WAY);
        mText2.setLayoutParams(contentLayoutParam);
        mText2.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText2.setTextSize(textSize);
        addView(mText2);
        
        mText3 = new TextView(context);
        contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);   
        // Placed at the parent's right edge and bottom-aligned with the method label; no rule
        // links it to mText2, so its horizontal place does not depend on the method text.
        contentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, ID_WAY);
        mText3.setLayoutParams(contentLayoutParam);
        mText3.setTextColor(Util.getColor(context, R.color.dcn_info_text));
        mText3.setTextSize(Util.getTextSize(context, 16));
        addView(mText3);
    }
    
    /**
     * Each setter only replaces text on a view created in the constructor, so it can be called any
     * number of times after construction.
     */
    public void setText0(String text) {
        mText0.setText(text);
    }
    
    public void setText1(String text) {
        mText1.setText(text);
    }
    
    public void setText2(String text) {
        mText2.setText(text);
    }
    
    public void setText3(String text) {
        // Four spaces are appended to keep the text off the right edge, matching the four leading
        // spaces of the labels; for example "ok" is shown as "ok    ".
        mText3.setText(text + "    ");
    }
}
