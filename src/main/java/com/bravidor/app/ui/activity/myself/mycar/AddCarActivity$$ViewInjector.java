/*
 * Binds the thirteen views of the add-car screen to AddCarActivity's package-private fields and
 * clears them again. ButterKnife.inject(this) in AddCarActivity.onCreate leads to inject, which
 * looks up each id in source, casts the view to the field's declared widget type and assigns it.
 * reset nulls the same thirteen fields so the activity no longer holds its views. inject can only
 * succeed after the layout holding these ids is set, which is why onCreate calls setContentView
 * first.
 */
package com.bravidor.app.ui.activity.myself.mycar;

import com.bravidor.app.R;

/**
 * Binder for AddCarActivity. findRequiredView throws if an id is missing from the inflated layout.
 * The quoted field names appear only in that error message.
 */
public class AddCarActivity$$ViewInjector {
    /**
     * Each cast assumes the layout uses that widget class at that id; any other class there fails
     * with a ClassCastException rather than the missing-view error.
     */
    public static void inject(butterknife.ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.mycar.AddCarActivity target, Object source) {
        target.carTypeLayout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.car_type_rl, "field 'carTypeLayout'");
        target.carTypeText = (android.widget.TextView) finder.findRequiredView(source, R.id.car_type_tv, "field 'carTypeText'");
        target.carModelLayout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.car_model_rl, "field 'carModelLayout'");
        // The layout must use the app's own CircleImageView at brand_civ, because AddCarActivity
        // loads the brand logo into it through ImageLoader.
        target.brandImage = (com.bravidor.app.views.CircleImageView) finder.findRequiredView(source, R.id.brand_civ, "field 'brandImage'");
        target.carModelText = (android.widget.TextView) finder.findRequiredView(source, R.id.car_model_tv, "field 'carModelText'");
        target.frameNumberEdit = (android.widget.EditText) finder.findRequiredView(source, R.id.car_frame_number_et, "field 'frameNumberEdit'");
        // The two q_ ids are the help icons beside the frame and engine number inputs;
        // AddCarActivity.onClick opens a tip image dialog for each.
        target.frameNumberIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.q_car_frame_number_iv, "field 'frameNumberIcon'");
        target.engineNumberEdit = (android.widget.EditText) finder.findRequiredView(source, R.id.car_engine_number_et, "field 'engineNumberEdit'");
        target.engineNumberIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.q_car_engine_number_iv, "field 'engineNumberIcon'");
        target.shortNameLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.short_name_ll, "field 'shortNameLayout'");
        target.shortNameText = (android.widget.TextView) finder.findRequiredView(source, R.id.short_name_tv, "field 'shortNameText'");
        target.plateNumberEdit = (android.widget.EditText) finder.findRequiredView(source, R.id.car_plate_number_et, "field 'plateNumberEdit'");
        target.submitButton = (android.widget.Button) finder.findRequiredView(source, R.id.car_info_btn, "field 'submitButton'");
    }

    /**
     * After this runs, any code that touches the thirteen fields, such as a late network callback
     * in AddCarActivity, finds them null.
     */
    public static void reset(com.bravidor.app.ui.activity.myself.mycar.AddCarActivity target) {
        target.carTypeLayout = null;
        target.carTypeText = null;
        target.carModelLayout = null;
        target.brandImage = null;
        target.carModelText = null;
        target.frameNumberEdit = null;
        target.frameNumberIcon = null;
        target.engineNumberEdit = null;
        target.engineNumberIcon = null;
        target.shortNameLayout = null;
        target.shortNameText = null;
        target.plateNumberEdit = null;
        target.submitButton = null;
    }
}
