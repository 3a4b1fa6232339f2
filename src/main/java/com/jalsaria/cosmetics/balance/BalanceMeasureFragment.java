/*
 * Shows one body-composition measurement in a fragment: each measured value goes into its own
 * view, and a second line per metric shows a reference text built from the measurement plus the
 * person's sex, height and age. The layout is inflated and bound once in onCreate and kept in
 * rootView, so setMeasure and refresh can write to the views before or between onCreateView calls,
 * but only after onCreate has run. setPeople derives realAge from the birthday and refresh reads
 * it, so a person should be set before refresh for the metabolism reference to use the right age.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.balance.BalanceMeasureEntity;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BalanceMeasureFragment extends BaseFragment {
    private Activity activity;
    private View rootView;

    private TextView bmiText;// 身体质量指数
    private TextView bmiSizeText;

    private BalanceBigSmallView lifeView; // 基础代谢
    private TextView lifeSizeText;
    private BalanceBigSmallView waterView; // 水分
    private TextView waterSizeText;

    private TextView ageText;
    private TextView ageSizeText;

    private BalanceBigSmallView muscleView; // 骨骼肌
    private TextView muscleSizeText;
    private BalanceBigSmallView boneView; // 骨量
    private TextView boneSizeText;

    private BalanceMeasureEntity measureEntity;
    private BalancePeopleListEntity peopleEntity;
    /**
     * Whole years between the birth year and the current year, from the years alone, so a person
     * whose birthday falls later this year already counts one year older; stays 0 until setPeople
     * gets a non-null person.
     */
    private int realAge;

    /**
     * The argument is kept in the fragment's arguments bundle under "type", which Android restores
     * when it recreates the fragment.
     */
    public static BalanceMeasureFragment newInstance(String param1) {
        BalanceMeasureFragment fragment = new BalanceMeasureFragment();
        Bundle args = new Bundle();
        args.putString("type", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPeople(BalancePeopleListEntity people) {
        this.peopleEntity = people;
        computeRealAge();
    }

    /**
     * Stores the measurement for a later refresh and writes its values at once, which needs the
     * views bound in onCreate.
     */
    public void setMeasure(BalanceMeasureEntity measure) {
        this.measureEntity = measure;
        showMeasure(measure);
    }

    /**
     * Only the reference lines are recomputed here; the measured values themselves are written by
     * setMeasure.
     */
    public void refresh() {
        updateDetails();
    }

    /**
     * 计算用户真实年龄
     */
    private void computeRealAge() {
        // A null person leaves realAge as it was.
        if (peopleEntity != null) {
            String birthday = peopleEntity.getPeople_birthday();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // If the birthday fails to parse, the birth year is taken as this value rather than
            // keeping the previous realAge.
            int selectYear = 1970;
            try {
                Date date;
                date = formatter.parse(birthday);
                Calendar calendarSelect = new GregorianCalendar();
                calendarSelect.clear();
                calendarSelect.setTime(date);
                int yearSelect = calendarSelect.get(Calendar.YEAR);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                selectYear = yearSelect;
                Logger.log("BalanceMeasureFragment", "---realAge = " + (year - yearSelect));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Example: a birth year parsed as ten years before the current one gives realAge 10,
            // whatever the month and day of the birthday.
            realAge = Calendar.getInstance().get(Calendar.YEAR) - selectYear;
        }
    }

    public int getRealAge() {
        return realAge;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent in onCreate, so the view tree exists as soon as the fragment
        // is created and every later onCreateView returns this same tree; onAttach runs before
        // onCreate, so activity is already set.
        rootView = LayoutInflater.from(activity).inflate(R.layout.balance_fragment_measure, null);
        ViewUtils.adjust((LinearLayout) rootView.findViewById(R.id.ble_balance_fragment));

        // bindViews must come first, because showMeasure writes into the fields it fills.
        bindViews();
        showMeasure(null); // 设置初始值为0
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view and may still sit in its old container. Adding it
        // again would throw IllegalStateException. Only rootView is removed from that parent, not
        // its other children.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 绑定View组件等
     */
    private void bindViews() {
        bmiText = (TextView) rootView.findViewById(R.id.bmi);
        bmiSizeText = (TextView) rootView.findViewById(R.id.bmi_size);
        lifeView = (BalanceBigSmallView) rootView.findViewById(R.id.life);
        lifeSizeText = (TextView) rootView.findViewById(R.id.life_size);
        waterView = (BalanceBigSmallView) rootView.findViewById(R.id.water);
        waterSizeText = (TextView) rootView.findViewById(R.id.water_size);
        ageText = (TextView) rootView.findViewById(R.id.age);
        ageSizeText = (TextView) rootView.findViewById(R.id.age_size);
        muscleView = (BalanceBigSmallView) rootView.findViewById(R.id.muscle);
        muscleSizeText = (TextView) rootView.findViewById(R.id.muscle_size);
        boneView = (BalanceBigSmallView) rootView.findViewById(R.id.bone);
        boneSizeText = (TextView) rootView.findViewById(R.id.bone_size);
    }

    /**
     * 展示测量结果
     */
    private void showMeasure(BalanceMeasureEntity measure) {
        // Null is the state before any measurement: the two plain text views get a bare zero and
        // the four BalanceBigSmallViews get zero with their unit.
        if (measure == null) {
            bmiText.setText("0");
            lifeView.setValue("0", " 大卡");
            waterView.setValue("0", " %");
            ageText.setText("0");
            muscleView.setValue("0", " %");
            boneView.setValue("0", " %");
        } else {
            bmiText.setText(ParamEncoder.format(measure.getBmi()));
            lifeView.setValue(measure.getBmr(), "大卡");
            waterView.setValue(measure.getWater(), "%");
            ageText.setText(ParamEncoder.format(measure.getAge()));
            muscleView.setValue(measure.getMuscle(), "%");
            boneView.setValue(measure.getBone(), "%");
        }
    }

    /**
     * 更新详细数据
     */
    private void updateDetails() {
        // The reference lines need both the measurement and the person; with either missing each
        // of the six shows "- -".
        if (measureEntity == null || peopleEntity == null) {
            bmiSizeText.setText("- -");
            lifeSizeText.setText("- -");
            waterSizeText.setText("- -");
            ageSizeText.setText("- -");
            muscleSizeText.setText("- -");
            boneSizeText.setText("- -");
        } else {
            // Sex and height are stored as strings on the person and must hold plain integers, or
            // Integer.valueOf throws NumberFormatException.
            int sex = Integer.valueOf(peopleEntity.getPeople_sex());
            int height = Integer.valueOf(peopleEntity.getPeople_height());

            StatusSizeEnum bmi = MeasureCalculator.bmiStatus(measureEntity, sex);
            bmiSizeText.setText(ParamEncoder.format(bmi.getTxt()));

            // This is the only reference that uses realAge, so it reflects the person from the
            // most recent setPeople call.
            StatusSizeEnum bmr = MeasureCalculator.bmrStatus(measureEntity, sex, height, realAge);
            lifeSizeText.setText(ParamEncoder.format(bmr.getTxt()) + "大卡");

            StatusSizeEnum water = MeasureCalculator.waterStatus(measureEntity, sex);
            waterSizeText.setText(ParamEncoder.format(water.getTxt()) + "%");

            // The age reference is computed from the measurement and height, not from realAge.
            StatusSizeEnum age = MeasureCalculator.ageStatus(measureEntity, height);
            ageSizeText.setText(ParamEncoder.format(age.getTxt()));

            StatusSizeEnum muscle = MeasureCalculator.muscleStatus(measureEntity, sex, height);
            muscleSizeText.setText(ParamEncoder.format(muscle.getTxt()) + "%");

            StatusSizeEnum bone = MeasureCalculator.boneStatus(measureEntity, sex);
            boneSizeText.setText(ParamEncoder.format(bone.getTxt()) + "%");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection after the fragment is destroyed; the JVM is
        // free to ignore the request.
        System.gc();
    }

}
