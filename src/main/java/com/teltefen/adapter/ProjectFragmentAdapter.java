/*
 * Turns a JSONArray of investment-project records into list rows, choosing each row's labels,
 * badges, colors and action button from string codes in the record. setDatas replaces the rows
 * directly. setDatas2Timer also records which rows show a countdown clock and, if any do, asks
 * ServerTimeHelper for the server time before starting the supplied CountDownTimerManager and
 * refreshing. getView reuses recycled row views through a ViewHolder, so every bind first resets
 * colors and then overwrites each widget that a previous row could have changed. Tapping the
 * button sends a logged-in user through identity approval into the invest screen, and anyone else
 * to a login prompt.
 */
package com.teltefen.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.event.IdentifyApproveMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.other.CountDownTimerManager;
import com.teltefen.zhelitou.other.ServerTimeHelper;
import com.teltefen.zhelitou.reader.BondlistInvestActivity;
import com.teltefen.zhelitou.reader.LoginActivity;
import com.jalvavio.util.ChoiceUtil;
import com.jalvavio.util.CommonUtil;
import com.jalvavio.util.NumberUtil;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectFragmentAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Fragment mFragment;
    /**
     * Starts as an empty array so getCount returns 0 before any data arrives; the setters may
     * later store null, which getCount, getItem and getItemId all treat as an empty list.
     */
    private JSONArray datas = new JSONArray();
    /**
     * Row indexes whose status and allowtime put them in the countdown state; refilled by
     * setDatas2Timer and handed out as this same list instance through getTimerPositions.
     */
    private List<Integer> timerPositions = new ArrayList<Integer>();
    /**
     * Built once per adapter from the constructor's context and shared with callers through
     * getServerTimeHelper.
     */
    private ServerTimeHelper serverTimeHelper;

    public ProjectFragmentAdapter(Context content, Fragment fragment) {
        super();
        this.mContext = content;
        this.inflater = LayoutInflater.from(content);
        this.mFragment = fragment;
        this.serverTimeHelper = new ServerTimeHelper(mContext);
    }

    /**
     * Plain replacement that leaves timerPositions as it was, so callers that need countdown rows
     * tracked must use setDatas2Timer instead.
     */
    public void setDatas(JSONArray datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 初始化数据：为"招标中"的项目准备倒计时时钟
     *
     * @param datas
     */
    public void setDatas2Timer(final CountDownTimerManager mCountDownTimerManager, JSONArray datas) {

        // The new data is stored before the scan so any refresh triggered below binds the new
        // rows.
        this.datas = datas;

        this.timerPositions.clear();
        // Positions are collected only when a timer manager is given, so the callback below, which
        // runs only when positions exist, never calls startTimer on a null manager.
        if (mCountDownTimerManager != null && datas != null && datas.size() > 0) {

            for (int i = 0; i < datas.size(); i++) {
                JSONObject json = (JSONObject) datas.get(i);
                String status = json.getString("status");
                String allowtime = json.getString("allowtime");
                // Same condition getView uses to show the clock instead of the button, so the
                // recorded indexes are exactly the rows drawn with a countdown.
                if (("3".equals(status) || "5".equals(status)) && ("1".equals(allowtime) || "2".equals(allowtime))) {
                    this.timerPositions.add(Integer.valueOf(i));
                }
            }
        }

        if (this.timerPositions.size() > 0) {
            // With countdown rows present, the timer start and the redraw wait until the
            // server-time request calls back; the timestamp it passes is not used here.
            serverTimeHelper.getServerTime(new ServerTimeHelper.Callback() {
                @Override
                public void doCallback(long serverTimestamp) {
                    mCountDownTimerManager.startTimer();
                    notifyDataSetChanged();
                }
            });

        } else {
            // No countdown rows, so the list is redrawn at once without a server-time request or a
            // timer start.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position itself as the id, since records carry no id used here; 0 when
        // there is no data.
        return datas == null ? 0 : position;
    }

    /**
     * Returns the live list rather than a copy, so a holder of it sees each later clear and refill
     * by setDatas2Timer.
     */
    public List<Integer> getTimerPositions() {
        return timerPositions;
    }

    public ServerTimeHelper getServerTimeHelper() {
        return serverTimeHelper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        View view = null;

        // A new row is inflated and every child view is looked up once and cached in the tag;
        // recycled rows read the cache back, so all state below must be reset per bind.
        if (convertView == null) {
            view = inflater.inflate(R.layout.important_project_item, parent, false);

            vh = new ViewHolder();
            vh.tv_title = (TextView) view.findViewById(R.id.tv_title);
            vh.tv_year_rate = (TextView) view.findViewById(R.id.tv_year_rate);
            vh.tv_year_rate_title = (TextView) view.findViewById(R.id.tv_year_rate_title);
            vh.tv_year_rate_unit = (TextView) view.findViewById(R.id.tv_year_rate_unit);
            vh.tv_deadline_title = (TextView) view.findViewById(R.id.tv_deadline_title);
            vh.tv_deadline_num = (TextView) view.findViewById(R.id.tv_deadline_num);
            vh.tv_deadline_pre = (TextView) view.findViewById(R.id.tv_deadline_pre);
            vh.tv_deadline_unit = (TextView) view.findViewById(R.id.tv_deadline_unit);
            vh.tv_start_money = (TextView) view.findViewById(R.id.tv_start_money);
            vh.tv_start_money_unit = (TextView) view.findViewById(R.id.tv_start_money_unit);
            vh.tv_current_progress = (TextView) view.findViewById(R.id.tv_current_progress);
            vh.tv_btn_text = (TextView) view.findViewById(R.id.tv_btn_text);
            vh.tv_clock_day = (TextView) view.findViewById(R.id.tv_clock_day);
            vh.tv_clock_hour = (TextView) view.findViewById(R.id.tv_clock_hour);
            vh.tv_clock_minute = (TextView) view.findViewById(R.id.tv_clock_minute);
            vh.tv_clock_second = (TextView) view.findViewById(R.id.tv_clock_second);
            vh.tv_assure_company = (TextView) view.findViewById(R.id.tv_assure_company);
            vh.layout_btn_container = (LinearLayout) view.findViewById(R.id.layout_btn_container);
            vh.layout_clock = (LinearLayout) view.findViewById(R.id.layout_clock);
            vh.progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
            vh.iv_newer = (ImageView) view.findViewById(R.id.iv_newer);
            vh.iv_goldcoin = (ImageView) view.findViewById(R.id.iv_goldcoin);
            vh.iv_trans = (ImageView) view.findViewById(R.id.iv_trans);
            vh.img_choice = (ImageView) view.findViewById(R.id.img_choice);
            vh.img_flow = view.findViewById(R.id.img_flow);
            vh.view_bottom = view.findViewById(R.id.view_bottom);
            vh.layout_deadline = (LinearLayout) view.findViewById(R.id.layout_deadline);
            vh.layout_flow = (LinearLayout) view.findViewById(R.id.layout_flow);
            vh.tv_flow_num = view.findViewById(R.id.tv_flow_num);

            view.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        /*设置组件默认颜色*/
        setCoponentsNormal(vh);

        // Colors were just reset to black and red because a recycled row may still carry the gray
        // from an ended or full project; the record cast assumes every array element is a
        // JSONObject.
        final JSONObject json = (JSONObject) datas.get(position);
        // 流动性支持产品
        if (CommonUtil.isFlowProduct(json)) {
            // The flow badge and its term count appear only for records CommonUtil.isFlowProduct
            // accepts; the else branch hides both again for recycled rows.
            vh.layout_flow.setVisibility(View.VISIBLE);
            vh.img_flow.setVisibility(View.VISIBLE);
            vh.tv_flow_num.setText(json.getString("flowabilityterm"));
            vh.img_flow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "持仓用户可在特定开放时段申请流动性支持，在流动性支持日自动完成平价转让。", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            vh.layout_flow.setVisibility(View.GONE);
            vh.img_flow.setVisibility(View.GONE);
        }

        String childrenproducttype = json.getString("childrenproducttype");
        // Type "3" renames both the deadline and rate titles and, further down, also keeps the
        // transfer badge hidden whatever transferable says.
        if ("3".equals(childrenproducttype)) {
            vh.tv_deadline_title.setText("债权期限");
            vh.tv_year_rate_title.setText("年利率");
        } else {
            vh.tv_deadline_title.setText("融资期限");
            vh.tv_year_rate_title.setText("预期年化收益率");
        }

        // 状态为77的项目不填充详情
        if (json != null && !"77".equals(json.getString("status"))) {
            // 金币
            String goldable = json.getString("goldable");
            // Reached only when status is not "77"; such rows get just the flow badge and the two
            // titles above, and every widget below is left untouched. The gold-coin badge shows
            // when goldable is "0".
            if (goldable != null && "0".equalsIgnoreCase(goldable)) {
                vh.iv_goldcoin.setVisibility(View.VISIBLE);
            } else {
                vh.iv_goldcoin.setVisibility(View.GONE);
            }
            vh.iv_goldcoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "该产品可以使用浙金币", Toast.LENGTH_SHORT).show();
                }
            });


            // 转让
            String transferable = json.getString("transferable");
            // Transfer badge needs transferable "1" and a childrenproducttype other than "3".
            if (transferable != null && "1".equalsIgnoreCase(transferable) && !"3".equals(childrenproducttype)) {
                vh.iv_trans.setVisibility(View.VISIBLE);
            } else {
                vh.iv_trans.setVisibility(View.GONE);
            }
            vh.iv_trans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "该产品可以转让", Toast.LENGTH_SHORT).show();
                }
            });

            // Only the last row shows the bottom spacer, so adding rows moves it to the new last
            // position on the next bind.
            if (position == getCount() - 1) {
                vh.view_bottom.setVisibility(View.VISIBLE);
            } else {
                vh.view_bottom.setVisibility(View.GONE);
            }
            // The newcomer badge is shown only for classification "1".
            String classification = json.getString("classification");
            if ("1".equals(classification)) {
                vh.iv_newer.setVisibility(View.VISIBLE);
            } else {
                vh.iv_newer.setVisibility(View.GONE);
            }

            // The subtitle picks the first non-empty of productbright as is, agent followed by the
            // guarantee phrase, or issuer after the applicant phrase; with all three empty it
            // stays null and the line is hidden.
            String company = null;
            // 产品亮点优先，其次担保方，最后产品申请人
            if (!StringUtil.isNullOrEmpty(json.getString("productbright"))) {
                company = json.getString("productbright");
            } else if (!StringUtil.isNullOrEmpty(json.getString("agent"))) {
                company = json.getString("agent") + " " + "提供担保";
            } else {
                if (!StringUtil.isNullOrEmpty(json.getString("issuer"))) {
                    company = "产品申请人为" + json.getString("issuer");
                }
            }

            if (company == null) {
                vh.tv_assure_company.setVisibility(View.GONE);
            } else {
                vh.tv_assure_company.setVisibility(View.VISIBLE);
                vh.tv_assure_company.setText(company);
            }

            // 标题
            vh.tv_title.setText(json.getString("name"));

            // 最低起投金额
            double mintenderedsum = NumberUtil.parseDouble(json.getString("mintenderedsum"));

            // Amounts from 10000 up are shown in units of ten thousand, e.g. 50000 becomes
            // doubleToMoney(5.0) with 万元; smaller ones are truncated to whole yuan, e.g. 500.75
            // shows "500" with 元.
            if (mintenderedsum >= 10000) {
                vh.tv_start_money.setText(NumberUtil.doubleToMoney(mintenderedsum / 10000));
                vh.tv_start_money_unit.setText("万元");
            } else {
                vh.tv_start_money.setText((int) (mintenderedsum) + "");
                vh.tv_start_money_unit.setText("元");
            }

            // 投资进度
            double borrowamount = NumberUtil.parseDouble(json.getString("borrowamount"));
            double leftamount = NumberUtil.parseDouble(json.getString("leftamount"));
            // Percent already raised, e.g. borrowamount 1000000 and leftamount 995000 give 0.5.
            double progress = (borrowamount - leftamount) * 100 / borrowamount;

            // Values under 1 round up and others round down, so 0.5 shows 1% rather than 0%, 0
            // stays 0%, and 99.6 shows 99% until leftamount reaches zero.
            double progressNum = progress < 1 ? Math.ceil(progress) : Math.floor(progress);

            vh.tv_current_progress.setText((int) progressNum + "%");
            // This fill can be zeroed again below, since setCoponentsGray resets the bar for ended
            // and full projects.
            vh.progressbar.setProgress((int) progressNum);

            // 融资期限
            vh.tv_deadline_pre.setText("");

            // 选择性项目（带加号标记）
            if ("1".equals(json.getString("isbackapply")) && "2".equals(json.getString("backtype"))) {
                // Choice projects need isbackapply "1" and backtype "2"; a missing choice_num is
                // passed to ChoiceUtil as -1.
                vh.tv_year_rate_unit.setVisibility(View.GONE);
                vh.img_choice.setVisibility(View.VISIBLE);
                String rateAll = json.getString("rateAll");
                String stagetermAll = json.getString("stagetermAll");
                // The rate view is filled from rateAll and the term view from stagetermAll, each
                // with its own separator string and size arguments, through the same ChoiceUtil
                // helper.
                int choice_num = StringUtil.isNullOrEmpty(json.getString("choice_num")) ?
                        -1 : NumberUtil.parseInt(json.getString("choice_num"));
                /** 设置年利率 */
                ChoiceUtil.processRateDeadlineForChoicePJ(
                        choice_num,
                        rateAll,
                        "/",
                        vh.tv_year_rate,
                        41,
                        20);
                /** 设置融资期限 */
                ChoiceUtil.processRateDeadlineForChoicePJ(
                        choice_num,
                        stagetermAll,
                        "+",
                        vh.tv_deadline_num,
                        18,
                        13);
                /** 点击显示全部的详细信息 */
                vh.tv_year_rate.setClickable(true);
                // Both targets are made clickable before showAllDetailTips attaches the
                // full-detail tips to them.
                vh.layout_deadline.setClickable(true);
                ChoiceUtil.showAllDetailTips(
                        mContext,
                        vh.tv_year_rate,
                        rateAll,
                        "/",
                        choice_num);
                ChoiceUtil.showAllDetailTips(
                        mContext,
                        vh.layout_deadline,
                        stagetermAll,
                        "+",
                        choice_num);
                /** 设置点击加号显示选项 */
                ChoiceUtil.setChoiceImageClick(mContext, vh.img_choice);
            } else {
                // Plain rows turn clickability off again, since a recycled view may have been made
                // clickable while bound to a choice row.
                vh.tv_year_rate_unit.setVisibility(View.VISIBLE);
                vh.img_choice.setVisibility(View.GONE);
                vh.tv_year_rate.setClickable(false);
                vh.layout_deadline.setClickable(false);
                // 年利率
                vh.tv_year_rate.setText(json.getString("annualrate"));

                // 融资期限
                if ("1".equals(json.getString("isbackapply"))) {
                    // A back-apply record that is not a choice project shows screenraiseterm as
                    // its term instead of deadline.
                    vh.tv_deadline_num.setText(json.getString("screenraiseterm"));
                } else {
                    String deadline = json.getString("deadline");
                    // The "不超过" prefix needs both a non-empty specificrepaydate and status "3";
                    // otherwise it stays the empty text set earlier.
                    if (!StringUtil.isNullOrEmpty(json.getString("specificrepaydate")) &&
                            "3".equals(json.getString("status"))
                    ) {
                        vh.tv_deadline_pre.setText("不超过");
                    }


                    vh.tv_deadline_num.setText(deadline);
                }

            }

            String deadlineunit = json.getString("deadlineunit");
            // Only "D" and "M" are mapped; any other unit leaves the unit text as it already was,
            // possibly from a recycled row.
            if ("D".equals(deadlineunit)) {
                vh.tv_deadline_unit.setText("天");
            } else if ("M".equals(deadlineunit)) {
                vh.tv_deadline_unit.setText("个月");
            }
            // 认购按钮点击事件
            vh.layout_btn_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String userName = UserInfoMgr.getInstance(mContext).getUserName();

                    // A user counts as logged in only when the stored name is neither "-1" nor
                    // empty.
                    if (!"-1".equalsIgnoreCase(userName) && !StringUtil.isNullOrEmpty(userName)) {

                        // 认购跳转
                        // 认证流程引导处理
                        IdentifyApproveMgr.getInstance().approve(mContext, "bond", json.getString("id"), new IdentifyApproveMgr.ApproveListener() {
                            @Override
                            public void onApproveSuccess() {
                                // Runs only after IdentifyApproveMgr reports approval for this
                                // bond id; the id, name, classification, agent and both amounts
                                // travel as string extras.
                                Intent intent = new Intent(mContext,
                                        BondlistInvestActivity.class);
                                intent.putExtra("bondlist_id",
                                        json.getString("id"));
                                intent.putExtra("bondlist_title",
                                        json.getString("name"));
                                intent.putExtra("classification",
                                        json.getString("classification"));
                                intent.putExtra("agent",
                                        json.getString("agent"));
                                intent.putExtra("borrowamount",
                                        json.getString("borrowamount"));
                                intent.putExtra("leftamount",
                                        json.getString("leftamount"));
                                // Launched from the parent fragment, so the result comes back to
                                // the parent and not to the fragment that owns this adapter.
                                mFragment.getParentFragment()
                                        .startActivityForResult(intent, 65025);
                            }
                        });
                    } else {
                        // 提示登录
                        TipsDailogUtil.showTipsDialog(mContext, "请登录后，再进行操作", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Login opens only when the tips dialog's button fires this
                                // callback.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }


                }
            });


            String status = json.getString("status");
            String allowtime = json.getString("allowtime");
            // Status "4" is always closed: a positive leftamount reads as ended, zero or less as
            // fully subscribed, and the row is grayed.
            if ("4".equals(status)) {
                // 已结束
                vh.layout_clock.setVisibility(View.GONE);
                vh.layout_btn_container.setVisibility(View.VISIBLE);
                if (leftamount > 0) {
                    vh.tv_btn_text.setText("已结束");
                } else {
                    vh.tv_btn_text.setText("已投满");
                }
                vh.layout_btn_container.setBackgroundResource(R.drawable.bg_corner_gray);
                vh.layout_btn_container.setClickable(false);
                setCoponentsGray(vh);
            } else if ("3".equals(status) || "5".equals(status)) {
                // 招标中
                if ("3".equals(allowtime) || "4".equals(allowtime)) {
                    vh.layout_clock.setVisibility(View.GONE);
                    vh.layout_btn_container.setVisibility(View.VISIBLE);

                    if (leftamount == 0) {// "已投满";
                        vh.tv_btn_text.setText("已投满");
                        vh.layout_btn_container.setBackgroundResource(R.drawable.bg_corner_gray);
                        vh.layout_btn_container.setClickable(false);
                        setCoponentsGray(vh);
                    } else if (leftamount < 0) {// "已结束";
                        vh.tv_btn_text.setText("已结束");
                        vh.layout_btn_container.setBackgroundResource(R.drawable.bg_corner_gray);
                        vh.layout_btn_container.setClickable(false);
                        setCoponentsGray(vh);
                    } else {
                        // 已开标 可投资
                        vh.tv_btn_text.setText("立即认购");
                        vh.layout_btn_container.setBackgroundResource(R.drawable.bg_corner_red);
                        vh.layout_btn_container.setClickable(true);
                    }
                } else if ("1".equals(allowtime) || "2".equals(allowtime)) {
                    // 倒计时
                    vh.layout_btn_container.setVisibility(View.GONE);
                    vh.layout_clock.setVisibility(View.VISIBLE);
                    // djs is read as seconds; e.g. 90061 gives 90061000 ms, then day 1, hour 25
                    // minus 24 is 1, minute 1501 minus 1440 minus 60 is 1, and second 90061 minus
                    // 86400 minus 3600 minus 60 is 1.
                    long djs = NumberUtil.parseLong(json.getString("djs")) * 1000;
                    // Each unit subtracts the larger units already counted, so hours stay 0 to 23
                    // and minutes and seconds 0 to 59 for any non-negative djs.
                    long day = djs / (24 * 60 * 60 * 1000);
                    long hour = djs / (60 * 60 * 1000) - day * 24;
                    long min = djs / (60 * 1000) - day * 24 * 60 - hour * 60;
                    long sec = djs / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

                    vh.tv_clock_day.setText(day + "");
                    vh.tv_clock_hour.setText(hour + "");
                    vh.tv_clock_minute.setText(min + "");
                    vh.tv_clock_second.setText(sec + "");
                }

            } else {
                // 预告期
                vh.layout_clock.setVisibility(View.GONE);
                vh.layout_btn_container.setVisibility(View.VISIBLE);
                // Any other status is treated as a preview: the gray button cannot be tapped, but
                // the text keeps the normal colors.
                vh.tv_btn_text.setText("敬请期待");
                vh.layout_btn_container.setBackgroundResource(R.drawable.bg_corner_gray);
                vh.layout_btn_container.setClickable(false);
            }

        }
        return view;
    }

    /**
     * Grays the text fields and empties the progress bar, so ended or full rows show an empty bar
     * while tv_current_progress still shows the computed percentage.
     */
    private void setCoponentsGray(ViewHolder vh) {
        vh.tv_title.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 标题
        vh.tv_deadline_num.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 期限
        vh.tv_deadline_pre.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// "不超过"
        vh.tv_deadline_unit.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 期限单位
        vh.tv_start_money.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 起始金额
        vh.tv_start_money_unit.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 起始金额单位
        vh.tv_year_rate.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 利率
        vh.tv_year_rate_unit.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_gray));// 利率单位
        vh.tv_current_progress
                .setTextColor(mContext.getResources().getColor(
                        R.color.zlt_text_gray));// 进度

        vh.progressbar.setProgress(0);

    }

    /*设置组件默认颜色（黑色/红色）*/
    private void setCoponentsNormal(ViewHolder vh) {
        // Restores black text, with red for rate and progress; the progress bar is not touched
        // here because getView sets it on each bind.
        vh.tv_title.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_black));// 标题
        vh.tv_deadline_num.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_black));// 期限
        vh.tv_deadline_pre.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_black));// "不超过"
        vh.tv_deadline_unit.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_black));// 期限单位
        vh.tv_start_money.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_black));// 起始金额
        vh.tv_start_money_unit.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_black));// 起始金额单位
        vh.tv_year_rate.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_red));// 利率
        vh.tv_year_rate_unit.setTextColor(mContext.getResources().getColor(
                R.color.zlt_text_red));// 利率单位
        vh.tv_current_progress
                .setTextColor(mContext.getResources().getColor(
                        R.color.zlt_text_red));// 进度
    }


    /**
     * Cache of the row's child views, built once per inflated row and kept in the view tag.
     */
    private class ViewHolder {

        TextView tv_year_rate;// 年利率
        TextView tv_year_rate_title;// 年利率标题（债转的时候年利率标题变化了）
        TextView tv_year_rate_unit;// 年利率单位
        TextView tv_deadline_title;// 期限标题（债转的时候期限标题变化了）
        TextView tv_deadline_num;// 期限数字
        TextView tv_deadline_pre;// "不超过"
        TextView tv_deadline_unit;// 期限单位
        TextView tv_start_money;// 最小投资金额
        TextView tv_start_money_unit;// 最小投资金额单位
        TextView tv_title;// 标题

        LinearLayout layout_btn_container;// button
        LinearLayout layout_clock;// 倒计时容器
        TextView tv_btn_text;// 按钮文字
        TextView tv_clock_day;// 倒计时天数
        TextView tv_clock_hour;// 倒计时时
        TextView tv_clock_minute;// 倒计时分
        TextView tv_clock_second;// 倒计时秒

        TextView tv_current_progress;// 当前进度
        /**
         * Shows whichever of product highlight, guarantor or applicant getView picked, and is
         * hidden when none is present.
         */
        TextView tv_assure_company;
        TextView tv_flow_num;// 流动性期数
        LinearLayout layout_deadline;// 融资期限布局
        LinearLayout layout_flow;// 流动性布局
        ImageView img_choice;// 加号
        ImageView img_flow;// 流动性
        View view_bottom;//底部线

        ProgressBar progressbar;
        ImageView iv_newer;
        ImageView iv_goldcoin;// 浙金币
        ImageView iv_trans;// 转让
    }

}
