package com.bravidor.app.ui.adapters;

import android.content.Context;

import com.bravidor.app.bean.Operator;

import java.util.ArrayList;

/**
 * Operators to charge a typed pile code with: the same rows as the operator filter, the check box
 * mirroring isChecked. The caller's list is kept.
 */
public class ChargeOperatorAdapter extends OperatorAdapter {

    public ChargeOperatorAdapter(Context context, ArrayList<Operator> operators) {
        super(context, operators);
    }
}
