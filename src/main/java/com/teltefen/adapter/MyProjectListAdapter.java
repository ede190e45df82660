/*
 * Binds a list of held bond positions to rows that show rates, amounts, dates and one action
 * button whose label, colour and enabled state follow the position's status code. getView fills a
 * recycled ViewHolder row and attaches click listeners that read the button's current label to
 * pick an action. Those actions are cancelling a transfer, applying for or revoking a sell-back,
 * or validating and opening the transfer screen. Network results come back through myHandler,
 * which shows a toast and calls the IUpdateSurface callback so the host can reload. A separate
 * voucher request opens the returned URL in a viewer.
 */
package com.teltefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltefen.event.StartTransferValidator;
import com.teltefen.library.model.BondholdObject;
import com.teltefen.library.task.RequestTask;
import com.teltefen.library.util.Constant;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.SdkUtil;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.library.view.Tips2ButtonDailog;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.common.ToastUtil;
import com.teltefen.zhelitou.reader.MyProjectActivity;
import com.teltefen.zhelitou.reader.MyProjectTransferActivity;
import com.teltefen.zhelitou.webview.ProductDetailActivity;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose rows are rebuilt from BondholdObject fields on every getView call; list
 * contents change through addNewItem, addNewItems or setDatas, each of which calls
 * notifyDataSetChanged.
 */
