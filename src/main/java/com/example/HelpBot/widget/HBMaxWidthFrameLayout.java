/*
 * Caps the width this FrameLayout measures at a dimension resource, then lets FrameLayout measure
 * as usual. Only the width spec is changed; the height spec passes through untouched.
 */
package com.example.HelpBot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.HelpBot.R;

public class HBMaxWidthFrameLayout extends FrameLayout {
    public HBMaxWidthFrameLayout(Context context) {
        super(context);
    }

    public HBMaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HBMaxWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // 获取配置的最大宽度
            int maxWidth = getResources().getDimensionPixelSize(R.dimen.helpbot_max_width);

            // 检查最大宽度是否大于 0
            if (maxWidth > 0) {
                // 获取当前 widthMeasureSpec 的模式和大小
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);

                // 仅在模式为 MeasureSpec.EXACTLY 或 MeasureSpec.AT_MOST 时更新宽度
                if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
                    // 如果当前宽度大于最大宽度，则更新为最大宽度
                    if (widthSize > maxWidth) {
                        // For example, AT_MOST 1200 with a max of 800 becomes EXACTLY 800, so even
                        // wrap-content fills the full cap. UNSPECIFIED specs are never capped.
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
                    }
                }
            }
        } catch (Exception e) {

        }
        // Runs on every path, with the unchanged spec if the resource lookup threw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
