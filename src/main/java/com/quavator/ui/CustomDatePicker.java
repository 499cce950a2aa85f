/*
 * Builds one Calendar per day of the range at construction, and a dialog with three NumberPickers
 * on the first show; later shows reuse them. The day wheel indexes mDays, while the hour and
 * minute wheels hold clock values whose limits are narrowed on the first and last day. Changing
 * the day or the hour recomputes the ranges below it. Confirming builds the time from the three
 * wheels and passes it with the code from the latest show.
 */
package com.quavator.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择: a dialog with a day, an hour and a minute wheel, limited to the range given at
 * construction. The chosen time goes to the callback as "yyyy-MM-dd HH:mm" under the code passed
 * to show, so it reaches the activity's showData.
 */
public class CustomDatePicker {

    private final Context mContext;
    private final SuperActivity.MyCallback mCallback;
    private final Calendar mStart;
    private final Calendar mEnd;
    /**
     * Midnight of every day from the start day to the end day.
     */
    private final List<Calendar> mDays = new ArrayList<>();

    private AlertDialog mDialog;
    private NumberPicker mDayPicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;
    private int mWhat;

    public CustomDatePicker(Context context, SuperActivity.MyCallback callback, long startMillis, long endMillis) {
        mContext = context;
        mCallback = callback;
        mStart = Calendar.getInstance();
        mStart.setTimeInMillis(startMillis);
        // With seconds and milliseconds zeroed, a start such as 10:15:40 becomes 10:15:00, the
        // same minute the wheels can show.
        mStart.set(Calendar.SECOND, 0);
        mStart.set(Calendar.MILLISECOND, 0);
        mEnd = Calendar.getInstance();
        mEnd.setTimeInMillis(endMillis);

        // Example: a start of 22:30 and an end of 08:00 the next day give two entries. The end
        // day's own midnight is kept because the loop stops only once day passes mEnd.
        Calendar day = (Calendar) mStart.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        while (!day.after(mEnd)) {
            mDays.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * Opens the picker at time ("yyyy-MM-dd HH:mm" or with seconds); a time that cannot be read,
     * or lies outside the range, opens at the nearest end of the range.
     */
    public void show(String time, int what) {
        // Kept per call because the dialog is reused; the confirm listener reads it when clicked.
        mWhat = what;
        if (mDialog == null) {
            initDialog();
        }
        // Clamped into the range, so the hour and minute below always fall within the limits
        // computed for their day.
        Calendar selected = DateUtil.getCalendar(time);
        if (selected == null || selected.before(mStart)) {
            selected = (Calendar) mStart.clone();
        } else if (selected.after(mEnd)) {
            selected = (Calendar) mEnd.clone();
        }
        // Picks the last day whose midnight is not after selected. For 08:00 on the second day,
        // that is index 1.
        int dayIndex = 0;
        for (int i = 0; i < mDays.size(); i++) {
            if (!mDays.get(i).after(selected)) {
                dayIndex = i;
            }
        }
        // The day is set first, then each range, then its value, so each wheel already has its
        // limits when its value is set.
        mDayPicker.setValue(dayIndex);
        updateHourRange();
        mHourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        updateMinuteRange();
        mMinutePicker.setValue(selected.get(Calendar.MINUTE));
        mDialog.show();
    }

    private void initDialog() {
        // Day labels show month, day and weekday in Chinese.
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
        String[] dayNames = new String[mDays.size()];
        for (int i = 0; i < dayNames.length; i++) {
            dayNames[i] = dayFormat.format(mDays.get(i).getTime());
        }
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };

        mDayPicker = new NumberPicker(mContext);
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(dayNames.length - 1);
        mDayPicker.setDisplayedValues(dayNames);
        // Stops the day wheel from wrapping from the last day back to the first.
        mDayPicker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so the value is changed only by
        // scrolling.
        mDayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mHourPicker = new NumberPicker(mContext);
        mHourPicker.setFormatter(twoDigits);
        mHourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mMinutePicker = new NumberPicker(mContext);
        mMinutePicker.setFormatter(twoDigits);
        mMinutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Hours and minutes outside the range are taken off the wheels on the first and last day.
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateHourRange();
                updateMinuteRange();
            }
        });
        mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinuteRange();
            }
        });

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The day column gets twice the width of the hour and minute columns.
        layout.addView(mDayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        layout.addView(mHourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(mMinutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择时间")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onResponse(mWhat, DateUtil.formatDate(getSelected().getTime(), DateUtil.DATETIME_PATTERN_MM));
                    }
                })
                .create();
    }

    private Calendar getSelected() {
        // Cloned so the stored midnight in mDays is not changed.
        Calendar selected = (Calendar) mDays.get(mDayPicker.getValue()).clone();
        selected.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        selected.set(Calendar.MINUTE, mMinutePicker.getValue());
        return selected;
    }

    private void updateHourRange() {
        int day = mDayPicker.getValue();
        // Example: a start at 22:30 allows hours 22 to 23 on the first day, and an end at 08:00
        // allows 0 to 8 on the last day. A one-day range applies both limits.
        int min = day == 0 ? mStart.get(Calendar.HOUR_OF_DAY) : 0;
        int max = day == mDays.size() - 1 ? mEnd.get(Calendar.HOUR_OF_DAY) : 23;
        setRange(mHourPicker, min, max);
    }

    private void updateMinuteRange() {
        int day = mDayPicker.getValue();
        int hour = mHourPicker.getValue();
        // Minutes are narrowed only in the start or end hour itself. Hour 22 on the first day
        // gives 30 to 59; any other hour gives 0 to 59.
        int min = day == 0 && hour == mStart.get(Calendar.HOUR_OF_DAY) ? mStart.get(Calendar.MINUTE) : 0;
        int max = day == mDays.size() - 1 && hour == mEnd.get(Calendar.HOUR_OF_DAY) ? mEnd.get(Calendar.MINUTE) : 59;
        setRange(mMinutePicker, min, max);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        // Resetting min to 0 first means the wheel never holds a min above the new max part-way
        // through, for example when going from 22..23 to 0..8.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
    }
}
