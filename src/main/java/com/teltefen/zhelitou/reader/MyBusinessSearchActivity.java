/*
 * Lets the user pick a start and end date for a search and hands them back to the calling screen
 * with result code 100 under the keys "start_time" and "end_time". The two text fields are seeded
 * from the incoming extras or, if either is missing, from the first of the current month to today.
 * Tapping a field opens a managed date dialog whose listener writes the picked date back into that
 * field as zero-padded yyyy-MM-dd. Confirming checks the order of the two strings before
 * finishing.
 */
package com.teltefen.zhelitou.reader;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltefen.library.util.DateUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyBusinessSearchActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView ed_start_time;
    private TextView ed_end_time;
    private Button bt_sure;
    /**
     * Initial yyyy-MM-dd strings, used only to seed the two fields in onCreate; after that the
     * text views alone hold the current choice.
     */
    private String dateFirst = "";
    private String dateEnd = "";
    /**
     * Built in initEditText and passed into the dialogs in onCreateDialog, so they must exist
     * before a field can be tapped.
     */
    private DatePickerDialog.OnDateSetListener startTimeFirst;
    private DatePickerDialog.OnDateSetListener endTimeFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybusiness_search);

        TextView tv_title = (TextView) findViewById(R.id.tv_top_title);
        tv_title.setText("查询");
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_Back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button also returns code 100, with both extras empty, so the caller can
                // tell a cancel from a confirm only by the empty strings.
                Intent intent = new Intent();
                intent.putExtra("start_time", "");
                intent.putExtra("end_time", "");
                setResult(100, intent);
                finish();
            }
        });
        Intent intent = getIntent();
        String start_time = intent.getStringExtra("start_time");
        String end_time = intent.getStringExtra("end_time");
        // If either extra is null or empty, both dates are replaced by defaults, even when one of
        // them was given.
        if (StringUtil.isNullOrEmpty(start_time) || StringUtil.isNullOrEmpty(end_time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar lastDate = Calendar.getInstance();
            // The end date is formatted from the calendar before it is moved to day 1, so it holds
            // today's date.
            dateEnd = sdf.format(lastDate.getTime());
            lastDate.add(Calendar.MONTH, 0);
            // 设置为1号,即本月第一天
            lastDate.set(Calendar.DATE, 1);
            // The start is the first day of the same month; on the first of a month, start and end
            // are equal.
            dateFirst = sdf.format(lastDate.getTime());
        } else {
            dateFirst = start_time;
            dateEnd = end_time;
        }

        this.ed_start_time = (TextView) findViewById(R.id.ed_start_time);
        ed_start_time.setOnClickListener(this);
        ed_start_time.setText(dateFirst);

        this.ed_end_time = (TextView) findViewById(R.id.ed_end_time);
        ed_end_time.setOnClickListener(this);
        ed_end_time.setText(dateEnd);

        this.bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);

        initEditText();
    }

    private void initEditText() {
        startTimeFirst = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added before padding; for example monthOfYear
                // 2 and dayOfMonth 5 give the parts "03-" and "05".
                StringBuilder stringBuilder = new StringBuilder(year + "-");
                if ((monthOfYear + 1) < 10) {
                    stringBuilder.append("0" + (monthOfYear + 1) + "-");
                } else {
                    stringBuilder.append((monthOfYear + 1) + "-");
                }
                if (dayOfMonth < 10) {
                    stringBuilder.append("0" + dayOfMonth);
                } else {
                    stringBuilder.append(dayOfMonth + "");
                }
                ed_start_time.setText(stringBuilder.toString());
            }
        };

        // Same formatting as the start listener, but the result goes to the end field.
        endTimeFirst = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                StringBuilder stringBuilder = new StringBuilder(year + "-");
                if ((monthOfYear + 1) < 10) {
                    stringBuilder.append("0" + (monthOfYear + 1) + "-");
                } else {
                    stringBuilder.append((monthOfYear + 1) + "-");
                }
                if (dayOfMonth < 10) {
                    stringBuilder.append("0" + dayOfMonth);
                } else {
                    stringBuilder.append(dayOfMonth + "");
                }
                ed_end_time.setText(stringBuilder.toString());
            }
        };
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // If the field is empty or does not parse as yyyy-MM-dd, the dialog opens on today.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The ids match showDialog(1) and showDialog(2) in onClick. Android calls onCreateDialog
        // only the first time each id is shown and reuses that dialog afterwards, so the field
        // text is read only at that first opening.
        switch (id) {
            case 1:
                String s1 = ed_start_time.getText().toString();
                if (!StringUtil.isNullOrEmpty(s1)) {
                    Date date = DateUtil.transferm2Date(s1, "yyyy-MM-dd");
                    if (date != null) {
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                }
                return new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, startTimeFirst, year,
                        month, day);
            case 2:
                String s2 = ed_end_time.getText().toString();
                if (!StringUtil.isNullOrEmpty(s2)) {
                    Date date = DateUtil.transferm2Date(s2, "yyyy-MM-dd");
                    if (date != null) {
                        calendar.setTime(date);
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                }
                return new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, endTimeFirst, year,
                        month, day);
            default:
                break;
        }
        // Any other id is passed to the superclass.
        return super.onCreateDialog(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ed_start_time) {
            showDialog(1);
        } else if (id == R.id.ed_end_time) {
            showDialog(2);
        } else if (id == R.id.bt_sure) {
            String s1 = ed_start_time.getText().toString();
            String s2 = ed_end_time.getText().toString();
            // A plain string compare gives date order because both values are zero-padded
            // yyyy-MM-dd; for example "-09-30" sorts before "-10-01" because '0' is less than '1'
            // at the month's tens digit. Equal dates pass the check.
            if (s1.compareTo(s2) > 0) {
                TipsDailogUtil.showTipsDialog(this, "起始时间不能晚于截止时间", null);
            } else {
                Intent intent = new Intent();
                intent.putExtra("start_time", ed_start_time.getText().toString());
                intent.putExtra("end_time", ed_end_time.getText().toString());
                setResult(100, intent);
                finish();
            }
        }
    }
}
