/*
 * Builds a grid of tappable location labels, eight per row, from a list of Location entries and
 * reports taps to a registered listener. The constructor creates every row and cell up front, tags
 * each real cell with its entry's key, and highlights the cell whose key equals the preset code.
 * onClick reads that tag back and passes the cell's text and key to the OnCheckedItemListener, so
 * nothing is reported until setOnCheckedListener has been called.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.Location;
import com.bravidor.app.utils.WidgetAndDensityUtil;

import java.util.ArrayList;

public class FloatView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the list passed to the constructor; onClick searches it to match a tapped cell.
     */
    private ArrayList<Location> locations = new ArrayList<>();
    private String locationCode;

    /**
     * Callback for a tapped cell, receiving the trimmed label text and the entry's key.
     */
    public interface OnCheckedItemListener {
        public void onItemChecked(String name, String code);
    }

    private OnCheckedItemListener listener;

    //通过传入地区列表来构造一个FloatView二级界面
    //param context 上下文参数
    //param locations 地区列表
    //param vehicleLocation 当前选中的地区key
    public FloatView(Context context, ArrayList<Location> locations, String vehicleLocation) {
        super(context);
        locationCode = vehicleLocation;
        this.locations = locations;

        int px5 = WidgetAndDensityUtil.dip2px(context, 5);
        this.setOrientation(VERTICAL);
        this.setBackgroundResource(R.drawable.bg_blue_top_white_solid_no_corner);
        this.setPadding(px5, px5, px5, px5);//整体的padding,目的让tv周围有空隙，tv有边框
        // Ceiling of size / 8: for 13 entries, 13 / 8 = 1 and the remainder 5 adds one, giving 2
        // rows; an empty list gives 0 rows and no children.
        int line = locations.size() / 8 + (locations.size() % 8 == 0 ? 0 : 1);//行数
        int position = 0;//列表中item的位置
        for (int i = 1; i <= line; i++) {
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams vlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            vlp.setMargins(0, px5, 0, 0);//每行之间的间距
            itemLayout.setLayoutParams(vlp);
            for (int j = 1; j <= 8; j++) {//每行有8个tv
                TextView mFlowTextView = new TextView(context);
                // Counts blank cells in the last row: with 13 entries and 2 rows, 2 * 8 - 13 = 3
                // blanks, so columns 6 to 8 get a plain white filler with no tag, text or click
                // handler.
                if (i == line && j > 8 - (line * 8 - locations.size())) {//最后一行填补不满，填空布局
                    mFlowTextView.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    mFlowTextView.setTag(locations.get(position).key);//tv的tag是item的key
                    mFlowTextView.setText(locations.get(position).value);//tv的文本是item的value
                    if (locations.get(position).key.equals(vehicleLocation)) {//如果找到预设置的item，该item被选中
                        mFlowTextView.setBackgroundResource(R.drawable.item_location_blue_bg);
                        mFlowTextView.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mFlowTextView.setBackgroundResource(R.drawable.item_location_bg);
                        mFlowTextView.setTextColor(Color.parseColor("#2e2e2e"));
                    }
                    mFlowTextView.setOnClickListener(this);//添加点击事件
                    mFlowTextView.setTextSize(14);
                    mFlowTextView.setPadding(0, 20, 0, 20);
                    mFlowTextView.setGravity(Gravity.CENTER);
                    // position only advances for real cells, so it indexes the list in row-major
                    // order.
                    position++;
                }
                // Width 0 with weight 1 splits each row into eight equal columns, fillers
                // included, so a short last row keeps the same cell width.
                LayoutParams lp = new LayoutParams(0, WidgetAndDensityUtil.dip2px(context, 35));
                lp.gravity = Gravity.CENTER;
                lp.weight = 1;
                lp.setMargins(px5, px5, px5, px5);
                itemLayout.addView(mFlowTextView, lp);
            }
            this.addView(itemLayout);
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        //循环遍历列表中item位置
        String key = (String) view.getTag();//获取Tag
        // Matches the tag against the same key objects that were stored as tags in the
        // constructor; the callback fires for each match and only while a listener is set.
        for (int i = 0; i < locations.size(); i++) {
            if (key == locations.get(i).key && listener != null) {//找到了列表中item的位置
                TextView textView = (TextView) view;
                listener.onItemChecked(textView.getText().toString().trim(), locations.get(i).key);
            }
        }
    }

    //为回调接口添加实例
    public void setOnCheckedListener(OnCheckedItemListener listener) {
        this.listener = listener;
    }

}
