/*
 * Builds one row of a consumption history list. Three grey labels are stacked down the left side:
 * order number, game name and amount spent. A value text sits to the right of each label, on the
 * same line. A fourth, smaller text is pinned to the right edge on the amount line. The
 * constructor creates and places every child once, and callers fill the values through setText1 to
 * setText4, which only change text. Every value view and the bottom spacer are positioned against
 * the three label ids.
 */
package com.dorrevik.widget.info;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.R;
import com.dorrevik.util.Util;

public class ConsumeHistoryItem extends RelativeLayout {
    /**
     * Anchor ids for the RelativeLayout rules; each must be unique among this row's children,
     * since every rule below finds its anchor by id.
     */
    private static final int ID_ORDER   = 1001;
    private static final int ID_GAME    = 1002;
    private static final int ID_AMOUNT  = 1003;
    
    /**
     * The first three fields show values beside the order, game and amount labels in that order;
     * mText4 is the right-aligned extra text on the amount line.
     */
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText4;
    
    public ConsumeHistoryItem(Context context) {
        super(context);
        // Shared by the three labels and the first three values, so each label and value pair
        // lines up; mText4 uses the 16 variant.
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
        // Read again as the spacer height, so the gap above the first line equals the gap below
        // the last.
        orderLayoutParam.topMargin = Util.getInt(context, 12);
        textLabel0.setLayoutParams(orderLayoutParam);
        addView(textLabel0);
        
        TextView textLabel1 = new TextView(context);
        textLabel1.setId(ID_GAME);
        textLabel1.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textLabel1.setTextSize(textSize);
        textLabel1.setText("    游戏名称：");
        RelativeLayout.LayoutParams labelLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        // The labels are chained, with game below order and amount below game, so each rule
        // depends on the id set just above it.
        labelLayoutParam.addRule(RelativeLayout.BELOW, ID_ORDER);
        textLabel1.setLayoutParams(labelLayoutParam);
        addView(textLabel1);
        
        TextView textLabel2 = new TextView(context);
        textLabel2.setId(ID_AMOUNT);
        textLabel2.setTextColor(Util.getColor(context, R.color.dcn_title_button_unchoosed));
        textLabel2.setTextSize(textSize);
        textLabel2.setText("    消费金额：");
        labelLayoutParam =
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        labelLayoutParam.addRule(RelativeLayout.BELOW, ID_GAME);
        textLabel2.setLayoutParams(labelLayoutParam);
        addView(textLabel2);
        
        // bottom spacer as high as the top margin of the first label
        View line = new View(context);
        // An empty view below the amount label, as tall as the first label's top margin, so the
        // row's wrapped height leaves that much room at the bottom.
        labelLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    orderLayoutParam.topMargin);
        labelLayoutParam.addRule(RelativeLayout.BELOW, ID_AMOUNT);
        line.setLayoutParams(labelLayoutParam);
        addView(line);
        
        mText1 = new TextView(context);
        RelativeLayout.LayoutParams contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);    
        // RIGHT_OF plus ALIGN_TOP puts the value right after its label's text on the same line;
        // the label's trailing full-width colon separates them.
        contentLayoutParam.addRule(RelativeLayout.RIGHT_OF, ID_ORDER);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_ORDER);
        mText1.setLayoutParams(contentLayoutParam);
        mText1.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText1.setTextSize(textSize);
        addView(mText1);
        
        mText2 = new TextView(context);
        contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
        contentLayoutParam.addRule(RelativeLayout.RIGHT_OF, ID_GAME);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_GAME);
        mText2.setLayoutParams(contentLayoutParam);
        mText2.setTextColor(Util.getColor(context, R.color.dcn_title_button_choosed));
        mText2.setTextSize(textSize);
        addView(mText2);
        
        mText3 = new TextView(context);
        contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);   
        contentLayoutParam.addRule(RelativeLayout.RIGHT_OF, ID_AMOUNT);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_TOP, ID_AMOUNT);
        mText3.setLayoutParams(contentLayoutParam);
        // The amount value gets its own colour, unlike the order and game values.
        mText3.setTextColor(Util.getColor(context, R.color.dcn_info_button));
        mText3.setTextSize(textSize);
        addView(mText3);
        
        mText4 = new TextView(context);
        contentLayoutParam = 
            new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);  
        // Pinned to the parent's right edge and bottom-aligned with the amount label; no rule ties
        // it to mText3, so its horizontal place does not depend on the amount text.
        contentLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayoutParam.addRule(RelativeLayout.ALIGN_BOTTOM, ID_AMOUNT);
        mText4.setLayoutParams(contentLayoutParam);
        mText4.setTextColor(Util.getColor(context, R.color.dcn_info_text));
        mText4.setTextSize(Util.getTextSize(context, 16));
        addView(mText4);
    }
    
    /**
     * Each setter only replaces text on a view made in the constructor and can be called
     * repeatedly.
     */
    public void setText1(String text) {
        mText1.setText(text);
    }
    
    public void setText2(String text) {
        mText2.setText(text);
    }
    
    public void setText3(String text) {
        mText3.setText(text);
    }
    
    public void setText4(String text) {
        // Four spaces are appended to keep the text off the right edge, matching the labels' four
        // leading spaces; "ok" is shown as "ok    ".
        mText4.setText(text + "    ");
    }
}
