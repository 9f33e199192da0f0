/*
 * Makes a ListView measure tall enough for all its items, so it can sit inside a ScrollView and
 * show every row.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {
    //构造方法
    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //构造方法
    public ListViewForScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //重写的方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 用AT_MOST和极大的高度测量，让ListView在ScrollView中展开显示全部条目
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);
        // The size is shifted right so it fits the 30 size bits of a MeasureSpec, whose top two
        // bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
