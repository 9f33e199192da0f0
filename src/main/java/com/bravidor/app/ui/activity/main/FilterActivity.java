/*
 * Shows a filter panel made of check boxes and an operator picker, fills it from the calling
 * Intent's extras, and returns the chosen filters as extras with result code 201. initListener
 * reads the incoming extras and checks the matching boxes, while initData attaches the click
 * listeners. Operator choice is handed to OperatorActivity under request code 300, and its reply
 * updates selectedOperatorIds and selectedOperatorAll. While the one-key box is checked every
 * other filter is disabled, and submitFilter rebuilds all lists and flags from the boxes before
 * sending them back under the same keys they were read from.
 */
package com.bravidor.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.utils.DLog;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLayout;
    LinearLayout rootContentLayout;
    RelativeLayout operatorNameLayout;
    TextView operatorText;
    CheckBox zhiliuCheckBox;
    CheckBox jiaoliuCheckBox;
    CheckBox zhifubaoCheckBox;
    CheckBox weChatCheckBox;
    CheckBox yinLianCheckBox;
    CheckBox zhuanYongCheckBox;
    CheckBox lianLianCheckBox;
    CheckBox oneKeyCheckBox;
    CheckBox newStandardCheckBox;
    CheckBox freeParkCheckBox;
    CheckBox openOutsideCheckBox;
    CheckBox haveFreeCheckBox;
    Button resetButton;
    Button okButton;

    //运营商选择操作
    private ArrayList<String> selectedOperatorIds = new ArrayList<>();
    /**
     * Shown as the selected-all text when 1, the none-selected text when -1, and the selected text
     * for any other value, for example 0.
     */
    private int selectedOperatorAll;

    
    // 数据获取
    private ArrayList<Integer> equipmentTypes = new ArrayList<>();// 筛选条件：充电设备类型
    /**
     * This flag and the three below it, plus oneKeyState, are 1 when their box is checked and -1
     * otherwise, both on input and on return.
     */
    private int newStandardState = -1;
    private int freeParkState = -1;
    private int openOutsideState = -1;
    private int haveFreeState = -1;
    /**
     * Codes 1, 2, 4, 5 and 6 stand for the zhifubao, weChat, zhuanYong, yinLian and lianLian
     * boxes; no box maps to 3.
     */
    private ArrayList<Integer> payChannels = new ArrayList<>();// 筛选条件：充电支付渠道
    private int oneKeyState = -1;
    /**
     * Passed unchanged from the incoming Intent to the result.
     */
    private String fromTab;

    /**
     * 筛选条件使能开关
     */
    private void setFilterEnabled(boolean enable) {
        // The one-key box is left out so it can still be unchecked to re-enable the rest.
        // Disabling keeps each box's checked state, so submitFilter still reports those boxes.
        operatorNameLayout.setEnabled(enable);
        zhiliuCheckBox.setEnabled(enable);
        jiaoliuCheckBox.setEnabled(enable);
        zhifubaoCheckBox.setEnabled(enable);
        weChatCheckBox.setEnabled(enable);
        yinLianCheckBox.setEnabled(enable);
        zhuanYongCheckBox.setEnabled(enable);
        newStandardCheckBox.setEnabled(enable);
        freeParkCheckBox.setEnabled(enable);
        openOutsideCheckBox.setEnabled(enable);
        haveFreeCheckBox.setEnabled(enable);
        lianLianCheckBox.setEnabled(enable);
    }

    /**
     * 确定按钮处理（数据整理传递以及跳转）
     */
    private void submitFilter() {
        // Both lists are rebuilt from the boxes, so their order follows this code and not the
        // click order: with zhifubao and yinLian checked, payChannels is [1, 5].
        payChannels.clear();
        equipmentTypes.clear();


        if (zhiliuCheckBox.isChecked())
            equipmentTypes.add(1);
        if (jiaoliuCheckBox.isChecked())
            equipmentTypes.add(2);

        if (zhifubaoCheckBox.isChecked())
            payChannels.add(1);
        if (weChatCheckBox.isChecked())
            payChannels.add(2);
        if (zhuanYongCheckBox.isChecked())
            payChannels.add(4);
        if (yinLianCheckBox.isChecked())
            payChannels.add(5);
        if (lianLianCheckBox.isChecked())
            payChannels.add(6);
        if (newStandardCheckBox.isChecked()){
            newStandardState = 1;
        }else {
            newStandardState = -1;
        }
        if (freeParkCheckBox.isChecked())
            freeParkState = 1;
        else
            freeParkState = -1;
        if (openOutsideCheckBox.isChecked())
            openOutsideState = 1;
        else
            openOutsideState = -1;
        if (haveFreeCheckBox.isChecked())
            haveFreeState = 1;
        else
            haveFreeState = -1;
        if (oneKeyCheckBox.isChecked())
            oneKeyState = 1;
        else
            oneKeyState = -1;
        Intent result = new Intent();
        // The operator values come from the fields, which initListener or OperatorActivity's reply
        // set, not from any box.
        result.putExtra("operatorId_all",selectedOperatorAll);
        result.putExtra("payChannels",payChannels);
        result.putExtra("operatorId_list", selectedOperatorIds);
        result.putExtra("equipmentType_list", equipmentTypes);
        result.putExtra("isNewNationalStandard", newStandardState);
        result.putExtra("isParkingFree", freeParkState);
        result.putExtra("isOpenToPublic", openOutsideState);
        result.putExtra("hasAvaliable", haveFreeState);
        result.putExtra("isOneKey",oneKeyState);
        result.putExtra("fromTab",fromTab);
        // The caller receives result code 201, and finish hands control back to it.
        setResult(201, result);
        finish();
    }

    /**
     * 重置按钮处理
     */
    private void resetFilter() {
        // Sets the all-operators flag to -1, the none-selected value. The one-key box is not
        // changed here; onClick unchecks it afterwards.
        operatorText.setText(getResources().getString(R.string.no_selected));
        selectedOperatorIds.clear();
        selectedOperatorAll=-1;

        zhiliuCheckBox.setChecked(false);
        jiaoliuCheckBox.setChecked(false);
        zhifubaoCheckBox.setChecked(false);
        weChatCheckBox.setChecked(false);
        yinLianCheckBox.setChecked(false);
        zhuanYongCheckBox.setChecked(false);
        newStandardCheckBox.setChecked(false);
        freeParkCheckBox.setChecked(false);
        openOutsideCheckBox.setChecked(false);
        haveFreeCheckBox.setChecked(false);
        lianLianCheckBox.setChecked(false);
    }

    /**
     *  一键开充按钮处理
     */
    private void onOneKeyClick() {
        updateOneKeyState();
    }

    private void updateOneKeyState() {
        // Runs from the click listener after the CheckBox has toggled, so isChecked gives the new
        // state; the operator text turns grey while the filters are disabled.
        if (oneKeyCheckBox.isChecked()) {
            setFilterEnabled(false);
            operatorText.setTextColor(getResources().getColor(R.color.txt_color_99));
        } else {
            setFilterEnabled(true);
            operatorText.setTextColor(getResources().getColor(R.color.txt_color_419ff3));
        }
    }

     @Override
    public void initView() {

    }

    @Override
    public void initData() {
         operatorNameLayout.setOnClickListener(this);
         rootLayout.setOnClickListener(this);
         // Returning true consumes every touch on the content panel, so if the panel sits inside
         // rootLayout, a tap on it never reaches rootLayout's click, which closes the screen.
         rootContentLayout.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 return true;
             }
         });
         resetButton.setOnClickListener(this);
         okButton.setOnClickListener(this);
         oneKeyCheckBox.setOnClickListener(this);
    }


    @Override
    public void initListener() {
        // These lines replace the fields' starting lists with the Intent's lists. size() is called
        // on both integer lists below, so the caller must pass payChannels and equipmentType_list.
        // Int extras that are missing default to -1, which leaves their boxes unchecked.
        selectedOperatorIds = getIntent().getStringArrayListExtra("operatorId_list");
        payChannels = getIntent().getIntegerArrayListExtra("payChannels");
        equipmentTypes = getIntent().getIntegerArrayListExtra("equipmentType_list");
        selectedOperatorAll = getIntent().getIntExtra("operatorId_all", -1);
        newStandardState = getIntent().getIntExtra("isNewNationalStandard", -1);
        freeParkState = getIntent().getIntExtra("isParkingFree", -1);
        openOutsideState = getIntent().getIntExtra("isOpenToPublic", -1);
        haveFreeState = getIntent().getIntExtra("hasAvaliable", -1);
        oneKeyState = getIntent().getIntExtra("isOneKey",-1);
        fromTab = getIntent().getStringExtra("fromTab");
        if(1==selectedOperatorAll){
            operatorText.setText(getResources().getString(R.string.selected_all));
        }else if(-1==selectedOperatorAll){
            operatorText.setText(getResources().getString(R.string.no_selected));
        }else {
            operatorText.setText(getResources().getString(R.string.selected));
        }
        if(equipmentTypes.size()==0||equipmentTypes==null){

        }else {
            if (equipmentTypes.contains(1))
                zhiliuCheckBox.setChecked(true);
            if (equipmentTypes.contains(2))
                jiaoliuCheckBox.setChecked(true);
        }
        if(payChannels.size()==0||payChannels==null){

        }else {
            if(payChannels.contains(1)){
                zhifubaoCheckBox.setChecked(true);
            }
            if(payChannels.contains(2)){
                weChatCheckBox.setChecked(true);
            }
            if(payChannels.contains(4)){
                zhuanYongCheckBox.setChecked(true);
            }
            if(payChannels.contains(5)){
                yinLianCheckBox.setChecked(true);
            }
            if(payChannels.contains(6)){
               lianLianCheckBox.setChecked(true);
            }
        }
        if (newStandardState == 1)
            newStandardCheckBox.setChecked(true);
        if (freeParkState == 1)
            freeParkCheckBox.setChecked(true);
        if (openOutsideState == 1)
            openOutsideCheckBox.setChecked(true);
        if (haveFreeState == 1)
            haveFreeCheckBox.setChecked(true);
        // Restoring one-key also runs updateOneKeyState, so the other filters start out disabled.
        if (oneKeyState == 1) {
            oneKeyCheckBox.setChecked(true);
            updateOneKeyState();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled reply returns before super.onActivityResult and keeps the current operator
        // choice. data is read without a null check, so any reply that is not a cancel must carry
        // an Intent.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 300:
                selectedOperatorIds = data.getStringArrayListExtra("operatorId_list");
                selectedOperatorAll=data.getIntExtra("operatorId_all",-1);
                if(1==selectedOperatorAll){
                    operatorText.setText(getResources().getString(R.string.selected_all));
                }else if(-1==selectedOperatorAll){
                    operatorText.setText(getResources().getString(R.string.no_selected));
                }else {
                    operatorText.setText(getResources().getString(R.string.selected));
                }

                DLog.error("operatorId ========","选择之后"+selectedOperatorIds.toString());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sx_ok_btn:
                submitFilter();
                break;
            case R.id.operator_name_rl:
                // Sends the current operator choice so that OperatorActivity can start from it;
                // the reply comes back under request code 300.
                Intent intent = new Intent(FilterActivity.this, OperatorActivity.class);
                intent.putExtra("operatorId_list",selectedOperatorIds);
                intent.putExtra("operatorId_all",selectedOperatorAll);
                startActivityForResult(intent, 300);
                break;
            case R.id.sx_reset_btn:
                resetFilter();
                // resetFilter does not touch the one-key box, so it is unchecked here and
                // updateOneKeyState then re-enables the other filters.
                oneKeyCheckBox.setChecked(false);
                updateOneKeyState();
                break;
            case R.id.root_selection:
                finish();
                break;
            case R.id.sx_onekey_cb:
                onOneKeyClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before inject so the views exist; inject fills the fields that
        // initData and initListener read.
        setContentView(R.layout.dialog_filter);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
