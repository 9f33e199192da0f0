/*
 * Shows the car brand list and, once a brand is tapped, opens SelectModelsActivity to pick a
 * model, then passes brand and model back to its caller. initListener reads the brand and model
 * ids the caller passed and requests the brand list; showBrands marks the passed brand as checked.
 * A model pick returning result code 201 under request 200 is forwarded by returnResult with the
 * same codes AddCarActivity checks, and this screen closes. Tapping outside the brand panel,
 * response code -1 or a network failure also closes it, without setting a result.
 */
package com.bravidor.app.ui.activity.myself.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APICarBrand;
import com.bravidor.app.bean.CarBrand;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.ui.adapters.BrandAdapter;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectBrandActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLayout;

    LinearLayout rootBrandLayout;

    ListView brandListView;

    private String selectedBrandKey;
    private String selectedModelsKey;
    private String selectedModelsValue;
    private String selectedBrandLogo;

    private APICarBrand apiCarBrand;
    private BrandAdapter brandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置布局内容
        setContentView(R.layout.ac_select_brand);
        //绑定控件
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public void initView() {

    }

    /**
     * 加载事件监听
     */
    @Override
    public void initData() {
        rootLayout.setOnClickListener(this);

        // Consuming every touch on the inner panel keeps taps there from reaching rootLayout's
        // click listener, so only taps outside the panel close the screen.
        rootBrandLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every brand is unchecked before the tapped one is checked, and
                // the adapter then redraws the list.
                for (CarBrand brand : apiCarBrand.brands) {
                    brand.isChecked = false;
                }
                apiCarBrand.brands.get(position).isChecked = true;
                brandAdapter.notifyDataSetChanged();
                selectedBrandKey = apiCarBrand.brands.get(position).key;
                selectedBrandLogo = apiCarBrand.brands.get(position).brandLogo;
                // selectedModelsKey still holds the caller's model id at this point and is passed
                // on to the models screen.
                openModelsSelect();
            }
        });
    }

    @Override
    public void initListener() {
        // Both extras can be null or empty when the caller has no saved car; showBrands then marks
        // no brand.
        selectedBrandKey = getIntent().getStringExtra("brandKey");
        selectedModelsKey = getIntent().getStringExtra("modelsKey");
        requestBrands();
    }

    /**
     * 申请品牌列表
     */
    private void requestBrands() {
        this.showLoadingDialog(0, "");
        HashMap<String, String> params = new HashMap<>();
        GLRequestApi.getInstance().getCarBrands(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoadingDialog();
                        if (response.code == 0) {
                            response.parseData(APICarBrand.class);
                            apiCarBrand = (APICarBrand) response.parsedData;
                            showBrands(apiCarBrand.brands);
                        } else if (response.code == -1) {
                            showToast(response.message);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showNetworkError(error);
                        finish();
                    }
                }, params);
    }
    /**
     * 品牌列表展示
     * @param brands
     */
    private void showBrands(ArrayList<CarBrand> brands) {
        DLog.error(simpleName, "brandKey == " + selectedBrandKey);
        // Marks every brand whose key equals the passed key; with a blank key none is marked.
        if (!StringUtil.isBlank(selectedBrandKey)) {
            for (int i = 0; i < brands.size(); i++) {
                if (selectedBrandKey.equals(brands.get(i).key)) {
                    brands.get(i).isChecked = true;
                }
            }
        }
        // The adapter is created once around this list; later calls only notify it to redraw.
        if (brandAdapter == null) {
            brandAdapter = new BrandAdapter(this, brands);
            brandListView.setAdapter(brandAdapter);
        } else {
            brandAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 车型选择
     */
    private void openModelsSelect() {
        Intent intent = new Intent(this, SelectModelsActivity.class);
        intent.putExtra("modelsKey", selectedModelsKey);
        intent.putExtra("brandKey", selectedBrandKey);
        startActivityForResult(intent, 200);
    }
    /**
     * 页面回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the models screen, keeps this screen open with
        // the tapped brand still checked.
        if (requestCode == 200 && resultCode == 201) {
            selectedModelsKey = data.getStringExtra("modelsKey");
            selectedModelsValue = data.getStringExtra("modelsValue");
            returnResult();
        }
    }
    /**
     * 返回车型选择
     */
    private void returnResult() {
        DLog.error(simpleName, "SelectBrandActivity  :    brandKey ====  " + selectedBrandKey + "   modelsKey === " + selectedModelsKey);
        Intent intent = new Intent();
        intent.putExtra("brandKey", selectedBrandKey);
        intent.putExtra("modelsKey", selectedModelsKey);
        intent.putExtra("modelsValue", selectedModelsValue);
        intent.putExtra("brandLogo", selectedBrandLogo);
        // 201 is the result code AddCarActivity checks; brandLogo comes from the tapped brand,
        // while modelsKey and modelsValue come from the models screen's result.
        setResult(201, intent);
        finish();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only rootLayout has this screen as its click listener, so every click reaching here
            // closes the screen.
            case R.id.root_brand:
                finish();
                break;
            default:
                break;
        }
    }
}
