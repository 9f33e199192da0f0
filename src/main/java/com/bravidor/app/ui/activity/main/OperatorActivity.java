/*
 * Lets the user choose which charging-station operators to filter by, then hands the choice back
 * to the caller. initListener reads the earlier selection and its all/some/none code from the
 * intent. initData wires the clicks and requests the operator list, and the response marks the
 * earlier choices and binds the list. Item clicks, select-all, reset and confirm each edit two
 * records of the selection that must stay in step: each Operator's isChecked flag and the
 * selectedOperatorIds list. Tapping rootLayout, a failed request or an error reply closes the
 * screen without setting a result.
 */
package com.bravidor.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIOperator;
import com.bravidor.app.bean.Operator;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.ui.adapters.OperatorAdapter;
import com.bravidor.app.utils.DLog;

import java.util.ArrayList;
import java.util.HashMap;

public class OperatorActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLayout;
    LinearLayout rootLlLayout;
    CheckBox selectAllBox;
    ListView operatorListView;
    Button resetButton;
    Button okButton;

    /**
     * Holds the ids of the checked operators. initListener replaces it with the list from the
     * intent, and the contains checks in the item click handler keep it free of duplicates.
     */
    private ArrayList<String> selectedOperatorIds = new ArrayList<String>();//选择需要筛选充电站的运营商id
    private APIOperator operatorData;
    private OperatorAdapter operatorAdapter;
    /**
     * Mirrors selectAllBox, and decides whether the next select-all click checks everything or
     * clears everything.
     */
    private boolean allSelected = false;//是否全选
    /**
     * Selection code as computed in submitSelection: 1 means all, 0 means some, -1 means none. The
     * intent default is also -1.
     */
    private int selectState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_operator);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        rootLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        // Returning true consumes every touch on rootLlLayout, so those touches go no further.
        rootLlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped operator and keeps the id list in step with it. The contains
                // checks stop an id being added twice, or removed when it is not there.
                Operator operator = operatorData.operators.get(position);
                if (operator.isChecked) {
                    operator.isChecked = false;
                    if (selectedOperatorIds.contains(operatorData.operators.get(position).operatorId)) {
                        selectedOperatorIds.remove(operatorData.operators.get(position).operatorId);
                    }
                } else {
                    operator.isChecked = true;
                    if (!selectedOperatorIds.contains(operatorData.operators.get(position).operatorId)) {
                        selectedOperatorIds.add(operatorData.operators.get(position).operatorId);
                    }
                }


                operatorAdapter.notifyDataSetChanged();

                // Example: with 3 operators and 2 already chosen, checking the third makes the
                // size 3, so the box is checked and allSelected becomes true. Unchecking any one
                // of them then clears both.
                if (selectedOperatorIds.size() == operatorData.operators.size()) {
                    selectAllBox.setChecked(true);
                    allSelected = true;
                } else {
                    allSelected = false;
                    selectAllBox.setChecked(false);
                }
                DLog.debug("select ======", selectedOperatorIds.size() + "");
                DLog.debug("select ======", selectedOperatorIds.toString() + "");
            }
        });
        // The request goes out after the click handlers are in place, but the list itself appears
        // only when the response arrives.
        requestOperators();
    }

    @Override
    public void initListener() {
        // This replaces the empty list created with the object. bindOperators and submitSelection
        // both use this list, so it must be read before the operator response is handled.
        selectedOperatorIds = getIntent().getStringArrayListExtra("operatorId_list");
        selectState = getIntent().getIntExtra("operatorId_all", -1);
        DLog.error("listId ========", selectedOperatorIds.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_operator:
                finish();
                break;
            case R.id.selected_all_btn:            //全选/取消
                // When not everything is selected, the list is rebuilt from scratch with every id,
                // so no stale or duplicate entry can remain. Otherwise each operator is unchecked
                // and its id removed. The checkbox toggles its own checked state, and allSelected
                // is flipped after either branch to match it.
                if (!allSelected) {
                    selectedOperatorIds.clear();
                    for (int i = 0; i < operatorData.operators.size(); i++) {
                        operatorData.operators.get(i).isChecked = true;//改变模型实体对象的是否选中
                        selectedOperatorIds.add(operatorData.operators.get(i).operatorId);
                        operatorAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (int i = 0; i < operatorData.operators.size(); i++) {
                        operatorData.operators.get(i).isChecked = false;
                        selectedOperatorIds.remove(operatorData.operators.get(i).operatorId);
                        operatorAdapter.notifyDataSetChanged();
                    }
                }
                allSelected = !allSelected;
                break;
            case R.id.operator_reset_btn:               //重置
                resetSelection();
                break;
            case R.id.operator_ok_btn:              //确定
                submitSelection();
                break;
        }

    }


    /**
     * Fetches the operator list with an empty parameter map. The loading dialog shown here is
     * dismissed in both the success and the error callback.
     */
    private void requestOperators() {
        showLoadingDialog(0, "");
        HashMap<String, String> params = new HashMap<String, String>();
        GLRequestApi.getInstance().getOperators(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                // 0 binds the list; any other code shows the server message and closes the
                // screen, which has no operators to work on.
                if (responseData.code == 0) {
                    responseData.parseData(APIOperator.class);
                    // operatorData keeps the same operator list the adapter shows. Later edits to
                    // the operators' isChecked flags therefore appear on screen after
                    // notifyDataSetChanged.
                    operatorData = (APIOperator) responseData.parsedData;
                    bindOperators(operatorData.operators);
                } else {
                    showToast(responseData.message);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                showNetworkError(volleyError);
                finish();
            }
        }, params);
    }

    private void submitSelection() {
        DLog.error("listId ===", selectedOperatorIds.toString());
        Intent intent = new Intent();
        // Example: with 5 operators, 5 chosen ids give state 1, 0 ids give -1, and 2 ids give 0.
        if (selectedOperatorIds.size() == operatorData.operators.size()) {
            selectState = 1;
        } else if (selectedOperatorIds.size() == 0) {
            selectState = -1;
        } else {
            selectState = 0;
        }
        // Result code 2 carries the same extra keys that initListener reads, so the caller can
        // pass them straight back when it reopens this screen.
        intent.putExtra("operatorId_all", selectState);
        intent.putExtra("operatorId_list", selectedOperatorIds);
        setResult(2, intent);
        finish();
    }

    private void resetSelection() {
        // This clears the selection on screen only. Nothing reaches the caller until the confirm
        // button is pressed.
        for (int i = 0; i < operatorData.operators.size(); i++) {
            operatorData.operators.get(i).isChecked = false;
            operatorAdapter.notifyDataSetChanged();
        }
        selectedOperatorIds.clear();
        allSelected = false;
        DLog.error("listId ======", selectedOperatorIds.toString());
        selectAllBox.setChecked(false);
    }


    private void bindOperators(ArrayList<Operator> operators) {

        // Only operators whose ids arrived with the intent are marked; all others keep the flag
        // they were parsed with.
        if (selectedOperatorIds.size() != 0) {
            for (int i = 0; i < operators.size(); i++) {
                if (selectedOperatorIds.contains(operators.get(i).operatorId)) {
                    operators.get(i).isChecked = true;

                }
            }
        }

        // The box follows the incoming state code rather than a count of ids, so only state 1
        // checks it.
        if (selectState == 1) {
            selectAllBox.setChecked(true);
            allSelected = true;
        } else {
            allSelected = false;
            selectAllBox.setChecked(false);
        }

        // The adapter is built on the first response and reused after that.
        if (operatorAdapter == null) {
            operatorAdapter = new OperatorAdapter(this, operators);
            operatorListView.setAdapter(operatorAdapter);
        } else {
            operatorAdapter.notifyDataSetChanged();
        }

    }

}
