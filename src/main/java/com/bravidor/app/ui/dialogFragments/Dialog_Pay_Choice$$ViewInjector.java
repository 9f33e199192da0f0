/*
 * Binds seven views from the given source into Dialog_Pay_Choice's package-private fields and
 * clears them again. inject looks each id up through ButterKnife's Finder, and reset nulls every
 * field it set.
 */
package com.bravidor.app.ui.dialogFragments;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class Dialog_Pay_Choice$$ViewInjector {
  /**
   * findRequiredView fails for an id that is not found, and the quoted string names the field in
   * that error; each cast has to match the view's type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.dialogFragments.Dialog_Pay_Choice target, Object source) {
    target.detailRoot = (RelativeLayout) finder.findRequiredView(source, R.id.dialog_detail_root, "field 'detailRoot'");
    target.bottomContainer = (LinearLayout) finder.findRequiredView(source, R.id.dialog_bottom_container, "field 'bottomContainer'");
    target.weixinContainer = (RelativeLayout) finder.findRequiredView(source, R.id.weixin_container, "field 'weixinContainer'");
    target.weixinCheck = (CheckBox) finder.findRequiredView(source, R.id.weixin_check, "field 'weixinCheck'");
    target.zhifubaoContainer = (RelativeLayout) finder.findRequiredView(source, R.id.zhifubao_container, "field 'zhifubaoContainer'");
    target.zhifubaoCheck = (CheckBox) finder.findRequiredView(source, R.id.zhifubao_check, "field 'zhifubaoCheck'");
    target.payButton = (Button) finder.findRequiredView(source, R.id.pay_btn, "field 'payButton'");
  }

  /**
   * Nulls every bound field so the fragment no longer holds its views; the field list must stay in
   * step with inject.
   */
  public static void reset(com.bravidor.app.ui.dialogFragments.Dialog_Pay_Choice target) {
    target.detailRoot = null;
    target.bottomContainer = null;
    target.weixinContainer = null;
    target.weixinCheck = null;
    target.zhifubaoContainer = null;
    target.zhifubaoCheck = null;
    target.payButton = null;
  }
}