public class MyProjectListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list; it may stay null after the first constructor, and getCount and getItem then
	 * act as if it were empty.
	 */
	private List<BondholdObject> articles;
	private LayoutInflater cInflater;



	/**
	 * Starts with no list, so the adapter shows zero rows until items are added or set.
	 */
	public MyProjectListAdapter(Context context,IUpdateSurface inter) {
		super();
		mContext = context;
		cInflater =  LayoutInflater.from(context);
		this.inter = inter;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * after the next notifyDataSetChanged.
	 */
	public MyProjectListAdapter(Context context,ArrayList<BondholdObject> articles,IUpdateSurface inter) {
		super();
		mContext = context;
		cInflater =  LayoutInflater.from(context);
		this.articles = articles;
		this.inter = inter;
	}
	/**
	 * Receives updateSurface after a sell-back apply or revoke succeeds and after a transfer
	 * cancel succeeds, so the host can refresh its data.
	 */
	private IUpdateSurface inter;
	public interface IUpdateSurface{
		public void updateSurface();
	}

	@Override
	public int getCount() {
		return articles != null ? articles.size() : 0;
	}

	@Override
	public BondholdObject getItem(int arg0) {
		// Returns null when no list is set; an index outside the list's range is passed on to
		// List.get unchecked.
		return articles != null ? articles.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

    private long lunit = 10000;
    private String sunit = "万元";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered and caches its child views in a
		// ViewHolder tag, so later calls skip findViewById.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = cInflater.inflate(R.layout.myproject_holdbond_hold_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_next_paydate = (TextView) convertView.findViewById(R.id.tv_next_paydate);//下一还款日
			viewHolder.tv_proj_name = (TextView) convertView.findViewById(R.id.tv_proj_name);
			viewHolder.tv_total_invest = (TextView) convertView.findViewById(R.id.tv_total_invest);
			viewHolder.tv_annual_rate = (TextView) convertView.findViewById(R.id.tv_annual_rate);
			viewHolder.tv_annual_rate_title = (TextView) convertView.findViewById(R.id.tv_annual_rate_title);
			viewHolder.tv_getrate_way = (TextView) convertView.findViewById(R.id.tv_getrate_way);
			viewHolder.tv_buy_date = (TextView) convertView.findViewById(R.id.tv_buy_date);
			viewHolder.tv_transfer_rate = (TextView) convertView.findViewById(R.id.tv_transfer_rate);
			viewHolder.tv_choice_transrate_tip = (TextView) convertView.findViewById(R.id.tv_choice_transrate_tip);
			viewHolder.tv_real_invest = (TextView) convertView.findViewById(R.id.tv_real_invest);
			viewHolder.tv_transfer_status = (TextView) convertView.findViewById(R.id.tv_transfer_status);
			viewHolder.btn_voucher = (Button) convertView.findViewById(R.id.btn_voucher);
			viewHolder.bt_transfer = (Button) convertView.findViewById(R.id.bt_transfer);
			viewHolder.rl_proj_name = (RelativeLayout) convertView.findViewById(R.id.rl_proj_name);
			viewHolder.line = (ImageView) convertView.findViewById(R.id.line);
			viewHolder.layout_bottom_text = (LinearLayout) convertView.findViewById(R.id.layout_bottom_text);
			viewHolder.layout_bottom = (LinearLayout) convertView.findViewById(R.id.layout_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BondholdObject bondlistObj = getItem(position);
		if (bondlistObj != null) {
			// Each bind installs a fresh listener that captures this row's object, replacing the
			// one left on a recycled view by an earlier position.
			viewHolder.btn_voucher.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NetRequestMgr.requestAppserverGetVoucherInfo(mContext, UserInfoMgr.getInstance(mContext).getCustNo(),
							bondlistObj.getOnlyId(), bondlistObj.getAppsheetserialno(), bondlistObj.getRealStatus(), myHandler, GET_VOUCHER_INFO_SUCCESS, GET_VOUCHER_INFO_ERROR, true);
				}
			});

			// Child product type "3" gets the plain annual-rate title; every other value,
			// including null, gets the expected-yield title.
			if ("3".equals(bondlistObj.getChildrenproducttype())){
				viewHolder.tv_annual_rate_title.setText("年利率");
			}else{
				viewHolder.tv_annual_rate_title.setText("预期年化收益率");
			}

            String bhStatus = bondlistObj.getStatus();
            String next_repaydate = bondlistObj.getNext_repaydate();
            String bhRepaydate = bondlistObj.getBhRepaydate();

            String tvNextPayStr = "下一付息日：";
            // Switches the label to the repayment-date wording when the next date string sorts
            // equal to or after bhRepaydate; the dates are compared as plain strings, so both must
            // share one fixed-width format for the order to be correct.
            if (!StringUtil.isNullOrEmpty(next_repaydate) && next_repaydate.compareTo(bhRepaydate) >= 0) {
                tvNextPayStr = "下一还款日：";
            }
            tvNextPayStr += StringUtil.isNullOrEmpty(next_repaydate) ? "" : next_repaydate;
            viewHolder.tv_next_paydate.setText(tvNextPayStr);
            viewHolder.tv_proj_name.setText(bondlistObj.getBhTitle());

			// isChoice needs isbackapply "1" and backtype "2"; isChoiceLC needs isbackapply "1", a
			// backtype other than "2" and b_isbackapply "1". For example, isbackapply "1",
			// backtype "1" and b_isbackapply "1" give isChoiceLC and not isChoice.
			boolean isChoice = "1".equals(bondlistObj.getIsbackapply()) && "2".equals(bondlistObj.getBacktype());
			boolean isChoiceLC = "1".equals(bondlistObj.getIsbackapply()) && !"2".equals(bondlistObj.getBacktype()) && "1".equals(bondlistObj.getB_isbackapply());
			//处理产品购买选择性还款信息

			if (!isChoice && !isChoiceLC) {
                viewHolder.tv_annual_rate.setClickable(false);// 普通产品不能点击
				viewHolder.tv_annual_rate.setText(bondlistObj.getBhAnnualrate() + "%");
			} else {
				String choice_num = bondlistObj.getChoice_num(); // 当前选择类型
				// An empty choice number becomes -1; "6" becomes 6. The value is passed with
				// forward 3 and the slash-separated rate list to ChoiceUtil, which renders the
				// rate text at size 24 and attaches the detail tips.
				int bhMonths = StringUtil.isNullOrEmpty(choice_num) ? -1 : NumberUtil.parseInt(choice_num);
				int forward = 3;
                ChoiceUtil.processRateDeadlineForChoicePJ(bhMonths, forward, bondlistObj.getRateAll(), "/",
                        viewHolder.tv_annual_rate, 24, 24);
                viewHolder.tv_annual_rate.setClickable(true);// 选择性产品的年利率可点击
                ChoiceUtil.showAllDetailTips(mContext, viewHolder.tv_annual_rate, bondlistObj.getRateAll(), "/", bhMonths);
			}

			viewHolder.tv_buy_date.setText(bondlistObj.getInvesttime());

            // Both amount fields are parsed from strings with Double.valueOf, so each needs a
            // numeric value before it is formatted as money.
            double money = Double.valueOf(bondlistObj.getBhInvestamount());
            viewHolder.tv_total_invest.setText(SdkUtil.doubleToMoney(money));

			viewHolder.tv_getrate_way.setText(bondlistObj.getPaymentmode1());
            double trealamount = Double.valueOf(bondlistObj.getBhRealamount());
            viewHolder.tv_real_invest.setText(SdkUtil.doubleToMoney(trealamount));

			// The click handler branches on the button text it shows at click time, which is set
			// further down from the status. Each status label must therefore be distinct, or two
			// actions would share one branch.
			viewHolder.bt_transfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String customerno = UserInfoMgr.getInstance(mContext).getCustNo();
					// A customer number of "-1" means the user has not finished binding a card, so
					// every button action stops here with a toast.
					if ("-1".equals(customerno)) {
						Toast.makeText(mContext, "请先进入用户信息，绑定银行卡后，再进行操作", Toast.LENGTH_LONG).show();
						return;
					}
					Button btn = (Button)v;
					if (btn.getText().toString().equals(Constant.checktag.get("8"))){
						TipsDailogUtil.showTipsDialog(mContext,"确定要撤销转让吗?", new Tips2ButtonDailog.ButtonOnClickListener() {

							@Override
							public void onPositiveButtonClick(View bt) {
								Map<String,String> param = new HashMap<String, String>();
								param.put("customerno", customerno);
								param.put("borrowid", bondlistObj.getBhId());
								param.put("onlyid", bondlistObj.getOnlyId());
								param.put("appsheetserialno",bondlistObj.getAppsheetserialno());
								// The 1 passed here matches the handler's case 1, which shows the
								// cancelled-transfer toast and refreshes; 0 matches REQUEST_ERROR.
								new RequestTask(mContext, param, "kingdom.kifp.api_bondTransfer_cancel,v1.0", "正在提交", 1, 0).execute(myHandler);
							}

							@Override
							public void onNegativeButtonClick(View bt) {
							}
						}, "确定", "取消");
					} else if (btn.getText().toString().equals("撤销协议转让")) {
						TipsDailogUtil.showTipsDialog(mContext,"确定要撤销转让吗?", new Tips2ButtonDailog.ButtonOnClickListener() {

							@Override
							public void onPositiveButtonClick(View bt) {
								Map<String,String> param = new HashMap<String, String>();
								param.put("customerno", customerno);
								param.put("borrowid", bondlistObj.getBhId());
								param.put("onlyid", bondlistObj.getOnlyId());
								param.put("appsheetserialno",bondlistObj.getAppsheetserialno());
								new RequestTask(mContext, param, "kingdom.kifp.api_bondTransfer_cancel,v1.0", "正在提交", 1, 0).execute(myHandler);
							}

							@Override
							public void onNegativeButtonClick(View bt) {
							}
						}, "确定", "取消");
					} else if (btn.getText().toString().equals(Constant.checktag.get("13"))){
						TipsDailogUtil.showTipsDialog(mContext,"是否确定要回售您所持有的"+bondlistObj.getBhTitle(), new Tips2ButtonDailog.ButtonOnClickListener() {

							@Override
							public void onPositiveButtonClick(View bt) {
								// Type "10001" goes through requestReaction and comes back as
								// REACTION_SUCCESS; "10002" below comes back as
								// REACTION_DEL_SUCCESS.
								requestReaction(customerno, bondlistObj.getOnlyId(), "10001");
							}

							@Override
							public void onNegativeButtonClick(View bt) {
							}
						}, "确定", "取消");
					} else if (btn.getText().toString().equals(Constant.checktag.get("14"))){
						TipsDailogUtil.showTipsDialog(mContext,"是否确定要撤销回售您所持有的"+bondlistObj.getBhTitle(), new Tips2ButtonDailog.ButtonOnClickListener() {

							@Override
							public void onPositiveButtonClick(View bt) {
								requestReaction(customerno, bondlistObj.getOnlyId(), "10002");
							}

							@Override
							public void onNegativeButtonClick(View bt) {
							}
						}, "确定", "取消");
					} else {

                        // In the fallback branch, status "16" only shows the sell-back period.
                        // Status "2" shows the server's check description. Any other status runs
                        // StartTransferValidator and opens the transfer screen only after
                        // validation succeeds.
                        if ("16".equalsIgnoreCase(bhStatus)) {
                            Toast.makeText(mContext, "回售期：" + bondlistObj.getBackstartdate_date() + "-" + bondlistObj.getCapitalreadystartdate_date(), Toast.LENGTH_LONG).show();
                        } else if ("2".equalsIgnoreCase(bhStatus)) {
                            ToastUtil.showToastBottom(mContext, new SpannableString(bondlistObj.getCheckdes()));
                        } else {
                            StartTransferValidator.getInstance().doValidate(mContext, bondlistObj.getOnlyId(), bondlistObj.getBhId(), new StartTransferValidator.ValidateListener() {
                                @Override
                                public void onValidateSuccess() {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MyProjectTransferActivity.class);
                                    intent.putExtra("title", bondlistObj.getBhTitle());
                                    intent.putExtra("onlyid", bondlistObj.getOnlyId());
                                    intent.putExtra("borrowid", bondlistObj.getBhId());
                                    ((Activity) mContext).startActivityForResult(intent, MyProjectActivity.requestCode);
                                }
                            });
                        }
					}
				}
			});

			// Status "5" uses its checktag entry as a format pattern filled with the trimmed
			// transfer limit; the other statuses show the checktag entry unchanged, or null text
			// when the map has no entry.
			if ("5".equals(bhStatus)) { //可转让时间
				viewHolder.bt_transfer.setText(String.format(Constant.checktag.get(bhStatus), bondlistObj.getBtransferlimit().trim()));
			} else if ("8".equals(bhStatus) && "1".equals(bondlistObj.getIsProtocol())) { // 撤销协议转让
				viewHolder.bt_transfer.setText("撤销协议转让");
			} else {
				viewHolder.bt_transfer.setText(Constant.checktag.get(bhStatus));
			}

            // Resets the clickable state, the help icon, the choice tip and the lock notice before
            // the status switch, because a recycled row may still carry them from another status.
            viewHolder.tv_transfer_rate.setClickable(false);
			viewHolder.bt_transfer.setCompoundDrawables(null, null, null, null);
            viewHolder.tv_choice_transrate_tip.setVisibility(View.GONE);
			boolean isTransferChoice = "1".equals(bondlistObj.getT_isbackapply()) && "2".equals(bondlistObj.getT_backtype());
            viewHolder.tv_transfer_status.setVisibility(View.GONE);
			// Status "8" keeps the button enabled with the outlined style and shows the transfer
			// rate. It uses the choice rendering when t_isbackapply is "1" and t_backtype is "2",
			// and shows the lock notice when t_locked is "1".
			if ("8".equals(bhStatus)) {
				viewHolder.bt_transfer.setEnabled(true);
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.cc2937));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.bg_corner_cc2937_ffffff);
				if (isTransferChoice) {
					processTransferRateTVForChoice(viewHolder, bondlistObj);
				} else {
					viewHolder.tv_transfer_rate.setText(String.format(mContext.getString(R.string.transfer_rate), bondlistObj.getYqannualrate()) + "%");
				}
                if ("1".equals(bondlistObj.getT_locked())) {
                    viewHolder.tv_transfer_status.setVisibility(View.VISIBLE);
                }
			} else if ("4".equals(bhStatus)) {
				viewHolder.bt_transfer.setEnabled(false);
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.zlt_bg_white));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
                viewHolder.tv_transfer_rate.setText("");
				if (isTransferChoice) {
                    if (!StringUtil.isNullOrEmpty(bondlistObj.getT_rateAll())) {
                        processTransferRateTVForChoice(viewHolder, bondlistObj);
                    }
				} else {
                    if (!StringUtil.isNullOrEmpty(bondlistObj.getYqannualrate())) {
                        viewHolder.tv_transfer_rate.setText(String.format(mContext.getString(R.string.transfer_rate), bondlistObj.getYqannualrate()) + "%");
                    }
				}
			} else if ("14".equals(bhStatus)) {
                viewHolder.tv_transfer_rate.setText("");
				viewHolder.bt_transfer.setEnabled(true);
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.cc2937));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.bg_corner_cc2937_ffffff);
			} else if ("13".equals(bhStatus)){
				viewHolder.bt_transfer.setEnabled(true);
                viewHolder.tv_transfer_rate.setText("");
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.zlt_bg_white));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.bg_corner_red);
			}else if ("7".equals(bhStatus)){
				viewHolder.bt_transfer.setEnabled(true);
				viewHolder.tv_transfer_rate.setText(String.format(mContext.getString(R.string.repay_date),bondlistObj.getCantransferdate()));
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.zlt_bg_white));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.bg_corner_red);
			}else if ("5".equals(bhStatus)){
				viewHolder.bt_transfer.setEnabled(false);
				viewHolder.tv_transfer_rate.setText(String.format(mContext.getString(R.string.repay_date),bondlistObj.getCantransferdate()));
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.zlt_bg_white));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
			}else if ("2".equals(bhStatus)){
				viewHolder.bt_transfer.setEnabled(true);
				// The help icon needs explicit bounds, because setCompoundDrawables draws nothing
				// for a drawable whose bounds are zero.
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.help_white);
	            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
				viewHolder.bt_transfer.setCompoundDrawables(null, null, drawable, null);
                viewHolder.tv_transfer_rate.setText("");
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.zlt_bg_white));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
			} else if ("16".equals(bhStatus)) { // 回售期
                viewHolder.tv_transfer_rate.setText("");
                viewHolder.bt_transfer.setEnabled(true);
                viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.cc2937));
                viewHolder.bt_transfer.setBackgroundResource(R.drawable.bg_corner_cc2937_ffffff);
            } else {
				viewHolder.bt_transfer.setEnabled(false);
                viewHolder.tv_transfer_rate.setText("");
				viewHolder.bt_transfer.setTextColor(mContext.getResources().getColor(R.color.zlt_bg_white));
				viewHolder.bt_transfer.setBackgroundResource(R.drawable.zlt_sub_buttom_bg_third);
			}

			viewHolder.rl_proj_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    Intent projectDetailIntent = new Intent(mContext, ProductDetailActivity.class);
					projectDetailIntent.putExtra("title", bondlistObj.getBhTitle());
					projectDetailIntent.putExtra("id", bondlistObj.getBhId());
					projectDetailIntent.putExtra("is_trans", false);
					mContext.startActivity(projectDetailIntent);
				}
			});
		}

        // Row geometry follows whether the rate line has text: with text, the bottom area is 79dp
        // and the divider 300dp at position 0 or 332dp elsewhere. Without text they are 49dp and
        // 270dp or 302dp, so each case differs by the 30dp text strip.
        int layoutBottomHeight;
        int lineHeight;
        if (!StringUtil.isNullOrEmpty(viewHolder.tv_transfer_rate.getText().toString())) {
            viewHolder.layout_bottom_text.setVisibility(View.VISIBLE);
            layoutBottomHeight = CommonUtil.dp2px(mContext, 79);
            lineHeight = position == 0 ? CommonUtil.dp2px(mContext, 300) : CommonUtil.dp2px(mContext, 332);
        } else {
            viewHolder.layout_bottom_text.setVisibility(View.GONE);
            layoutBottomHeight = CommonUtil.dp2px(mContext, 49);
            lineHeight = position == 0 ? CommonUtil.dp2px(mContext, 270) : CommonUtil.dp2px(mContext, 302);
        }
        resetViewHeight(viewHolder.layout_bottom, layoutBottomHeight);
        resetViewHeight(viewHolder.line, lineHeight);

		return convertView;
	}

	/**
	 * Changes only the height and writes the params back so the view lays itself out again; the
	 * view must already carry LayoutParams from its parent in the inflated row.
	 */
	private void resetViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

	/**
	 * Renders the transfer-side rate from the t_ fields at size 14, shows the choice tip, makes
	 * the rate clickable and attaches ChoiceUtil's detail tips. It repeats the purchase-side
	 * choice steps on the transfer fields.
	 */
	private void processTransferRateTVForChoice(ViewHolder viewHolder, BondholdObject bondlistObj) {
		String choice_num = bondlistObj.getT_choice_num(); // 当前选择类型
		// An empty t_choice_num gives -1, as on the purchase side.
		int bhMonths = StringUtil.isNullOrEmpty(choice_num) ? -1 : NumberUtil.parseInt(choice_num);
		ChoiceUtil.processRateDeadlineForChoicePJ(bhMonths, 3, bondlistObj.getT_rateAll(), "/",
		        viewHolder.tv_transfer_rate, 14, 14);
        viewHolder.tv_choice_transrate_tip.setVisibility(View.VISIBLE);
        viewHolder.tv_transfer_rate.setClickable(true);// 选择性产品的年利率可点击
        ChoiceUtil.showAllDetailTips(mContext, viewHolder.tv_transfer_rate, bondlistObj.getT_rateAll(), "/", bhMonths);
	}

	/**
	 * Both sell-back types call the same service with the capital serial number taken from onlyId.
	 * The type picks which success code the handler receives, and any other type sends nothing.
	 */
	private void requestReaction(String customerNo, String onlyId, String type) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("customerno", customerNo);
		param.put("captialserialno", onlyId);
		param.put("type", type);
		if ("10001".equalsIgnoreCase(type)) {
			new RequestTask(mContext, param, "kingdom.kifp.add_bonds_back_apply,v1.0", "正在提交", REACTION_SUCCESS, 0).execute(myHandler);
		} else if ("10002".equalsIgnoreCase(type)) {
			new RequestTask(mContext, param, "kingdom.kifp.add_bonds_back_apply,v1.0", "正在提交", REACTION_DEL_SUCCESS, 0).execute(myHandler);
		}
	}

	private class ViewHolder{
		TextView tv_next_paydate;
		TextView tv_proj_name;
		TextView tv_annual_rate;
		TextView tv_total_invest;
		TextView tv_getrate_way;
		TextView tv_buy_date;
        TextView tv_transfer_rate;
        TextView tv_choice_transrate_tip;
		TextView tv_real_invest;
		TextView tv_transfer_status;
		TextView tv_annual_rate_title;
        Button btn_voucher;
		Button bt_transfer;
        RelativeLayout rl_proj_name;
        ImageView line;
        LinearLayout layout_bottom_text;
        LinearLayout layout_bottom;
	}

	/**
	 * Creates the list on first use so items can be added to an adapter built without one.
	 */
	public void addNewItem(BondholdObject item){
		if(articles == null){
			articles = new ArrayList<BondholdObject>();
		}
		articles.add(item);
		this.notifyDataSetChanged();
	}

	public void addNewItems(List<BondholdObject> items){
		if(articles == null){
			articles = new ArrayList<BondholdObject>();
		}
		articles.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the list reference rather than copying, and null is allowed; getCount then reports
	 * zero rows.
	 */
	public void setDatas(List<BondholdObject> items){
		this.articles = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Message codes shared between the request calls and myHandler; the cancel request uses a
	 * literal 1, handled by case 1 below.
	 */
	private static final int REQUEST_ERROR = 0;
	private static final int REACTION_SUCCESS = 3;
	private static final int REACTION_DEL_SUCCESS = 4;
	private static final int GET_VOUCHER_INFO_SUCCESS = 1001;
	private static final int GET_VOUCHER_INFO_ERROR = 1002;
	/**
	 * Runs result callbacks for every request made from the rows, showing toasts and telling the
	 * host through inter to refresh after a state change.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REACTION_SUCCESS:
				
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_LONG).show();
				inter.updateSurface();
				break;
			case REACTION_DEL_SUCCESS:
				Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_LONG).show();
				inter.updateSurface();
				break;
			case REQUEST_ERROR:
				// Falls back to a generic failure text when the error message carries no object.
				String errorMsg = msg.obj != null ? (String) msg.obj: "操作失败";
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(mContext, "已撤销转让", Toast.LENGTH_LONG).show();
				inter.updateSurface();
				break;
			case GET_VOUCHER_INFO_SUCCESS:
				// Reads the "url" field from the response and opens it with ACTION_VIEW; mContext
				// must be an Activity for the cast below.
				String vurl = JsonUtils.getItemFromHandleMessage(msg).getString("url");
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(vurl));
				((Activity)mContext).startActivity(it);
				break;
			case GET_VOUCHER_INFO_ERROR:
				TipsDailogUtil.showRequestFailMsg(mContext, msg, "查看持仓凭证失败");
				break;
			default:
				break;
			}
		}
	};

}
