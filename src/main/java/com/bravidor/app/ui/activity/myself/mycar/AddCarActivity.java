/*
 * Lets the user fill in and save their car: at start it fetches the saved car from the server and
 * fills the form, and each tap goes through onClick to a car-type bottom sheet, the brand and
 * model picker chain, help-image dialogs or the plate-location popup. Choices and fetched values
 * live in the private string fields, which checkInput refreshes from the edit texts, checks in a
 * fixed order and hands to submitCarInfo for the save request. Brand and model come back through
 * onActivityResult with request code 200 and result code 201, which SelectBrandActivity sets. The
 * location list is fetched only when needed and kept in locationResponse for later popups.
 */
package com.bravidor.app.ui.activity.myself.mycar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APICarInfo;
import com.bravidor.app.bean.APILoction;
import com.bravidor.app.bean.BottomType;
import com.bravidor.app.bean.Location;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.CarInfoBean;
import com.bravidor.app.ui.dialogFragments.BottomDialog;
import com.bravidor.app.ui.dialogFragments.ImageDialog;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.FloatView;
import com.bravidor.app.views.UpperCaseTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCarActivity extends BaseActivity implements View.OnClickListener, BottomDialog.OnSheetItemClickListener {

    /**
     * Written by AddCarActivity$$ViewInjector.inject, so these fields must stay non-private and
     * non-final for that binder to assign them.
     */
    RelativeLayout carTypeLayout;
    TextView carTypeText;
    RelativeLayout carModelLayout;
    CircleImageView brandImage;
    TextView carModelText;
    EditText frameNumberEdit;
    ImageView frameNumberIcon;
    EditText engineNumberEdit;
    ImageView engineNumberIcon;
    LinearLayout shortNameLayout;
    TextView shortNameText;
    EditText plateNumberEdit;
    Button submitButton;

    private PopupWindow locationPopup;
    private FloatView locationFloatView;
    /**
     * Display name of the model picked in the brand and model screens; it is only used to set
     * carModelText.
     */
    private String selectedModelsValue;

    /**
     * Stays empty until fillCarInfo copies the server's id, so a save with no fetched car sends an
     * empty carId, while a save after a successful fetch sends the existing id.
     */
    private String carId = "";
    /**
     * Starts at 1, matching the first BottomType code in initCarTypes; onItemClick and fillCarInfo
     * overwrite it.
     */
    private int carType = 1;
    private String carModelId = "";
    private String carModelName = "";
    private String carVin = "";
    private String carEngineNo = "";
    /**
     * Set from the server record, the location popup, or the first entry of the location list;
     * checkInput requires the id and puts the name in front of the plate for validation.
     */
    private String licenseLocationId = "";
    private String licenseLocationName = "";
    private String licensePlate = "";
    private String brandId = "";//品牌编号
    private String brandLogo = "";//品牌logo

    private APICarInfo carInfoResponse;
    private ArrayList<BottomType> carTypeList;
    /**
     * Kept after the first successful location fetch so later taps on the location row open the
     * popup without another request.
     */
    private APILoction locationResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.inject, otherwise findRequiredView finds
        // none of the ids.
        setContentView(R.layout.ac_add_car_info);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public void initView() {

    }

    /**
     * 事件监听
     */
    @Override
    public void initData() {
        // Every clickable view routes to onClick. Each input gets its own UpperCaseTextWatcher bound
        // to that field.
        carTypeLayout.setOnClickListener(this);
        carModelLayout.setOnClickListener(this);
        frameNumberIcon.setOnClickListener(this);
        engineNumberIcon.setOnClickListener(this);
        shortNameLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        frameNumberEdit.addTextChangedListener(new UpperCaseTextWatcher(frameNumberEdit));
        engineNumberEdit.addTextChangedListener(new UpperCaseTextWatcher(engineNumberEdit));
        plateNumberEdit.addTextChangedListener(new UpperCaseTextWatcher(plateNumberEdit));
    }

    @Override
    public void initListener() {
        // The type list is built before the car info request, so the bottom sheet has both entries
        // even if that request fails.
        this.initCarTypes();
        this.requestCarInfo();
    }

    /**
     * 车牌归属地
     * @param locations
     */
    private void showLocationPopup(ArrayList<Location> locations) {
        // A new FloatView and PopupWindow are built on every call, and the view is given the
        // current licenseLocationId.
        locationFloatView = new FloatView(this, locations, licenseLocationId);
        locationFloatView.setOnCheckedListener(new FloatView.OnCheckedItemListener() {
            @Override
            public void onItemChecked(String key, String value) {
                // In this callback key becomes the shown name and value becomes the id; dismiss
                // then fires the listener below that restores window opacity.
                shortNameText.setText(key);
                licenseLocationName = key;
                licenseLocationId = value;
                locationPopup.dismiss();
            }
        });
        // Passing true makes the popup focusable, so it takes touches and the back key while open.
        locationPopup = new PopupWindow(locationFloatView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        locationPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The activity window is dimmed to half opacity before showing; only the dismiss listener
        // sets it back to 1, so every close path must go through dismiss.
        setWindowAlpha(0.5f);
        locationPopup.setAnimationStyle(R.style.popupAnimation);
        locationPopup.showAtLocation(shortNameText, Gravity.BOTTOM, 0, 0);
        locationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }
    /**
     * 车牌归属地请求
     */
    private void requestLocations( final boolean showPopup) {
        showLoadingDialog(0, "");
        HashMap<String, String> params = new HashMap<>();
        GLRequestApi.getInstance().getLicenseLocations(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoadingDialog();
                        // Only codes 0 and -1 are handled; any other code just closes the loading
                        // dialog with no message.
                        if (response.code == 0) {
                            response.parseData(APILoction.class);
                            locationResponse = (APILoction) response.parsedData;
                            // A null or empty list stops here with a toast; because onClick also
                            // checks for an empty list, the next tap on the row sends the request
                            // again.
                            if (locationResponse == null || locationResponse.locations.size() ==0){
                                showToast("归属地查询为空");
                                return;
                            }
                            if (showPopup) {
                                showLocationPopup(locationResponse.locations);
                            } else {
                                // Default choice: entry 0's value becomes the shown name and its
                                // key becomes the id, the reverse of the popup callback's key and
                                // value roles.
                                shortNameText.setText(locationResponse.locations.get(0).value);
                                licenseLocationId = locationResponse.locations.get(0).key;
                                licenseLocationName = locationResponse.locations.get(0).value;
                            }
                        } else if (response.code == -1) {
                            showToast(response.message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showNetworkError(error);
                    }
                }, params);
    }
    /**
     * 查询用户车辆信息
     */
    private void requestCarInfo() {
        showLoadingDialog(0, "");
        HashMap<String, String> params = new HashMap<>();
        GLRequestApi.getInstance().getCarInfo(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoadingDialog();
                        if (response.code == 0) {
                            response.parseData(APICarInfo.class);
                            carInfoResponse = (APICarInfo) response.parsedData;
                            // The parsed result goes on as is, and fillCarInfo treats null as no
                            // saved car yet.
                            fillCarInfo(carInfoResponse);
                        } else if (response.code == -1) {
                            showToast(response.message);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showNetworkError(error);
                    }
                }, params);
    }
    /**
     * 用户已建立车辆信息的填写
     * @param carInfoResponse
     */
    private void fillCarInfo(APICarInfo carInfoResponse) {
        // Null means no saved car: only a prompt toast appears, every field keeps its default and
        // no location is requested.
        if (carInfoResponse == null){
            showToast("您还未添加过爱车信息，请添加");
        }else {
            carId = carInfoResponse.carId;
            carType = carInfoResponse.carType;
            brandLogo = carInfoResponse.brandLogo;
            brandId = carInfoResponse.brandId;
            carModelId = carInfoResponse.carModelId;
            carModelName = carInfoResponse.carModelName;
            carVin = carInfoResponse.carVin;
            carEngineNo = carInfoResponse.carEngineNo;
            licenseLocationId = carInfoResponse.licenseLocationId;
            licenseLocationName = carInfoResponse.licenseLocationName;
            licensePlate = carInfoResponse.licensePlate;

            //车型
            if (carType == 1){
                carTypeText.setText("小型汽车");
            }else {
                carTypeText.setText("大型汽车");
            }
            //车型
            if (!StringUtil.isBlank(carModelName)){
                carModelText.setText(carModelName);
                carModelText.setHint(null);
            }
            //logo
            if (!StringUtil.isBlank(brandLogo)){
                ImageLoader.getInstance().displayImage(brandLogo, brandImage);
            }
            //车架号
            if (!StringUtil.isBlank(carVin)){
                frameNumberEdit.setText(carVin);
                // Puts the cursor after the filled frame number so typing continues at its end.
                frameNumberEdit.setSelection(carVin.length());
            }
            //发动机号
            if (!StringUtil.isBlank(carEngineNo)){
                engineNumberEdit.setText(carEngineNo);
            }
            //车牌号码
            if (!StringUtil.isBlank(licensePlate)){
                plateNumberEdit.setText(licensePlate);
            }
            //车牌归属地
            if (StringUtil.isBlank(licenseLocationId)&&StringUtil.isBlank(licenseLocationName)){
                requestLocations(false);
            }else {
                shortNameText.setText(licenseLocationName);
            }
        }
    }
    /**
     * 初始化车辆类型
     */
    private void initCarTypes() {
        // The list is reused and cleared each time, so repeated calls still leave exactly two
        // entries, with codes 1 and 2.
        if (carTypeList == null){
            carTypeList = new ArrayList<>();
        }
        carTypeList.clear();
        carTypeList.add(new BottomType(1, "小型汽车"));
        carTypeList.add(new BottomType(2, "大型汽车"));
    }
    /**
     * 打开品牌选则页
     */
    private void openBrandSelect() {
        // Current brand and model ids travel as brandKey and modelsKey so the picker can mark
        // them; request code 200 is what onActivityResult matches.
        Intent intent = new Intent(this, SelectBrandActivity.class);
        intent.putExtra("brandKey", brandId);
        intent.putExtra("modelsKey", carModelId);
        startActivityForResult(intent, 200);
    }
    /**
     * 设置窗口透明度
     * @param bgAlpha
     */
    public void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 while the location popup is open and
        // 1 after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * 车辆类型选取 单项点击
     * @param type
     */
    @Override
    public void onItemClick(BottomType type) {
        // The chosen code becomes carType, which submitCarInfo sends; since the sheet lists
        // carTypeList, it is 1 or 2.
        carTypeText.setText(type.text);
        carType = type.code;
    }
    /**
     * 页面回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 201 result under request 200 is applied; a back press or any other result leaves
        // the earlier brand and model in place.
        if (requestCode == 200 && resultCode == 201) {
                 brandId = data.getStringExtra("brandKey");
                 carModelId = data.getStringExtra("modelsKey");
                 selectedModelsValue = data.getStringExtra("modelsValue");
                 brandLogo  =  data.getStringExtra("brandLogo");
                carModelText.setText(selectedModelsValue);
                carModelText.setHint(null);
            // Both ImageLoader caches are emptied for the whole app, not only the logo, before the
            // new logo loads with img_default as its placeholder.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            if (!StringUtil.isBlank(brandLogo)){
                ImageLoader.getInstance().displayImage(brandLogo,brandImage, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
            }
                DLog.error(simpleName, "AddCarActivity:    brandKey ====  " + brandId + "   modelsKey === " + carModelId + "   brandLogo === " + brandLogo);
            }
        }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.car_type_rl://点击车辆类型选择
                // The sheet lists carTypeList and reports the chosen entry back through this
                // activity's onItemClick.
                new BottomDialog(this)
                        .build()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setItems(carTypeList)
                        .setItemClickListener(this)
                        .show();
                break;
            case R.id.car_model_rl://点击车型选择
                openBrandSelect();
                break;
            case R.id.q_car_frame_number_iv:
                // The frame and engine icons open the same kind of dialog, differing only in the
                // tip image shown.
                ImageDialog imageDialog1 = new ImageDialog(this);
                imageDialog1.setTipImage(R.drawable.chejiahao);
                imageDialog1.setCanceledOnTouchOutside(true);
                imageDialog1.setCancelable(true);
                imageDialog1.show();
                break;
            case R.id.q_car_engine_number_iv:
                ImageDialog imageDialog2 = new ImageDialog(this);
                imageDialog2.setTipImage(R.drawable.fadongjihao);
                imageDialog2.setCanceledOnTouchOutside(true);
                imageDialog2.setCancelable(true);
                imageDialog2.show();
                break;
            case R.id.short_name_ll://归属地点击
                // The cached list is reused when it has entries; otherwise a request is sent and
                // its handler opens the popup.
                if (locationResponse == null || locationResponse.locations.size() == 0) {
                    requestLocations(true);
                } else {
                    showLocationPopup(locationResponse.locations);
                }
                break;
            case R.id.car_info_btn:
                checkInput();
                break;

            default:
                break;
        }
    }
    /**
     * 输入处理
     */
    private void checkInput() {
        // Trimmed input is stored in the fields before any check, so the fields hold the trimmed
        // text even when validation fails.
        carVin = frameNumberEdit.getText().toString().trim();
        carEngineNo = engineNumberEdit.getText().toString().trim();
        licensePlate = plateNumberEdit.getText().toString().trim();

        // Checks stop at the first failure, in this order: model, frame number, engine number,
        // location, plate, then plate format; a failure shows one toast and sends nothing.
        if (StringUtil.isBlank(carModelId)) {
            showToast("请选择爱车车型");
        } else if (StringUtil.isBlank(carVin)) {
            showToast("请填写爱车车架号码");
        } else if (StringUtil.isBlank(carEngineNo)) {
            showToast("请填写爱车发动机号码");
        } else if (StringUtil.isBlank(licenseLocationId)) {
            showToast("请选择爱车车牌所属地");
        } else if (StringUtil.isBlank(licensePlate)) {
            showToast("请填写爱车车牌号");
        } else if (StringUtil.isBlank(carEngineNo)) {
            showToast("发动机号码不合法");
        } else if (!StringUtil.isValidPlateNumber(licenseLocationName + licensePlate)) {
            showToast("车牌号不正确");
        } else {
            this.submitCarInfo();
        }
    }
    /**
     * 上传车辆信息
     */
    private void submitCarInfo() {
        showLoadingDialogTimed("");
        HashMap<String, String> params = new HashMap<>();
        // Only the car id, type, model id, frame number, engine number, location id and plate go
        // into the bean; brand id, logo and location name are not sent.
        CarInfoBean bean = new CarInfoBean();
        bean.carId = this.carId;
        bean.carType = this.carType;
        bean.carModelId = this.carModelId;
        bean.carVin = this.carVin;
        bean.carEngineNo = this.carEngineNo;
        bean.licenseLocationId = this.licenseLocationId;
        bean.licensePlate = this.licensePlate;
        // The whole bean goes as one JSON string under the single form key data.
        params.put("data", JsonUtil.toJson(bean));
        GLRequestApi.getInstance().saveCarInfo(
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        dismissLoadingDialog();
                        // The server's message shows whether or not it saved, and the screen stays open.
                        showToast(response.message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        showNetworkError(error);
                    }
                }, params);
    }
}
