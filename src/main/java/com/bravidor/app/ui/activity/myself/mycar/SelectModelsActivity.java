/*
 * Lets the user pick a car model of one brand and hands the choice back to the caller.
 * initListener reads the brand key and the currently chosen model key from the starting intent,
 * then calls requestModels. requestModels posts the brand id and, on success, passes the parsed
 * model list to showModels, which pre-checks the current model and fills the list. Tapping a row
 * returns that model's key and value with result code 201. Tapping the outer layout, an error code
 * of -1 or a failed request closes the screen without setting a result.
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
import com.bravidor.app.bean.APIModel;
import com.bravidor.app.bean.Model;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ModelsBean;
import com.bravidor.app.ui.adapters.ModelsAdapter;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectModelsActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLayout;
    LinearLayout rootTouchLayout;
    ListView modelsListView;
    private String selectedModelKey;
    private ModelsAdapter modelsAdapter;
    private ArrayList<String> modelList= new ArrayList<>();
    private String brandId;
    private APIModel apiModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_select_models);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    /**
     * Puts the model's key and value into the modelsKey and modelsValue extras and closes with
     * result code 201; modelsKey is the same extra name initListener reads the preselection from.
     */
    private void returnSelectedModel(Model model){
        Intent intent = new Intent();
        intent.putExtra("modelsKey", model.key);
        intent.putExtra("modelsValue", model.value);
        setResult(201, intent);
        finish();
    }

    /**
     * Marks as checked each model whose key equals selectedModelKey; a blank key marks nothing.
     * The adapter is created and attached on the first call only, and later calls just tell the
     * existing adapter to redraw.
     */
    private void showModels(ArrayList<Model> list){
        DLog.error(simpleName, "SelectModelsActivity  modelsKey == "+selectedModelKey);
        if(!StringUtil.isBlank(selectedModelKey)){
            for (int i=0; i<list.size(); i++){
                if(selectedModelKey.equals(list.get(i).key)){
                    list.get(i).isChecked = true;
                }
            }
        }
        if(modelsAdapter == null){
            modelsAdapter = new ModelsAdapter(this, list);
            modelsListView.setAdapter(modelsAdapter);
        }else{
            modelsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the loading dialog and sends the brand id as a JSON ModelsBean under the single form
     * key data. Both callbacks dismiss the dialog, and a response code other than 0 or -1 leaves
     * the screen open with no list.
     */
    private void requestModels(){

        showLoadingDialog(0, "");
        HashMap<String, String> keyMap = new HashMap<>();
        ModelsBean modelsBean = new ModelsBean();
        modelsBean.brandId = brandId;
        keyMap.put("data", JsonUtil.toJson(modelsBean));

        GLRequestApi.getInstance().getCarModels(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if(responseData.code == 0){
                    responseData.parseData(APIModel.class);
                    // apiModel is kept because the item click listener reads the tapped model from
                    // apiModel.models by position, and those positions line up with the adapter
                    // rows built from that same list.
                    apiModel = (APIModel) responseData.parsedData;
                    showModels(apiModel.models);
                }else if(responseData.code == -1){
                    // 请求失败
                    showToast(responseData.message);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
                finish();
            }
        }, keyMap);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        rootLayout.setOnClickListener(this);
        // rootTouchLayout 阻碍事件传递， 使其只接收来自rootTouchLayout自身的触碰事件， 不再传递给rootLayout处理
        rootTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        modelsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's tag is expected to be a ModelsAdapter.ViewHolder; its checkbox is
                // toggled just before returnSelectedModel finishes the activity.
                ModelsAdapter.ViewHolder holder = (ModelsAdapter.ViewHolder)view.getTag();
                holder.checkBox.toggle();
                returnSelectedModel(apiModel.models.get(position));
            }
        });
    }

    @Override
    public void initListener() {

        // brandKey selects which brand's models are fetched; modelsKey holds the previously chosen
        // model that showModels pre-checks.
        Intent intent = getIntent();
        brandId = intent.getStringExtra("brandKey");
        selectedModelKey = intent.getStringExtra("modelsKey");
        requestModels();
    }

    @Override
    public void onClick(View v) {

        // Only the outer root_models layout is registered with this listener, so a click outside
        // the inner layout closes the screen and any other id is ignored.
        switch (v.getId()){
            case R.id.root_models:
                finish();
                break;
            default:
                break;
        }
    }
}
