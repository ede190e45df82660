/*
 * Builds a popup that filters projects by term, yield rate and amount, plus three on/off flags.
 * Each of the three groups has a grid of preset ranges and a pair of min/max fields for a custom
 * range. The constructor fills the grids from static config arrays, marks the incoming selections,
 * and puts a selection that matches no preset into the custom fields. A focus listener checks each
 * min/max pair and clears the grid's selection while a custom range is typed. A tap on the confirm
 * view turns either the custom range or the grid selection into a ProjectFilterObject and passes
 * it to the IUpdateProject callback.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltefen.adapter.ProjGridViewAdapter;
import com.teltefen.event.IUpdateProject;
import com.teltefen.library.model.ProjectFilterObject;
import com.teltefen.library.model.SelectItem;
import com.teltefen.library.model.SimpleKeyValue;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterProjectWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 按天区间转换 */
	public static final HashMap<String, String> MAP_DATE_TRANSFER = new HashMap<String, String>(){
		{
            put("-30",    "-1");
            put("30-180", "1-6");
            put("180-360", "6-12");
            put("360-720", "12-24");
            put("720-", "24-");

        }};
    /** 按月区间转换 */
    public static final HashMap<String, String> MAP_DATE_TRANSFER2 = new HashMap<String, String>(){
		{
            // The reverse of MAP_DATE_TRANSFER, from month ranges back to day ranges, using the
            // same open-ended "-x" and "x-" forms.
            put("-1",   "-30");
            put("1-6",  "30-180");
            put("6-12", "180-360");
            put("12-24", "360-720");
            put("24-", "720-");
        }};
    /**
     * Appended to each bound of a custom term value on confirm, as in "30d-90d".
     * initCustomEditText strips it again when refilling the fields.
     */
    public static final String DAY_UNIT = "d";  //天单位

    /**
     * A LinkedHashMap keeps insertion order, so CONFIG_DATE lists the options in the order shown
     * here. The empty key is the "all" choice and must stay first, because initGrid selects index
     * 0 when nothing is preselected.
     */
    public static final LinkedHashMap<String, String> MAP_DATE = new LinkedHashMap<String, String>() {
        {
            put("", "全部");
            put("-1", "1个月以内");
            put("1-6", "1个月-6个月");
            put("6-12", "6个月-12个月");
            put("12-24", "12个月-24个月");
            put("24-", "24个月以上");
        }
    };

    /**
     * The array is sized from MAP_DATE, so adding an entry there adds a grid cell without any
     * other change.
     */
    public static final SelectItem[] CONFIG_DATE = new SelectItem[MAP_DATE.size()];
    static {
        // Each SelectItem gets the label as its name and the range key as its value, which is the
        // reverse of the map's key/value order.
        int i = 0;
        for (Map.Entry<String, String> en : MAP_DATE.entrySet()) {
            CONFIG_DATE[i++] = new SelectItem(en.getValue(), en.getKey());
        }
    }

    /**
     * Rate ranges are in percent. Suffix B is used for project type "2000" and suffix T for every
     * other type, and each array starts with "全部" and an empty value.
     */
    public static final SelectItem[] CONFIG_RATE_B     = {new SelectItem("全部", ""), new SelectItem("5%以下", "-5"), new SelectItem("5%-6%", "5-6"), new SelectItem("6%-6.5%", "6-6.5"), new SelectItem("6.5%-7%", "6.5-7"), new SelectItem("7%以上", "7-")};
    public static final SelectItem[] CONFIG_RATE_T     = {new SelectItem("全部", ""), new SelectItem("5%以下", "-5"), new SelectItem("5%-6%", "5-6"), new SelectItem("6%-7%", "6-7"), new SelectItem("7%以上", "7-")};

    /**
     * Amounts are in yuan, while the labels use 万元 (10,000 yuan). "5万元-20万元" therefore carries the
     * value "50000-200000".
     */
    public static final SelectItem[] CONFIG_MONEY_B    = {new SelectItem("全部", ""), new SelectItem("5万元以下", "-50000"), new SelectItem("5万元-20万元", "50000-200000"), new SelectItem("20万元-30万元", "200000-300000"), new SelectItem("30万元以上", "300000-")};
    public static final SelectItem[] CONFIG_MONEY_T    = {new SelectItem("全部", ""), new SelectItem("5万元以下", "-50000"), new SelectItem("5万元-10万元", "50000-100000"), new SelectItem("10万元-20万元", "100000-200000"), new SelectItem("20万元以上", "200000-")};
    /**
     * This set is used only for project type "2002". The constructor checks for "2000" first, so
     * "2000" always gets CONFIG_MONEY_B.
     */
    public static final SelectItem[] CONFIG_MONEY_PPCB = {new SelectItem("全部", ""), new SelectItem("20万元以下", "-200000"), new SelectItem("20万元-50万元", "200000-500000"), new SelectItem("50万元-100万元", "500000-1000000"), new SelectItem("100万元以上", "1000000-")};

    private Context context;
    private IUpdateProject updateProject;

    private View mMenuView;
    private LinearLayout ll_filter_project, layout_root;
    private GridView gv_1, gv_2, gv_3;
    private EditText et_date_custom_min, et_date_custom_max, et_rate_custom_min, et_rate_custom_max, et_money_custom_min, et_money_custom_max;
    private TextView tv_1, tv_2, tv_3, tv_has_guarantee, tv_is_microdebt, tv_is_newer;
    private ImageView iv_close;

    /**
     * The constructor passes these to initGrid, but initGrid builds and keeps its own list. The
     * grid contents are read back through each adapter's getDatas.
     */
    private ArrayList<SelectItem> list1, list2, list3;

    /**
     * Returns true when the grid shows the stored selection, either "all" for an empty string or
     * at least one matching preset. Returns false when the stored value matched no preset, which
     * tells the constructor to load it into the custom fields instead.
     */
    private boolean initGrid(GridView view, List<SelectItem> list, SelectItem[] configs, String selecteds) {

        // Sets an empty drawable as the grid's selector, so the GridView draws no default press or
        // selection highlight over the cells.
        view.setSelector(new BitmapDrawable());

        ProjGridViewAdapter adapter = new ProjGridViewAdapter(context);
        view.setAdapter(adapter);
        // 拷贝
        list = new ArrayList<>();
        // Copies the items so that selecting cells changes only this window's items, never the
        // shared static config arrays.
        copyFromArray(list, configs);

        view.setOnItemClickListener(this);

        // With no stored selection, the first item ("全部", the empty value) is selected.
        if (StringUtil.isNullOrEmpty(selecteds)) {
            list.get(0).setSelected(true);
            adapter.setDatas(list);
            setGridviewHeight(view);

            return true;
        } else {
            boolean _isNone = true;
            // The string is wrapped in commas so each value must match a whole entry. For
            // "5-6,7-", the test string is ",5-6,7-,", which contains ",5-6," but not ",6-6.5,".
            selecteds = "," + selecteds + ",";
            for (SelectItem _item : list) {
                if (selecteds.contains("," + _item.getValue() + ",")) {
                    _item.setSelected(true);
                    _isNone = false;
                }
            }

            adapter.setDatas(list);
            setGridviewHeight(view);

            // Even when false is returned, the adapter still holds the list with nothing selected.
            return !_isNone;
        }
    }

    /**
     * Sizes the grid to fit all of its rows, at three cells per row and 50dp per row.
     */
    private void setGridviewHeight(GridView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int count = view.getAdapter().getCount();
        // Integer ceiling of count / 3. With 6 items, (6+2)/3 = 2 rows and a height of 100dp. With
        // 5 items it is also 2 rows, and with 7 items it is 3 rows.
        count = (count + 2) / 3;
        params.height = CommonUtil.dp2px(context, count * 50);
        view.setLayoutParams(params);
    }

    /**
     * 添加数据
     */
    private void copyFromArray(List<SelectItem> list, SelectItem[] configs) {
        // Guards on a null target and on null or empty source arrays, leaving the list unchanged.
        if (list == null || configs == null || configs.length == 0) {
            return;
        }
        for (int i = 0; i < configs.length; i++) {
            SelectItem item = new SelectItem();
            SelectItem _item = configs[i];
            item.setName(_item.getName());
            item.setValue(_item.getValue());
            item.setSelected(_item.isSelected());
            list.add(item);
        }
    }

    /**
     * Fills a min/max field pair from a stored range, using only the first comma-separated entry.
     * type 0 strips the day unit, type 1 copies the text unchanged, and any other type is a
     * divisor used to show amounts in 万元.
     */
    private void initCustomEditText(EditText editMin, EditText editMax, String selecteds, int type) {
        if (StringUtil.isNullOrEmpty(selecteds)) {
            return;
        }

        String[] arrs = selecteds.split(",");
        if (arrs == null || arrs.length == 0) {
            return;
        }

        // With String.split, a leading "-" yields an empty first part and a trailing "-" is
        // dropped. "-30d" becomes ["", "30d"], and "7-" becomes ["7"], which the single-element
        // branch turns into min "7" with an empty max.
        arrs = arrs[0].split("-");
        if (arrs == null || arrs.length < 1) {
            return;
        }

        String _min, _max;
        if (arrs.length == 1) {
            _min = arrs[0];
            _max = "";
        } else {
            _min = arrs[0];
            _max = arrs[1];
        }

        if (type == 0) {
            editMin.setText(_min.replace(DAY_UNIT, ""));
            editMax.setText(_max.replace(DAY_UNIT, ""));
        } else if (type == 1) {
            editMin.setText(_min);
            editMax.setText(_max);
        } else {
            // The result is a double, so "50000-120000" shows as "5.0" and "12.0". A bound that
            // parses to 0, such as the empty min of "-200000", leaves its field blank.
            editMin.setText(NumberUtil.parseDouble(_min) == 0 ? "" : NumberUtil.parseDouble(_min) / type + "");
            editMax.setText(NumberUtil.parseDouble(_max) == 0 ? "" : NumberUtil.parseDouble(_max) / type + "");
        }
    }

    /**
     * projectType "2000" selects the B configs and their labels. "2002" selects the PPCB amount
     * set and hides the micro-debt toggle. Each selection string is a comma-separated list of
     * range values in the format of the config arrays. The edit texts are looked up before
     * initCustomEditText runs because that method writes into them.
     */
    public FilterProjectWindow(Context context, String projectType, String dateSelectItems, String rateSelectItems, String moneySelectItems, boolean isMicroDebt, boolean isGuarantee, boolean isNewer, IUpdateProject updateProject) {
        super(context);
        this.context = context;
        this.updateProject = updateProject;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.project_filter_view, null);
        ll_filter_project = (LinearLayout) mMenuView.findViewById(R.id.ll_filter_project);
        ll_filter_project.setOnClickListener(this);
        layout_root = (LinearLayout) mMenuView.findViewById(R.id.layout_root);
        layout_root.setOnClickListener(this);

        // equalsIgnoreCase on a null projectType would throw, so a type must be passed.
        boolean isStudent = projectType.equalsIgnoreCase("2000");
        boolean isZHBntist = projectType.equalsIgnoreCase("2002");
        gv_1 = (GridView) mMenuView.findViewById(R.id.gv_1);
        gv_2 = (GridView) mMenuView.findViewById(R.id.gv_2);
        gv_3 = (GridView) mMenuView.findViewById(R.id.gv_3);

        // initGrid receives the list fields but does not assign them, so list1 to list3 stay as
        // they are after these calls.
        boolean dateFixItem  = initGrid(gv_1, list1, CONFIG_DATE, dateSelectItems);
        boolean rateFixItem  = initGrid(gv_2, list2, isStudent ? CONFIG_RATE_B : CONFIG_RATE_T, rateSelectItems);
        boolean moneyFixItem = initGrid(gv_3, list3, isStudent ? CONFIG_MONEY_B : (isZHBntist ? CONFIG_MONEY_PPCB : CONFIG_MONEY_T), moneySelectItems);

        et_date_custom_min = (EditText) mMenuView.findViewById(R.id.et_date_custom_min);
        et_date_custom_max = (EditText) mMenuView.findViewById(R.id.et_date_custom_max);
        et_rate_custom_min = (EditText) mMenuView.findViewById(R.id.et_rate_custom_min);
        et_rate_custom_max = (EditText) mMenuView.findViewById(R.id.et_rate_custom_max);
        et_money_custom_min = (EditText) mMenuView.findViewById(R.id.et_money_custom_min);
        et_money_custom_max = (EditText) mMenuView.findViewById(R.id.et_money_custom_max);

        // The custom fields are filled only when the stored value matched no preset, so a value
        // stays either in the grid or in the fields. Amounts use the divisor 10000 to convert yuan
        // back to 万元.
        if (!dateFixItem) {
            initCustomEditText(et_date_custom_min, et_date_custom_max, dateSelectItems, 0);
        }

        if (!rateFixItem) {
            initCustomEditText(et_rate_custom_min, et_rate_custom_max, rateSelectItems, 1);
        }

        if (!moneyFixItem) {
            initCustomEditText(et_money_custom_min, et_money_custom_max, moneySelectItems, 10000);
        }

        tv_1 = (TextView) mMenuView.findViewById(R.id.tv_1);
        tv_2 = (TextView) mMenuView.findViewById(R.id.tv_2);
        tv_3 = (TextView) mMenuView.findViewById(R.id.tv_3);

        tv_1.setText(isStudent ? "融资期限" : "期限");
        tv_2.setText(isStudent ? "预期年化收益率" : "转让后预期年化收益率");
        tv_3.setText(isStudent ? "起投金额" : "价格");

        LinearLayout layout_date_custom = (LinearLayout) mMenuView.findViewById(R.id.layout_date_custom);
        LinearLayout layout_is_newer = (LinearLayout) mMenuView.findViewById(R.id.layout_is_newer);
        // The custom term fields are made visible only for types other than "2000".
        if (!isStudent) {
            layout_date_custom.setVisibility(View.VISIBLE);
        }

        tv_has_guarantee = (TextView) mMenuView.findViewById(R.id.tv_has_guarantee);
        tv_is_microdebt = (TextView) mMenuView.findViewById(R.id.tv_is_microdebt);
        if (isZHBntist) {
            // INVISIBLE hides the toggle but keeps its space in the layout.
            tv_is_microdebt.setVisibility(View.INVISIBLE);
        }
        tv_is_newer = (TextView) mMenuView.findViewById(R.id.tv_is_newer);
        // These calls must run before any click, because onClick and the confirm step cast each
        // toggle's tag to boolean. A null tag would fail to unbox.
        setSelected(tv_is_microdebt,    isMicroDebt);
        setSelected(tv_has_guarantee,   isGuarantee);
        setSelected(tv_is_newer,        isNewer);
        tv_has_guarantee.setOnClickListener(this);
        tv_is_microdebt.setOnClickListener(this);
        tv_is_newer.setOnClickListener(this);

        et_date_custom_min.setOnFocusChangeListener(mFocusChangeListener);
        et_date_custom_max.setOnFocusChangeListener(mFocusChangeListener);
        et_rate_custom_min.setOnFocusChangeListener(mFocusChangeListener);
        et_rate_custom_max.setOnFocusChangeListener(mFocusChangeListener);
        et_money_custom_min.setOnFocusChangeListener(mFocusChangeListener);
        et_money_custom_max.setOnFocusChangeListener(mFocusChangeListener);

        iv_close = (ImageView) mMenuView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Stores the state in the view's tag, which serves as the toggle's only state. When on, the
     * view shows white text on red; when off, grey text on white.
     */
    private void setSelected(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xFFE43D3B);
        } else {
            textView.setTextColor(0xFF6D6D6D);
            textView.setBackgroundColor(Color.WHITE);
        }
        textView.setTag(isSelected);
    }

    /**
     * 获取已选中的多选数据
     */
    private SimpleKeyValue getMultiSelectFromGrid(GridView view) {
        // Joins the names and values of the selected items with commas, in grid order. With
        // "5%-6%" and "7%以上" selected, the name is "5%-6%,7%以上" and the value is "5-6,7-". With no
        // data or no selection, the result is the "全部"/empty pair.
        List<SelectItem> list = ((ProjGridViewAdapter)view.getAdapter()).getDatas();
        if (list == null || list.size() == 0) {
            return new SimpleKeyValue("全部", "");
        }

        int num = 0;
        String name = "", value = "";
        for (int i = 0; i < list.size(); i++) {
            SelectItem item = list.get(i);
            if (item != null && item.isSelected()) {
                if (num == 0) {
                    name += item.getName();
                    value += item.getValue();
                } else {
                    name += "," + item.getName();
                    value += "," + item.getValue();
                }
                num ++;
            }
        }

        if (num == 0) {
            return new SimpleKeyValue("全部", "");
        }
        return new SimpleKeyValue(name, value);
    }

    /**
     * Runs only when a field loses focus, and then re-reads all six fields. For the pair of the
     * field just left, it does one of three things. If both bounds are non-zero and min ≥ max, it
     * shows a tip and clears that field. If both bounds are zero, it clears both fields and calls
     * setSelectedForCustomCancel on the grid. Otherwise it calls clearSelected on the grid.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				return;
            double dateMin = NumberUtil.parseDouble(et_date_custom_min.getText().toString());
            double dateMax = NumberUtil.parseDouble(et_date_custom_max.getText().toString());
            double rateMin = NumberUtil.parseDouble(et_rate_custom_min.getText().toString());
            double rateMax = NumberUtil.parseDouble(et_rate_custom_max.getText().toString());
            double moneyMin = NumberUtil.parseDouble(et_money_custom_min.getText().toString());
            double moneyMax = NumberUtil.parseDouble(et_money_custom_max.getText().toString());

            ProjGridViewAdapter adapter1 = (ProjGridViewAdapter) gv_1.getAdapter();
            ProjGridViewAdapter adapter2 = (ProjGridViewAdapter) gv_2.getAdapter();
            ProjGridViewAdapter adapter3 = (ProjGridViewAdapter) gv_3.getAdapter();
            int id = v.getId();
            if (id == R.id.et_date_custom_min) {
                    // Example: min 90 and max 30 fails this test and clears the min field. Min 90
                    // with an empty max passes, because an empty field parses as zero and counts
                    // as an open bound.
                    if ((dateMin >= dateMax) && (dateMin != 0) && (dateMax != 0)) {
                        TipsDailogUtil.showTipsDialog(context, "最小天数必须小于最大天数", null);
                        et_date_custom_min.setText("");
                    } else {
						if (dateMin == 0 && dateMax == 0) {
							et_date_custom_min.setText("");
							et_date_custom_max.setText("");
							adapter1.setSelectedForCustomCancel();
						} else {
							adapter1.clearSelected();
						}
                    }
            } else if (id == R.id.et_date_custom_max) {
					if ((dateMin >= dateMax) && (dateMin != 0) && (dateMax != 0)) {
                        TipsDailogUtil.showTipsDialog(context, "最小天数必须小于最大天数", null);
                        et_date_custom_max.setText("");
					} else {
						if (dateMin == 0 && dateMax == 0) {
							et_date_custom_min.setText("");
							et_date_custom_max.setText("");
							adapter1.setSelectedForCustomCancel();
						} else {
							adapter1.clearSelected();
						}
					}
            } else if (id == R.id.et_rate_custom_min) {
                    if ((rateMin >= rateMax) && (rateMin != 0) && (rateMax != 0)) {
                        TipsDailogUtil.showTipsDialog(context, "最小利率必须小于最大利率", null);
                        et_rate_custom_min.setText("");
                    } else {
                        if (rateMin == 0 && rateMax == 0) {
                            et_rate_custom_min.setText("");
                            et_rate_custom_max.setText("");
                            adapter2.setSelectedForCustomCancel();
                        } else {
                            adapter2.clearSelected();
                        }
                    }
            } else if (id == R.id.et_rate_custom_max) {
                    if ((rateMin >= rateMax) && (rateMin != 0) && (rateMax != 0)) {
                        TipsDailogUtil.showTipsDialog(context, "最小利率必须小于最大利率", null);
                        et_rate_custom_max.setText("");
                    } else {
                        if (rateMin == 0 && rateMax == 0) {
                            et_rate_custom_min.setText("");
                            et_rate_custom_max.setText("");
                            adapter2.setSelectedForCustomCancel();
                        } else {
                            adapter2.clearSelected();
                        }
                    }
            } else if (id == R.id.et_money_custom_min) {
					if ((moneyMin >= moneyMax) && (moneyMin != 0) && (moneyMax != 0)) {
                        TipsDailogUtil.showTipsDialog(context, "最小金额必须小于最大金额", null);
                        et_money_custom_min.setText("");
					} else {
						if (moneyMin == 0 && moneyMax == 0) {
							et_money_custom_min.setText("");
							et_money_custom_max.setText("");
							adapter3.setSelectedForCustomCancel();
						} else {
							adapter3.clearSelected();
						}
					}
            } else if (id == R.id.et_money_custom_max) {
					if ((moneyMin >= moneyMax) && (moneyMin != 0) && (moneyMax != 0)) {
                        // Of the six messages, only this one is prefixed with the third group's
                        // current label, such as "价格".
                        TipsDailogUtil.showTipsDialog(context, tv_3.getText().toString() + "最小金额必须小于最大金额", null);
                        et_money_custom_max.setText("");
					} else {
						if (moneyMin == 0 && moneyMax == 0) {
							et_money_custom_min.setText("");
							et_money_custom_max.setText("");
							adapter3.setSelectedForCustomCancel();
						} else {
							adapter3.clearSelected();
						}
					}
            }
        }
    };

    /** 清除焦点 */
    private void clearFous() {
        // Clearing focus fires mFocusChangeListener for whichever field held it. Every tap handler
        // calls this to validate a half-typed range and sync its grid.
        et_date_custom_min.clearFocus();
        et_date_custom_max.clearFocus();
        et_rate_custom_min.clearFocus();
        et_rate_custom_max.clearFocus();
        et_money_custom_min.clearFocus();
        et_money_custom_max.clearFocus();
    }

    /** 验证自定义 */
    private boolean validateCustom() {
        // Returns false when the rate or amount min is strictly greater than the max, with both
        // non-zero. Equal bounds pass here, while the focus listener and the confirm step reject
        // them with ≥.
        double rateMin = NumberUtil.parseDouble(et_rate_custom_min.getText().toString());
        double rateMax = NumberUtil.parseDouble(et_rate_custom_max.getText().toString());
        double moneyMin = NumberUtil.parseDouble(et_money_custom_min.getText().toString());
        double moneyMax = NumberUtil.parseDouble(et_money_custom_max.getText().toString());
		if ((rateMin > rateMax) && (rateMin != 0) && (rateMax != 0)) {
			return false;
		}
		if ((moneyMin > moneyMax) && (moneyMin != 0) && (moneyMax != 0)) {
			return false;
		}
		return true;
    }

    /**
     * A tap on the root clears focus and iv_close dismisses the popup. Each toggle flips its
     * tagged state and then clears focus. ll_filter_project confirms the filter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_root) {
                clearFous();
        } else if (id == R.id.iv_close) {
                dismiss();
        } else if (id == R.id.tv_has_guarantee) {
                setSelected(tv_has_guarantee, !(boolean)tv_has_guarantee.getTag());
                clearFous();
        } else if (id == R.id.tv_is_microdebt) {
                setSelected(tv_is_microdebt, !(boolean)tv_is_microdebt.getTag());
                clearFous();
        } else if (id == R.id.tv_is_newer) {
                setSelected(tv_is_newer, !(boolean)tv_is_newer.getTag());
                clearFous();
        } else if (id == R.id.ll_filter_project) {
				// These are read before clearFous can run, so the checks below see the text
				// exactly as typed.
				double dateMin = NumberUtil.parseDouble(et_date_custom_min.getText().toString());
				double dateMax = NumberUtil.parseDouble(et_date_custom_max.getText().toString());
				double rateMin = NumberUtil.parseDouble(et_rate_custom_min.getText().toString());
				double rateMax = NumberUtil.parseDouble(et_rate_custom_max.getText().toString());
				double moneyMin = NumberUtil.parseDouble(et_money_custom_min.getText().toString());
				double moneyMax = NumberUtil.parseDouble(et_money_custom_max.getText().toString());
				// An invalid pair makes the confirm return without calling the callback. clearFous
				// then triggers the focus listener, which shows the tip and clears the field that
				// had focus, and the user must tap again.
				if ((dateMin >= dateMax) && (dateMin != 0) && (dateMax != 0)) {
					clearFous();
					return;
				}
				if ((rateMin >= rateMax) && (rateMin != 0) && (rateMax != 0)) {
					clearFous();
					return;
				}
				if ((moneyMin >= moneyMax) && (moneyMin != 0) && (moneyMax != 0)) {
					clearFous();
					return;
				}

                ProjectFilterObject object = new ProjectFilterObject();

                // Custom term example: min "30" and max "90" give the name "30天-90天" and the value
                // "30d-90d". A blank min gives "90天以下" and "-90d".
                if(isDateCustom()) {
                    String name = "", value = "";
                    if (dateMin == 0) {
                        name += et_date_custom_max.getText().toString() + "天以下";
                        value += "-" + et_date_custom_max.getText().toString() + DAY_UNIT;
                    } else if(dateMax == 0) {
                        name += et_date_custom_min.getText().toString() + "天以上";
                        value += et_date_custom_min.getText().toString() + DAY_UNIT + "-";
                    } else {
                        name += et_date_custom_min.getText().toString() + "天-" + et_date_custom_max.getText().toString() + "天";
                        value += et_date_custom_min.getText().toString() + DAY_UNIT + "-" + et_date_custom_max.getText().toString() + DAY_UNIT;
                    }
                    object.setDateNames(name);
                    object.setDateValues(value);
                } else {
                    SimpleKeyValue selectData = getMultiSelectFromGrid(gv_1);
                    object.setDateNames(selectData.getKey());
                    object.setDateValues(selectData.getValue());
                }

				// Rate bounds are copied as typed, so min "5.5" and max "8" give the value
				// "5.5-8".
				if (isRateCustom()) {
                    String name = "", value = "";
                    if (rateMin == 0) {
                        name += et_rate_custom_max.getText().toString() + "%以下";
                        value += "-" + et_rate_custom_max.getText().toString();
                    } else if(rateMax == 0) {
                        name += et_rate_custom_min.getText().toString() + "%以上";
                        value += et_rate_custom_min.getText().toString() + "-";
                    } else {
                        name += et_rate_custom_min.getText().toString() + "%-" + et_rate_custom_max.getText().toString() + "%";
                        value += et_rate_custom_min.getText().toString() + "-" + et_rate_custom_max.getText().toString();
                    }
					object.setRateNames(name);
					object.setRateValues(value);
				} else {
					SimpleKeyValue selectData = getMultiSelectFromGrid(gv_2);
					object.setRateNames(selectData.getKey());
					object.setRateValues(selectData.getValue());
				}

				// Amounts are entered in 万元 and multiplied by 10,000 as doubles. Min 5 and max 20
				// give the value "50000.0-200000.0", and initCustomEditText parses this back to
				// 5.0 and 20.0.
				if (isMoneyCustom()) {
                    String name = "", value = "";
                    if (moneyMin == 0) {
                        name += et_money_custom_max.getText().toString() + "万元以下";
                        value += "-" + NumberUtil.parseDouble(et_money_custom_max.getText().toString()) * 10000 + "";
                    } else if(moneyMax == 0) {
                        name += et_money_custom_min.getText().toString() + "万元以上";
                        value += NumberUtil.parseDouble(et_money_custom_min.getText().toString()) * 10000 + "" + "-";
                    } else {
                        name += et_money_custom_min.getText().toString() + "万元-" + et_money_custom_max.getText().toString() + "万元";
                        value += NumberUtil.parseDouble(et_money_custom_min.getText().toString()) * 10000 + "" + "-" + NumberUtil.parseDouble(et_money_custom_max.getText().toString()) * 10000 + "";
                    }
					object.setMoneyNames(name);
                    object.setMoneyValues(value);
				} else {
					SimpleKeyValue selectData = getMultiSelectFromGrid(gv_3);
					object.setMoneyNames(selectData.getKey());
					object.setMoneyValues(selectData.getValue());
				}

                // The toggle states come from the view tags set by setSelected.
                object.setMicroDebt((boolean)tv_is_microdebt.getTag());
                object.setHasGuarantee((boolean)tv_has_guarantee.getTag());
                object.setNewer((boolean)tv_is_newer.getTag());

                // The callback receives the object while the window is still showing.
                updateProject.updateProject(object);
        }
    }

    /** 是否自定义 */
    private boolean isRateCustom() {
        // Returns true when either rate field parses to a non-zero number. A field holding "0"
        // therefore counts as empty. The term and amount checks below follow the same rule.
        return (NumberUtil.parseDouble(et_rate_custom_min.getText().toString()) != 0)
                || (NumberUtil.parseDouble(et_rate_custom_max.getText().toString()) != 0);
    }

    /** 是否自定义 */
    private boolean isDateCustom() {
        return (NumberUtil.parseDouble(et_date_custom_min.getText().toString()) != 0)
                || (NumberUtil.parseDouble(et_date_custom_max.getText().toString()) != 0);
    }

    /** 是否自定义 */
    private boolean isMoneyCustom() {
        return (NumberUtil.parseDouble(et_money_custom_min.getText().toString()) != 0)
                || (NumberUtil.parseDouble(et_money_custom_max.getText().toString()) != 0);
    }

    // 单选
    private void doItemClick(GridView view, int position) {
        // The adapter decides how a tap changes the selection. Nothing happens if the grid has no
        // adapter.
        ProjGridViewAdapter adapter = (ProjGridViewAdapter) view.getAdapter();
        if (adapter != null) {
            adapter.setItemSelected(position);
        }
    }

    // 点击每项
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a preset first blanks that group's custom fields, so a grid choice replaces a
        // custom range. If one of those fields still has focus, the clearFous at the end fires the
        // focus listener with both bounds at zero. That calls setSelectedForCustomCancel on the
        // same grid, after the item has been selected.
        int gridId = parent.getId();
        if (gridId == R.id.gv_1) {                // -------------- 期限 --------------
                if(isDateCustom()) {
                    et_date_custom_min.setText("");
                    et_date_custom_max.setText("");
                }

				doItemClick(gv_1, position);
        } else if (gridId == R.id.gv_2) {                 // -------------- 收益率 --------------
                if (isRateCustom()) {
					et_rate_custom_min.setText("");
					et_rate_custom_max.setText("");
                }
				doItemClick(gv_2, position);
        } else if (gridId == R.id.gv_3) {                // -------------- 金额 --------------
                if (isMoneyCustom()) {
					et_money_custom_min.setText("");
					et_money_custom_max.setText("");
                }
				doItemClick(gv_3, position);
        }

        clearFous();
    }

}
