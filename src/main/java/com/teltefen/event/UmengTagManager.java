/*
 * Keeps the push SDK's alias and tags for this device in line with the signed-in customer. Each
 * SDK call runs inside an AsyncTask's background work, and the callbacks' success flags are not
 * checked. addAllTag asks the server for the customer's profile, and mHandler turns the reply into
 * a tag list. It then reads the device's current tags and deletes them before adding the new set,
 * so the device is left with only the server-derived tags. The remaining methods remove an alias,
 * clear every tag, swap the card-binding tag or add one product tag.
 */
package com.teltefen.event;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.teltefen.library.util.NetRequestMgr;
import com.teltefen.library.util.UserInfoMgr;
import com.teltefen.zhelitou.ZhelitouApplication;
import com.jalvavio.util.JsonUtils;
import com.jalvavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UmengTagManager {
	private Context mContext;
	/**
	 * Read once when the class is initialized and shared by all instances and the static methods.
	 */
	private static PushAgent umengPushAgent = ZhelitouApplication.getUmengPushAgent();

	public static final String ALIAS_TYPE_CUSTID = "zhelitou_custid";
	private static final int GET_ACCURATE_PUSH_INFO_SUCCESS  = 1000;
	private static final int GET_ACCURATE_PUSH_INFO_ERROR  = 1001;
	
	public UmengTagManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Registers falias under faliasType; unlike removeAlias, it does not filter out empty or "-1"
	 * values.
	 */
	public void addAlias(final String falias, final String faliasType) {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				if(umengPushAgent != null) {
					umengPushAgent.setAlias(falias, faliasType, new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String message) {

						}
					});
				}
				return null;
			}
		}.execute();
	}
	
	public static void removeAlias(final String falias, final String faliasType) {
		// Empty and "-1" aliases are skipped without starting any background work.
		if(StringUtil.isNullOrEmpty(falias) || "-1".equals(falias)) {
			return;
		}
		
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				if(umengPushAgent != null) {
					umengPushAgent.deleteAlias(falias, faliasType, new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String message) {

						}
					});
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * A custId of "-1" sends no request, so the existing tags stay as they are; the reply is
	 * handled in mHandler.
	 */
	public void addAllTag() {
		String custId = UserInfoMgr.getInstance(this.mContext).getCustID();
		if (!"-1".equals(custId)) {
			NetRequestMgr.requestKoauthGetAccuratePushInfo(this.mContext, this.mHandler, custId, GET_ACCURATE_PUSH_INFO_SUCCESS, GET_ACCURATE_PUSH_INFO_ERROR);
		}
	}
	
	/**
	 * Two steps: getTags reports the current list to its callback, which then deletes exactly
	 * those tags. A null or empty list deletes nothing.
	 */
	public static void removeAllTag() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				umengPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {

					@Override
					public void onMessage(boolean isSuccess, List<String> tagList) {
						
						if (tagList != null && tagList.size() > 0) {
							String[] tags = new String[tagList.size()];
							tagList.toArray(tags);
							
							umengPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {

								@Override
								public void onMessage(boolean isSuccess,
										ITagManager.Result result) {
									
								}
							}, tags);
						}
					}
				});

				return null;
			}
		}.execute();
	}
	
	/**
	 * Replaces the bound-card tag with the unbound one. The add is issued right after the delete,
	 * without waiting for the delete callback.
	 */
	public void removeBindcardTag() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {				
				umengPushAgent.getTagManager().deleteTags(
					new TagManager.TCallBack(){
						@Override
						public void onMessage(boolean isSuccess, ITagManager.Result result) {
						}
					}, UMENG_TAG.CARD_BINDED_USER.toString());

				umengPushAgent.getTagManager().addTags(
					new TagManager.TCallBack(){
						@Override
						public void onMessage(boolean isSuccess, ITagManager.Result result) {
						}
					}, UMENG_TAG.CARD_UNBIND_USER.toString());

				return null;
			}
		}.execute();
	}
	
	/**
	 * The tag is the product-holder prefix plus the id; for example, id 123 gives
	 * product_holder_123, the same form mHandler builds.
	 */
	public void addProductHolderTag(final String fproductid) {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				umengPushAgent.getTagManager().addTags(
						new TagManager.TCallBack(){
							@Override
							public void onMessage(boolean isSuccess, ITagManager.Result result) {
							}
						}, UMENG_TAG.PRODUCT_HOLDER_.toString() + fproductid);
				
				return null;
			}
		}.execute();
	}
	
	/**
	 * Tag texts sent to the SDK; toString returns the text. Constants whose names end in an
	 * underscore are prefixes that get an id appended.
	 */
	public enum UMENG_TAG {
		CARD_BINDED_USER("card_binded_user"), //绑卡用户
		CARD_UNBIND_USER("card_unbind_user"), //未绑卡用户
		HANGZHOU("hangzhou"),//杭银用户
		PRODUCT_HOLDER_("product_holder_"), //持有项目
		RECOMMENDER_("recommender_") ; //推荐人
		
	    private String text = "";
		private UMENG_TAG(String text) {
	        this.text = text;
	    }
	        
	    @Override
	    public String toString() {
	        return this.text;
	    }
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			JSONObject responseObj = JsonUtils.getItemFromHandleMessage(msg);

			switch (msg.what) {
			case GET_ACCURATE_PUSH_INFO_SUCCESS:
				if (responseObj != null) {
					List<String> tags = new ArrayList<String>();
					
					// bindcust "1" adds the bound tag, and anything else, null included, adds the
					// unbound one, so exactly one of the two is always in the list.
					String isbingcard = responseObj.getString("bindcust");
					String ishzbank = responseObj.getString("hzuser");
					String inviteCustId = responseObj.getString("invitorcustid");
					String productIds = responseObj.getString("projectid");
					
					if("1".equals(isbingcard)) {
						tags.add(UMENG_TAG.CARD_BINDED_USER.toString());
					} else {
						tags.add(UMENG_TAG.CARD_UNBIND_USER.toString());
					}
					
					if("1".equals(ishzbank)) {
						tags.add(UMENG_TAG.HANGZHOU.toString());
					}
					
					// The inviter tag is the recommender prefix plus the inviter id; it is left
					// out when the id is empty or "-1".
					if(!"-1".equals(inviteCustId) && !StringUtil.isNullOrEmpty(inviteCustId)) {
						tags.add(UMENG_TAG.RECOMMENDER_.toString() + inviteCustId);
					}
					
					// projectid holds a JSON array as a string. For example, ["12","34"] adds
					// product_holder_12 and product_holder_34.
					if(productIds != null) {
						JSONArray jsonArray = JSONObject.parseArray(productIds);
						for(int i = 0; i < jsonArray.size(); i++) {
							String fproductid = jsonArray.getString(i);
							tags.add(UMENG_TAG.PRODUCT_HOLDER_.toString() + fproductid);
						}
					}
					
					// Copied into a final array so the nested callbacks can read it.
					final String[] tagArray = tags.toArray(new String[0]);

					// 先删除已有标签，再添加新标签
					new AsyncTask() {
						@Override
						protected Object doInBackground(Object[] params) {
							// When old tags exist, the new tags are added only inside the delete
							// callback, so the delete cannot remove them. With no old tags, the
							// new ones are added directly.
							umengPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
								@Override
								public void onMessage(boolean isSuccess, List<String> tagList) {
									if (tagList != null && tagList.size() > 0) {
										String[] tags = new String[tagList.size()];
										tagList.toArray(tags);
										
										umengPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
											@Override
											public void onMessage(boolean isSuccess, ITagManager.Result result) {
												umengPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
													@Override
													public void onMessage(boolean isSuccess, ITagManager.Result result) {
														
													}
												}, tagArray);
											}
										}, tags);
									} else {
										umengPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
											@Override
											public void onMessage(boolean isSuccess, ITagManager.Result result) {
												
											}
										}, tagArray);
									}
								}
							});

							return null;
						}
					}.execute();
				}
				break;
			// A failed profile request leaves the device's current tags unchanged.
			case GET_ACCURATE_PUSH_INFO_ERROR:
				break;

			default:
				break;
			}
		}
	};
}
