/*
 * Lets the user pick three different security questions from a server dictionary, answer them,
 * confirm them and submit them. onCreate puts a placeholder in origins and requests the
 * dictionary; handleMessage appends the returned items and builds the three spinners. Each
 * spinner's touch listener calls resetSpinner, so its list hides the questions picked in the other
 * two. The next button first validates and switches to a read-only review layout, and a second
 * press submits. The back button leaves review mode before it leaves the page. A successful submit
 * and the skip label both end in goNext.
 */
package com.teltefen.zhelitou.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltefen.library.model.SimpleKeyValue;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.TipsDailogUtil;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.R;
import com.teltefen.zhelitou.webview.AuditActivity;
import com.teltefen.zhelitou.webview.SurveyActivity;
import com.jalvavio.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetSafeQuestionActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener {

	private Context mContext;
	private Handler mHandler;
	private TextView tv_top_title,tv_right_title;
	private Button bt_next;
	private EditText et_answer1, et_answer2, et_answer3;
	private Spinner spinner_q1, spinner_q2, spinner_q3;	
	
	private LinearLayout layout_edit,layout_review;
	private TextView tv_q1,tv_answer1, tv_q2, tv_answer2, tv_q3, tv_answer3;

	/**
	 * what values given to NetRequestMgr with mHandler and dispatched in handleMessage: 1 and 2
	 * for the dictionary load, 3 and 4 for the submit.
	 */
	private static final int GET_DICT_SUCCESS = 1;
	private static final int GET_DICT_ERROR = 2;
	private static final int SUBMIT_SUCCESS = 3;
	private static final int SUBMIT_ERROR = 4;

	/**
	 * Master question list. Index 0 is the placeholder with an empty key, and an empty key is how
	 * validation and resetSpinner recognise that no question is chosen.
	 */
	private List<SimpleKeyValue> origins;
	private boolean isNext = false;//闭环开户过来
	/**
	 * True while the review layout is shown. It decides whether bt_next validates or submits, and
	 * whether back returns to editing or leaves the page.
	 */
	private boolean reviewStatus=false;
	private UserInfoMgr userInfoMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_safequestion);
		mContext=this;
		mHandler=new Handler(this);
		userInfoMgr=UserInfoMgr.getInstance(mContext);
		
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_right_title = (TextView) this.findViewById(R.id.tv_right_title);
		tv_top_title.setText("密保设置");
		tv_right_title.setText("跳过");
		tv_right_title.setTextColor(Color.parseColor("#7f7f7f"));
		tv_right_title.setOnClickListener(this);
		
		this.findViewById(R.id.btn_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(reviewStatus){
					layout_edit.setVisibility(View.VISIBLE);
					layout_review.setVisibility(View.GONE);
					tv_top_title.setText("密保设置");
					reviewStatus=false;
				}else{
					// Outside review mode, back opens UserinfoActivity and closes this page.
					Intent intent=new Intent(mContext,UserinfoActivity.class);
					finish();
					startActivity(intent);
				}
			}
		});
		
		// isNext stays false when the page is started without extras; it selects the follow-on
		// steps in goNext.
		if(getIntent().getExtras()!=null){
			isNext= (boolean)getIntent().getBooleanExtra("isNext", false);
		}
		
		bt_next=(Button)findViewById(R.id.bt_next);
		
		et_answer1=(EditText)findViewById(R.id.et_answer1);
		et_answer2=(EditText)findViewById(R.id.et_answer2);
		et_answer3=(EditText)findViewById(R.id.et_answer3);
		
		spinner_q1=(Spinner)findViewById(R.id.spinner_q1);
		spinner_q2=(Spinner)findViewById(R.id.spinner_q2);
		spinner_q3=(Spinner)findViewById(R.id.spinner_q3);
			
		layout_edit=(LinearLayout)findViewById(R.id.layout_edit);
		layout_review=(LinearLayout)findViewById(R.id.layout_review);
		
		tv_q1=(TextView)findViewById(R.id.tv_q1);
		tv_q2=(TextView)findViewById(R.id.tv_q2);
		tv_q3=(TextView)findViewById(R.id.tv_q3);
		tv_answer1=(TextView)findViewById(R.id.tv_answer1);
		tv_answer2=(TextView)findViewById(R.id.tv_answer2);
		tv_answer3=(TextView)findViewById(R.id.tv_answer3);
		
		bt_next.setOnClickListener(this);
		
		origins=new ArrayList<SimpleKeyValue>();
		origins.add(new SimpleKeyValue("", "请选择"));
		
		// Replies arrive as GET_DICT_SUCCESS or GET_DICT_ERROR; until then origins holds only the
		// placeholder and the spinners have no adapter.
		NetRequestMgr.requestKoauthGetDict(mContext,"D00006","",mHandler,GET_DICT_SUCCESS,GET_DICT_ERROR);//安全问题列表
	}
	
	//后续操作
	private void goNext(){
		// Routes onward only when isNext is set: a risk state of "0" opens SurveyActivity;
		// otherwise a trade state of "0" opens AuditActivity; otherwise BindBankSuccessActivity
		// opens. Any value other than "0", null included, counts as done. finish() runs in every
		// case, so skipping or a completed submit always closes this page.
		if(isNext){//开户流程过来
			String riskState= UserInfoMgr.getInstance(mContext).risktest();//1完成风险测评
			String tradState= UserInfoMgr.getInstance(mContext).tradflag();//1完成交易资格审查
			if("0".equals(riskState)){//风险测评未完成
				Intent intent=new Intent(mContext,SurveyActivity.class);
				intent.putExtra("isNext", true);
				startActivity(intent);
			}else if("0".equals(tradState)){
				Intent intent=new Intent(mContext,AuditActivity.class);
				intent.putExtra("isNext", true);
				startActivity(intent);
			}else{
				startActivity(new Intent(mContext,BindBankSuccessActivity.class));
			
			}
		}
		finish();
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		//获取安全密保
		case GET_DICT_SUCCESS:
			// Each item's dict_key and dict_value are appended after the placeholder. If the reply
			// has no items the spinners get no adapter, and bt_next then finds null selections.
			JSONArray contents=JsonUtils.getItemsFromHandleMessage(msg);
			if(contents!=null&&contents.size()>0){
				for(int i=0;i<contents.size();i++){
					JSONObject itemJb=contents.getJSONObject(i);
					origins.add(new SimpleKeyValue(itemJb.getString("dict_key"), itemJb.getString("dict_value")));
				}
				initSpinner();
			}
			break;
		case GET_DICT_ERROR:
			// The server text is shown when present; a null or empty text falls back to a fixed
			// message.
			if(msg.obj!=null&&!"".equals(msg.obj)){
				TipsDailogUtil.showTipsDialog(mContext, msg.obj+"", null);
			}else{
				TipsDailogUtil.showTipsDialog(mContext, "获取数据失败", null);
			}
			break;
		//提交密保	
		case SUBMIT_SUCCESS:
			// goNext is handed to the dialog as its click listener instead of running as soon as
			// the reply arrives.
			TipsDailogUtil.showTipsDialog(mContext, "您的密保已成功设置", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					goNext();
				}
			});
			break;
		case SUBMIT_ERROR:
			if(msg.obj!=null&&!"".equals(msg.obj)){
				TipsDailogUtil.showTipsDialog(mContext, msg.obj+"", null);
			}else{
				TipsDailogUtil.showTipsDialog(mContext, "提交失败", null);
			}
			break;
		}
		return false;
	}
	
	/**
	 * 初始化三个下拉选框
	 */
	private void initSpinner(){
		// Each spinner gets its own adapter so that resetSpinner can filter one list without
		// touching the others. All three start with every entry of origins, placeholder first.
		ArrayAdapter<SimpleKeyValue> q1 = new ArrayAdapter<SimpleKeyValue>(mContext, R.layout.simple_spinner_item);
		ArrayAdapter<SimpleKeyValue> q2 = new ArrayAdapter<SimpleKeyValue>(mContext, R.layout.simple_spinner_item);
		ArrayAdapter<SimpleKeyValue> q3 = new ArrayAdapter<SimpleKeyValue>(mContext, R.layout.simple_spinner_item);
		
		q1.setDropDownViewResource(android.R.layout.select_dialog_item);
		q2.setDropDownViewResource(android.R.layout.select_dialog_item);
		q3.setDropDownViewResource(android.R.layout.select_dialog_item);
		
		for (int i = 0; i < origins.size(); i++) {		
			q1.add(origins.get(i));
			q2.add(origins.get(i));
			q3.add(origins.get(i));
		}
		spinner_q1.setAdapter(q1);
		spinner_q2.setAdapter(q2);
		spinner_q3.setAdapter(q3);
		// Filtering happens on touch, before the dropdown opens. Returning false lets the spinner
		// still handle the touch and open normally.
		spinner_q1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Spinner spinner=(Spinner)arg0;
				resetSpinner(spinner, new Spinner[]{spinner_q2,spinner_q3});
				return false;
			}
		});
		spinner_q2.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Spinner spinner=(Spinner)arg0;
				resetSpinner(spinner, new Spinner[]{spinner_q1,spinner_q3});
				return false;
			}
		});
		spinner_q3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Spinner spinner=(Spinner)arg0;
				resetSpinner(spinner, new Spinner[]{spinner_q2,spinner_q1});
				return false;
			}
		});
		
	}
	
	/**
	 * 重设下拉选框内容
	 * @param thisSpinner 切换焦点的下拉选框
	 * @param otherSpinners 其它的下拉选框
	 */
	private void resetSpinner(Spinner thisSpinner,Spinner[] otherSpinners){
		// Rebuilds thisSpinner's list from origins, dropping any question currently selected in
		// another spinner, then reselects the previous choice at its new position. Example:
		// origins is [placeholder, A, B, C, D], q2 is on B, q3 is on the placeholder and q1 is on
		// C. Touching q1 drops only B, giving [placeholder, A, C, D] with select = 2 for C.
		SimpleKeyValue nowChoice=(SimpleKeyValue)thisSpinner.getSelectedItem();
		@SuppressWarnings("unchecked")
		ArrayAdapter<SimpleKeyValue> typedAdapter=(ArrayAdapter<SimpleKeyValue>)thisSpinner.getAdapter();
		List<SimpleKeyValue> sources=new ArrayList<SimpleKeyValue>();
		int index=0,select=0;
		for(int i=0;i<origins.size();i++){
			SimpleKeyValue item=origins.get(i);
			boolean canContinue=false;
			for(Spinner other:otherSpinners){
				SimpleKeyValue otherNowChoice=(SimpleKeyValue)other.getSelectedItem();
				// Another spinner still on the placeholder excludes nothing, so the placeholder
				// itself is never removed.
				if(!"".equals(otherNowChoice.getKey())){
					if(item.getKey().equals(otherNowChoice.getKey())){
						canContinue=true;
					}
				}				
			}
			if(!canContinue){
				sources.add(item);
				// index counts only the kept items, so select is the choice's position in the
				// filtered list. If the choice is not found, select stays 0, the placeholder.
				if(nowChoice.equals(item)){
					select=index;
				}
				index++;
			}
		}		
		// The list is refilled in place, so the same adapter stays attached to the spinner.
		typedAdapter.clear();
		typedAdapter.addAll(sources);
		typedAdapter.notifyDataSetChanged();
		thisSpinner.setSelection(select);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_title:
			goNext();
			break;
		case R.id.bt_next:
			String answer1=et_answer1.getText().toString().trim();
			String answer2=et_answer2.getText().toString().trim();
			String answer3=et_answer3.getText().toString().trim();
			SimpleKeyValue q1=(SimpleKeyValue)spinner_q1.getSelectedItem();
			SimpleKeyValue q2=(SimpleKeyValue)spinner_q2.getSelectedItem();
			SimpleKeyValue q3=(SimpleKeyValue)spinner_q3.getSelectedItem();
			// Null selections occur when the dictionary reply had no items or never arrived, so
			// the spinners have no adapter.
			if(q1==null||q2==null||q3==null){
				TipsDailogUtil.showTipsDialog(mContext, "请选择密保问题一", null);
				return;
			}
			
			// First press: checks the three questions, then the three answers, stopping at the
			// first gap. Only then are the values copied into the review layout.
			if(!reviewStatus){//编辑模式的按钮
				if("".equals(q1.getKey())){//第1个问题
					TipsDailogUtil.showTipsDialog(mContext, "请选择密保问题一", null);	
					return;
				}else if("".equals(q2.getKey())){//第2个问题
					TipsDailogUtil.showTipsDialog(mContext, "请选择密保问题二", null);	
					return;
				}else if("".equals(q3.getKey())){//第3个问题
					TipsDailogUtil.showTipsDialog(mContext, "请选择密保问题三", null);	
					return;
				}else if("".equals(answer1)){//第1个答案
					TipsDailogUtil.showTipsDialog(mContext, "请输入密保问题一答案", null);	
					return;
				}else if("".equals(answer2)){//第2个答案
					TipsDailogUtil.showTipsDialog(mContext, "请输入密保问题二答案", null);	
					return;
				}else if("".equals(answer3)){//第3个答案
					TipsDailogUtil.showTipsDialog(mContext, "请输入密保问题三答案", null);	
					return;
				}
				tv_q1.setText(q1.getValue());
				tv_q2.setText(q2.getValue());
				tv_q3.setText(q3.getValue());
				tv_answer1.setText(answer1);
				tv_answer2.setText(answer2);
				tv_answer3.setText(answer3);
				layout_review.setVisibility(View.VISIBLE);
				layout_edit.setVisibility(View.GONE);
				tv_top_title.setText("密保确认");
				reviewStatus=true;
			}else{//确认模式的按钮
				// Second press: the answers are read again from the edit fields, which keep their
				// text while hidden. They are sent with the three question keys and the customer
				// number, and the reply comes back as SUBMIT_SUCCESS or SUBMIT_ERROR.
				Map<String,String> params=new HashMap<String, String>();
				params.put("question1", q1.getKey());
				params.put("question2", q2.getKey());
				params.put("question3", q3.getKey());
				params.put("answer1", answer1);
				params.put("answer2", answer2);
				params.put("answer3", answer3);
				params.put("customerno", userInfoMgr.getCustNo());//用户号
				NetRequestMgr.requestKauthInsertQanda(mContext, params, mHandler,SUBMIT_SUCCESS, SUBMIT_ERROR, true);
			}
			break;
		}
	}

}
