/*
 * Finds the eighteen views of the filter layout in the given source and stores each one in its
 * FilterActivity field; reset sets the same eighteen fields back to null. No listeners are
 * attached here: FilterActivity's initData sets them up later, so injection has to happen before
 * that method runs.
 */
package com.bravidor.app.ui.activity.main;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class FilterActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error naming the field when its id is missing from
   * the layout, so injection stops at the first missing view. Each cast assumes the id belongs to
   * a widget of the named type; a widget of another type makes the cast throw a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, com.bravidor.app.ui.activity.main.FilterActivity target, Object source) {
    target.rootLayout = (LinearLayout) finder.findRequiredView(source, R.id.root_selection, "field 'rootLayout'");
    target.rootContentLayout = (LinearLayout) finder.findRequiredView(source, R.id.root_ll, "field 'rootContentLayout'");
    target.operatorNameLayout = (RelativeLayout) finder.findRequiredView(source, R.id.operator_name_rl, "field 'operatorNameLayout'");
    target.operatorText = (TextView) finder.findRequiredView(source, R.id.sx_operator, "field 'operatorText'");
    // The twelve CheckBox fields from here down include the one-key box, which FilterActivity
    // handles differently: while it is checked, the other filters are disabled.
    target.zhiliuCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_zhiliu_cb, "field 'zhiliuCheckBox'");
    target.jiaoliuCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_jiaoliu_cb, "field 'jiaoliuCheckBox'");
    target.zhifubaoCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_zhifubao_cb, "field 'zhifubaoCheckBox'");
    target.weChatCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_wechat_cb, "field 'weChatCheckBox'");
    target.yinLianCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_yinlian_cb, "field 'yinLianCheckBox'");
    target.zhuanYongCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_zhuanyong_cb, "field 'zhuanYongCheckBox'");
    target.lianLianCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_lianlian_cb, "field 'lianLianCheckBox'");
    target.oneKeyCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_onekey_cb, "field 'oneKeyCheckBox'");
    target.newStandardCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_new_standard_cb, "field 'newStandardCheckBox'");
    target.freeParkCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_free_park_cb, "field 'freeParkCheckBox'");
    target.openOutsideCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_open_outside_cb, "field 'openOutsideCheckBox'");
    target.haveFreeCheckBox = (CheckBox) finder.findRequiredView(source, R.id.sx_have_free_cb, "field 'haveFreeCheckBox'");
    target.resetButton = (Button) finder.findRequiredView(source, R.id.sx_reset_btn, "field 'resetButton'");
    target.okButton = (Button) finder.findRequiredView(source, R.id.sx_ok_btn, "field 'okButton'");
  }

  /**
   * Only the activity's references are cleared; the views themselves are left as they are.
   */
  public static void reset(com.bravidor.app.ui.activity.main.FilterActivity target) {
    target.rootLayout = null;
    target.rootContentLayout = null;
    target.operatorNameLayout = null;
    target.operatorText = null;
    target.zhiliuCheckBox = null;
    target.jiaoliuCheckBox = null;
    target.zhifubaoCheckBox = null;
    target.weChatCheckBox = null;
    target.yinLianCheckBox = null;
    target.zhuanYongCheckBox = null;
    target.lianLianCheckBox = null;
    target.oneKeyCheckBox = null;
    target.newStandardCheckBox = null;
    target.freeParkCheckBox = null;
    target.openOutsideCheckBox = null;
    target.haveFreeCheckBox = null;
    target.resetButton = null;
    target.okButton = null;
  }
}
