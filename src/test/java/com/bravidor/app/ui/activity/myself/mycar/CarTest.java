/*
 * Checks AddCarActivity, opened from the mine tab, against the test server Host starts once per
 * class. For an account that already has a car, the saved fields are read back. For an account
 * with none, the test sees the empty-state toast. It then presses save after filling each field,
 * to get the message for the next missing one. Brand and model are chosen through
 * SelectBrandActivity and SelectModelsActivity, and the plate's province prefix comes from a
 * popup. A freshly built AddCarActivity must then show the stored values. submit clears toasts
 * before each press, so each check sees only the message of that press.
 */
package com.bravidor.app.ui.activity.myself.mycar;

import static com.bravidor.app.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.myself.MyCarInfoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My car: the saved car read back, brand/model/location from the server, the field checks, save and reopen. */
@RunWith(RobolectricTestRunner.class)
public class CarTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void savedCarIsReadBack() throws Exception {
        AddCarActivity car = openFromMineTab("13800000001", "abc123");
        // The model arrives from the server, so the test waits for it before reading the other
        // fields.
        assertTrue(Host.waitFor(() -> "e6".equals(text(car, R.id.car_model_tv))));
        assertEquals("LGXCE4CB0H0000001", text(car, R.id.car_frame_number_et));
        assertEquals("TYC0000001", text(car, R.id.car_engine_number_et));
        assertEquals("沪", text(car, R.id.short_name_tv));
        assertEquals("A12345", text(car, R.id.car_plate_number_et));

        // MyCarInfoActivity must show the title extra from its starting intent in its title bar.
        MyCarInfoActivity info = Robolectric.buildActivity(MyCarInfoActivity.class,
                new Intent().putExtra("title", "我的爱车")).setup().get();
        assertEquals("我的爱车", ((TextView) info.findViewById(R.id.news_title).findViewById(R.id.tbv_title)).getText().toString());
    }

    @Test
    public void newCarChecksEachFieldThenSavesAndReopens() throws Exception {
        AddCarActivity car = openFromMineTab("13800000003", "qwe456");
        assertTrue(Host.toastIs("您还未添加过爱车信息，请添加"));
        submit(car, "请选择爱车车型");

        car.findViewById(R.id.car_model_rl).performClick();
        SelectBrandActivity brand = Host.next(car);
        ListView brands = (ListView) brand.findViewById(R.id.brand_lv);
        // The brand list must lay out four children and item 1 is picked; in the model list of
        // two, item 0 is picked.
        assertTrue(Host.waitFor(() -> brands.getChildCount() == 4));
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        SelectModelsActivity model = Host.next(brand);
        ListView models = (ListView) model.findViewById(R.id.models_lv);
        assertTrue(Host.waitFor(() -> models.getChildCount() == 2));
        models.performItemClick(models.getChildAt(0), 0, 0);
        // Results travel back from model to brand, then from brand to car, so the chosen model
        // reaches the car screen.
        Host.deliver(model, brand);
        Host.deliver(brand, car);
        assertEquals("Model 3", text(car, R.id.car_model_tv));

        submit(car, "请填写爱车车架号码");
        ((EditText) car.findViewById(R.id.car_frame_number_et)).setText("5YJ3E1EA7JF000001");
        submit(car, "请填写爱车发动机号码");
        ((EditText) car.findViewById(R.id.car_engine_number_et)).setText("ENG0001");
        submit(car, "请选择爱车车牌所属地");
        car.findViewById(R.id.short_name_ll).performClick();
        // The province picker is a popup window. Clicking its view tagged L2 must set the short
        // name checked next.
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("L2").performClick();
        assertEquals("京", text(car, R.id.short_name_tv));
        submit(car, "请填写爱车车牌号");
        ((EditText) car.findViewById(R.id.car_plate_number_et)).setText("A1234");
        // A five-character plate is rejected. The lowercase six-character one is accepted, and the
        // next screen reads it back in upper case.
        submit(car, "车牌号不正确");
        ((EditText) car.findViewById(R.id.car_plate_number_et)).setText("b54321");
        submit(car, "保存成功");

        // A newly built screen must show the saved model, province, plate and engine number.
        AddCarActivity again = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> "Model 3".equals(text(again, R.id.car_model_tv))));
        assertEquals("京", text(again, R.id.short_name_tv));
        assertEquals("B54321", text(again, R.id.car_plate_number_et));
        assertEquals("ENG0001", text(again, R.id.car_engine_number_et));
    }

    private static AddCarActivity openFromMineTab(String phone, String password) throws Exception {
        MainActivity main = Host.login(phone, password);
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.niv_car_info).performClick();
        return Host.next(main);
    }

    private static void submit(AddCarActivity car, String message) {
        ShadowToast.reset();
        car.findViewById(R.id.car_info_btn).performClick();
        // The expected message also serves as the assertion text, so a failure names the toast
        // that was missing.
        assertTrue(message, Host.toastIs(message));
    }

}
