/*
 * Shows a payment-method panel with two checkable options and a pay button, and reports the chosen
 * type through IBeginPay. onCreateView inflates the layout into the inherited containerView and
 * injects the views, then onViewCreated wires the click, touch and check listeners. The two check
 * boxes are kept mutually exclusive, so the pay button sees at most one checked; it passes 3 or 0
 * to the listener and closes the panel. A click on detailRoot outside the bottom panel also closes
 * it.
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.base.BaseDialogFragment;

/**
 * 选择支付方式
 */
public class Dialog_Pay_Choice extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = Dialog_Pay_Choice.class.getSimpleName();
    RelativeLayout detailRoot;

    LinearLayout bottomContainer;

    RelativeLayout weixinContainer;
    CheckBox weixinCheck;

    RelativeLayout zhifubaoContainer;
    CheckBox zhifubaoCheck;

    Button payButton;


    /**
     * May stay null; the pay button then only dismisses without reporting a type.
     */
    IBeginPay beginPayListener;

    public static Dialog_Pay_Choice newInstance(Bundle args) {
        Dialog_Pay_Choice fragment = new Dialog_Pay_Choice();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void setBeginPayListener(IBeginPay beginPayListener) {
        this.beginPayListener = beginPayListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a row only checks its box; the check-change listeners set in onViewCreated
            // clear the other one.
            case R.id.weixin_container:
                weixinCheck.setChecked(true);
                break;
            case R.id.zhifubao_container:
                zhifubaoCheck.setChecked(true);
                break;
            case R.id.pay_btn:
                // With neither box checked, a toast asks for a choice and the panel stays open;
                // the cast requires the host activity to be a BaseActivity.
                if (!weixinCheck.isChecked() && !zhifubaoCheck.isChecked()) {
                    ((BaseActivity) getActivity()).showToast("请选择一种支付方式");
                } else {
                    // The -1 default is always overwritten, since this branch runs only when one
                    // box is checked.
                    String payType = "-1";
                    if (weixinCheck.isChecked()) {
                        payType = "3";
                    } else if (zhifubaoCheck.isChecked()) {
                        payType = "0";
                    }
                    if (beginPayListener != null) {
                        beginPayListener.onPayTypeSelected(payType);
                    }
                    dismissDialog();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the inflated layout to containerView and injects from it while returning the
        // superclass's view; injection has to happen here because onViewCreated uses the bound
        // fields.
        ButterKnife.inject(this, inflater.inflate(R.layout.dialog_pay_choice, containerView, true));
        applyTranslucentStatusBar();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        double payMoney;
        if (args != null && args.size() > 0) {
            payMoney = args.getDouble("payMoney");
        }
        detailRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Returning true consumes every touch on the bottom panel so it is not delivered as a
        // click to detailRoot's dismiss listener.
        bottomContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        weixinContainer.setOnClickListener(this);
        zhifubaoContainer.setOnClickListener(this);
        weixinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check clears the other box; an uncheck does nothing, so the two listeners
                // do not keep triggering each other.
                if (isChecked)
                    zhifubaoCheck.setChecked(false);
            }
        });
        zhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    weixinCheck.setChecked(false);
            }
        });
        payButton.setOnClickListener(this);
    }

    private void dismissDialog() {
        dismiss();
    }

    public interface IBeginPay {
        void onPayTypeSelected(String type);
    }
}
