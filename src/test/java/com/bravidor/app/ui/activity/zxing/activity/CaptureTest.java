/*
 * Tests starting a charge from a pile code, scanned or typed, and where the scan buttons lead
 * while an order is open. The scan path feeds a generated QR preview frame to the shadow of
 * CaptureActivity.cameraInstance, then goes through pile details, the start dialog and the
 * charging screen. confirm waits for the dialog with a given message and presses its positive
 * button. The typed path goes through ChargeOperatorActivity, where one operator has no such pile
 * and another leads to a start refused for low balance.
 */
package com.bravidor.app.ui.activity.zxing.activity;

import static com.bravidor.app.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.charge.BalanceRechargeActivity;
import com.bravidor.app.ui.activity.charge.ChargeOperatorActivity;
import com.bravidor.app.ui.activity.charge.ChargingActivity;
import com.bravidor.app.ui.activity.charge.OrderPayActivity;
import com.bravidor.app.ui.activity.charge.PileDetailsActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J17: scan or type a pile code and start charging; the open-order routing of the scan buttons. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    /** Clicks the positive button of the dialog that shows this message. */
    public static void confirm(String message) {
        // Polls until the latest dialog is showing and its txt_msg contains the message. The
        // message is also the assertion text, so a timeout names the dialog that never came.
        assertTrue(message, Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.txt_msg);
            return msg != null && msg.getText().toString().contains(message);
        }));
        // The click goes to the latest dialog, the one the wait matched.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }


    /** A 640x480 NV21 preview frame whose Y plane holds the QR code in its middle. */
    private static byte[] frame(String code) throws Exception {
        // QRCodeWriter yields a 200x200 matrix in which true marks a dark module.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full-size Y plane followed by a half-size interleaved chroma plane: 640 * 480
        // * 3 / 2 = 460800 bytes.
        byte[] f = new byte[640 * 480 * 3 / 2];
        Arrays.fill(f, (byte) 0xff);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark modules become Y = 0 at row 140 + y and column 220 + x, which centres the
                // code, since (640 - 200) / 2 = 220 and (480 - 200) / 2 = 140.
                if (m.get(x, y)) f[(140 + y) * 640 + 220 + x] = 0;
            }
        }
        return f;
    }

    @Test
    public void scannedCodeStartsChargeAndButtonsRouteOpenOrders() throws Exception {
        MainActivity main = Host.login("13800000001", "abc123");
        main.findViewById(R.id.qrcode_btn).performClick();
        CaptureActivity capture = Host.next(main);
        // Robolectric creates no real surface, so surfaceCreated is called by hand once the
        // container has been laid out, before the camera shadow is used.
        Host.waitFor(() -> capture.findViewById(R.id.capture_container).getWidth() > 0);
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        // Delivers the generated frame as if the camera had captured it. Code 310106001 must lead
        // to the pile details of the station named on the next check.
        shadowOf(CaptureActivity.cameraInstance).invokePreviewCallback(frame("310106001"));
        PileDetailsActivity pile = Host.next(capture);
        assertEquals("站点名称:静安寺充电站", text(pile, R.id.station_name_tv));
        pile.findViewById(R.id.charge_btn).performClick();
        confirm("确定启动充电");
        ChargingActivity charging = Host.next(pile);

        // While a charge is running, the second scan button must show the charging dialog and then
        // reopen the charging screen.
        main.findViewById(R.id.qrcode_sitelist_btn).performClick();
        confirm("正在充电");
        assertTrue(Host.next(main) instanceof ChargingActivity);

        Thread.sleep(1000);
        charging.findViewById(R.id.charging_stop_iv).performClick();
        confirm("结束充电");
        assertTrue(Host.next(charging) instanceof OrderPayActivity);
        // After the stop, with the order unpaid, the scan button must show the unpaid dialog and
        // lead to payment rather than the scanner.
        main.findViewById(R.id.qrcode_btn).performClick();
        confirm("未支付");
        assertTrue(Host.next(main) instanceof OrderPayActivity);
    }

    @Test
    public void typedCodeGoesThroughOperatorAndLowBalanceOffersRecharge() throws Exception {
        MainActivity main = Host.login("13800000003", "qwe456");
        main.findViewById(R.id.qrcode_sitelist_btn).performClick();
        CaptureActivity capture = Host.next(main);
        capture.findViewById(R.id.switch_to_input_ll).performClick();
        capture.findViewById(R.id.input_confirm_btn).performClick();
        assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) capture.findViewById(R.id.edit_input)).setText("310101011");
        capture.findViewById(R.id.input_confirm_btn).performClick();
        // peekNextStartedActivity leaves the intent queued for Host.next, and the copy is kept to
        // rebuild the operator screen later.
        Intent typed = shadowOf(capture).peekNextStartedActivity();
        ChargeOperatorActivity operators = Host.next(capture);
        ListView list = operators.findViewById(R.id.operator_lv);
        // Four operators are listed. Operator 0 has no pile with this code, so the not-found
        // dialog appears and the screen finishes.
        assertTrue(Host.waitFor(() -> list.getCount() == 4));
        shadowOf(list).performItemClick(0);
        confirm("未找到该充电桩");
        assertTrue(operators.isFinishing());

        // A fresh ChargeOperatorActivity is built from the saved intent because the first one has
        // finished.
        operators = Robolectric.buildActivity(ChargeOperatorActivity.class, typed).setup().get();
        ListView list2 = operators.findViewById(R.id.operator_lv);
        Host.waitFor(() -> list2.getCount() == 4);
        shadowOf(list2).performItemClick(2);
        PileDetailsActivity pile = Host.next(operators);
        assertEquals("站点名称:外滩源充电站", text(pile, R.id.station_name_tv));
        pile.findViewById(R.id.charge_btn).performClick();
        confirm("确定启动充电");
        // Two dialogs come in a row: the start confirmation, then the low-balance notice, whose
        // confirm must open BalanceRechargeActivity.
        confirm("余额不足");
        assertTrue(Host.next(pile) instanceof BalanceRechargeActivity);
    }
}
