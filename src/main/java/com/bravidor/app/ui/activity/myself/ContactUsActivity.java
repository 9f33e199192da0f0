/*
 * Contact screen that loads the customer-service phone number from the server and dials it when
 * tapped. It also shows the installed version name and checks for updates on request. An update
 * found by checkVersionUpdate leads to a confirm dialog. Confirming starts UpdateService with the
 * download URL. While that service is running, tapping the update item shows a timed loading
 * dialog instead of checking again.
 */
package com.bravidor.app.ui.activity.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIServiceTel;
import com.bravidor.app.bean.APIUpdate;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.UpdateBean;
import com.bravidor.app.service.UpdateService;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.AppDeviceUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.ItemView;

import java.util.HashMap;

/*
    联系我们

*/
public class ContactUsActivity extends BaseActivity {

        TextView telTextView;
        ItemView updateItem;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.ac_contact_us);
            // Views are bound before super.onCreate, so they are set by the time the base class's
            // onCreate runs.
            ButterKnife.inject(this);
            super.onCreate(savedInstanceState);

            applyDefaultTint();
        }

        @Override
        public void initView() {

        }

        private void showUpdateDialog(final APIUpdate update) {
        // Continue starts a background download through UpdateService, keyed by "Key_Down_Url";
        // the second listener makes cancel a no-op.
        DialogHelper.showContinueDialog(this, "温馨提示", "有新版本" + update.version,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("开始后台下载...");
                        String url = update.updateUrl;

                        Intent intent = new Intent(
                                ContactUsActivity.this,
                                UpdateService.class);
                        intent.putExtra(
                                "Key_Down_Url",
                                url);
                        startService(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    private void requestServiceTel() {
            // The dialog is dismissed in both callbacks, so it stays up until the request finishes
            // either way.
            showLoadingDialog(0, "");
            HashMap<String, String> params = new HashMap<String, String>();
            GLRequestApi.getInstance().getServiceTel(new Response.Listener<ResponseData>() {
                @Override
                public void onResponse(ResponseData response) {
                    dismissLoadingDialog();
                    // Code 0 fills in the number; -1 shows the server message; any other code
                    // leaves the text unchanged with no feedback.
                    if (0 == response.code) {
                        response.parseData(APIServiceTel.class);
                        String serviceTel = ((APIServiceTel) response.parsedData).serviceTel;
                        telTextView.setText(serviceTel);
                    } else if (-1 == response.code) {
                        showToast(response.message);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoadingDialog();
                    showNetworkError(error);
                }
            }, params);
        }

        private void checkUpdate() {
        HashMap<String, String> params = new HashMap<String, String>();
        UpdateBean updateBean = new UpdateBean();
        // Sends the installed version name so the server can decide whether a newer build exists.
        updateBean.version = AppDeviceUtil.getVersionName(this);
        params.put("data", JsonUtil.toJson(updateBean));
        GLRequestApi.getInstance().checkVersionUpdate(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                if (0 == response.code) {
                    response.parseData(APIUpdate.class);
                    APIUpdate apiUpdate = (APIUpdate) response.parsedData;
                    //有更新
                    if (null != apiUpdate && !TextUtils.isEmpty(apiUpdate.updateUrl)) {
                        showUpdateDialog(apiUpdate);
                    } else {//当前是最新版本无需更新
                        showToast("当前已是最新版本无需更新");
                    }

                } else if (-1 == response.code) {
                    showToast(response.message);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError(error);
            }
        }, params);

    }
        @Override
        public void initData() {
            telTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tel=telTextView.getText().toString().trim();
                    // ACTION_DIAL opens the dialer with the trimmed number filled in and does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            });
            updateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevents a second check, and a second download, while UpdateService is
                    // already running.
                    if (BuProcessor.isServiceRunning(ContactUsActivity.this,UpdateService.class)) {
                        showLoadingDialogTimed("正在下载更新");
                    } else {
                        checkUpdate();
                    }
                }
            });
        }

        @Override
        public void initListener() {
            // Shows the installed version on the update row, then fetches the service number.
            updateItem.setRightText(AppDeviceUtil.getVersionName(this));
            requestServiceTel();
        }
    }
