/*
 * Prepares a payment at startup by checking the order data and deciding between SD card payment
 * and no-card payment. It then initializes the payment engine with the order and device details
 * and works out whether the amount reaches the merchant limit. The constructor sets up the
 * engine's native environment, and doInBackground fills the shared model and a QueryParams.
 * onPostExecute first warns on devices with a su binary, then shows either an error dialog or the
 * confirm view. The payment-limit case and the root-warning buttons return through showLimitView,
 * showNextView and showErrorDialog.
 */
package com.unionpay.uppay.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.AppStateUtil;
import com.unionpay.uppay.util.DeviceInfo;
import com.unionpay.uppay.util.Logger;
import com.unionpay.uppay.util.OperationCode;
import com.unionpay.uppay.util.UiConstants;
import com.unionpay.uppay.view.ConfirmView;
import com.unionpay.uppay.view.StatusView;
import com.unionpay.uppay.widget.PayDialog;

import java.io.File;
import java.util.ArrayList;

public final class InitCardEngineTask extends BaseTask {
    /**
     * The native environment must exist before doInBackground powers the engine on or calls init.
     * The test-URL flag comes from the order and the environment mode from the model state.
     */
    public InitCardEngineTask(Context context) {
        super(context);
        Activity activity = (Activity) context;
        businessData.payEngine.initJNIEnv(activity,
                businessData.paaInfo.isUseTestUrl(), businessData.state.envMode);
    }

    /**
     * The confirm view is registered under this id so later code can find it. It is the screen
     * reached after a successful start.
     */
    void showLimitView(Activity activity) {
        ConfirmView limitView = new ConfirmView(activity);
        AppHelper.getModel(context).viewFactory.putView(
                20004, limitView);
        activity.setContentView(limitView);
    }

    /**
     * Removes every trace of a bound card: the cache, the bound and input card objects and the
     * account id on the order. It then marks the payment as having no binding.
     */
    private void clearCardInfo() {
        AppStateUtil.clearCardCache(context);
        businessData.boundCard = null;
        businessData.inputCard = null;
        businessData.paaInfo.setAccountUniqueID(null);
        businessData.state.noBindingCard = true;
    }

    /**
     * A null formatted limit leaves limitedAmount and overLimit as they were. Reaching the limit
     * counts as over: a limit of 100.0 with an amount of 100.0 sets overLimit.
     */
    private void checkLimitedAmount() {
        String amount = AppHelper.formatAmount(businessData.payEngine
                .getLimitedAmout());
        if (amount != null) {
            businessData.limitedAmount = Float.parseFloat(amount);
            float transAmount = Float
                    .parseFloat(AppHelper.formatAmount(businessData.paaInfo
                            .getTransAmount()));
            if (transAmount >= businessData.limitedAmount) {
                businessData.state.overLimit = true;
            } else {
                businessData.state.overLimit = false;
            }
        }
    }

    /**
     * Replaces the model's card list on every call. It returns true only when the engine succeeds
     * and reports at least one card; the caller must power the engine on first.
     */
    private boolean fetchSdCardList() {
        Logger.debug("uppay", "fetchBankcardListForSD() +++ \n");
        businessData.bankCards = new ArrayList();
        // get bankcard list for sd card.
        boolean success = businessData.payEngine.getBankCardList(
                AppHelper.getEngineContext(), businessData.bankCards, businessData.cardResult);
        if (!success || businessData.bankCards.size() == 0) {
            Logger.debug("uppay", " support [*no card*] pay. \n");
            Logger.debug("uppay", "fetchBankcardListForSD() --- \n");
            return false;
        }

        Logger.debug("uppay", " support [*sd card*] pay. \n");
        for (int x = 0; x < businessData.bankCards.size(); x++) {
            Logger.debug("uppay", "card idx:"
                    + ((BankCardInfo) businessData.bankCards.get(x))
                            .getIndex());
        }
        Logger.debug("uppay", "fetchBankcardListForSD() --- \n");
        return true;
    }

    @Override
    protected final void showErrorDialog(QueryParams result) {
        // Stops the startup screen's loading animation before the dialog appears over it.
        StatusView statusView = (StatusView) businessData.viewFactory.getView(20002);
        statusView.stopLoading();
        super.showErrorDialog(result);
    }

    @Override
    protected final void showNextView(QueryParams result) {
        Log.d("uppay", "InitCardEngine doSkipToOtherView +++");
        int opcode = result.getOperationCode();

        PayActivity activity = (PayActivity) context;

        // When the code asks for no operation, the activity is cleaned up and the payment ends
        // with "fail".
        if (opcode == OperationCode.OPERATION_DO_NOTHING.code) {
            Log.d("uppay",
                    "InitCardEngine doSkipToOtherView operation_do_nothing");
            activity.cleanUp();
            activity.finishWithResult("fail");
        } else if (opcode == OperationCode.OPERATION_PAYAMOUNT_LIMITED.code) {
            Log.d("uppay", "InitCardEngine doSkipToOtherView 3");
            Log.d("uppay",
                    "InitCardEngine doSkipToOtherView operation_payamount_limited");

            // Continuing past the limit dialog drops the bound card, recalculates the limit and
            // shows the confirm view.
            clearCardInfo();
            checkLimitedAmount();
            showLimitView(activity);
        } else {
            Log.d("uppay", "InitCardEngine doSkipToOtherView 4");
            super.showNextView(result);
        }

        Log.d("uppay", "InitCardEngine doSkipToOtherView ---");
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        QueryParams result = ((QueryParams[]) params)[0];
        // checkPaaValid
        PAAInfo paa = businessData.paaInfo;
        boolean valid = true;
        // This first check needs a non-null order with type, submit time, order id, amount and
        // signature. It only decides whether transType is set and does not mark the result as
        // failed.
        if (!(paa == null || AppHelper.isEmpty(paa.getType()) || AppHelper
                .isEmpty(paa.getSubmitTime()))
                && !AppHelper.isEmpty(paa.getOrderId())
                && !AppHelper.isEmpty(paa
                        .getTransAmount())
                && !AppHelper.isEmpty(paa
                        .getSignature())) {

        } else {
            valid = false;
        }
        Logger.info("uppay", (new StringBuilder())
                .append("checkPaaValid : ").append(valid).toString());

        if (valid) {
            // Order types map to transType 0 to 3; an unknown type leaves transType unchanged.
            if (businessData.paaInfo.getType().equalsIgnoreCase("Purchase")) {
                businessData.state.transType = 0;
            } else if (businessData.paaInfo.getType().equalsIgnoreCase(
                    "PurchaseAdvice")) {
                businessData.state.transType = 1;
            } else if (businessData.paaInfo.getType().equalsIgnoreCase("Repayment")) {
                businessData.state.transType = 2;
            } else if (businessData.paaInfo.getType().equalsIgnoreCase("PreAuth")) {
                businessData.state.transType = 3;
            }
        }

        Logger.info("uppay", "determineUPCardOrNoCardPay() +++");
        businessData.state.payModeFlag = false;
        
        // SD card payment is chosen only when the engine powers on and reports at least one card.
        // The engine is powered down only if power-on succeeded.
        boolean rst = businessData.payEngine.powerOn();
        if (rst && fetchSdCardList()) {
        	businessData.state.sdCardPay = true;
        	Logger.info("uppay", "can use sd card");
        } else {
        	businessData.state.sdCardPay = false;
        }
        if (rst) {
        	businessData.payEngine.powerDown();
        }
        
        Logger.info("uppay", "determineUPCardOrNoCardPay() ---");
        // The SD card path needs type, amount, order id, merchant id, merchant name, terminal id
        // and sp id. This path does not call the engine's init.
        if (businessData.state.sdCardPay) {
        	Logger.info("uppay", "checkPaaForSdCardPay() +++");

            paa = businessData.paaInfo;
            valid = true;
            if ((paa == null || AppHelper.isEmpty(paa.getType())
                    || AppHelper
                            .isEmpty(paa.getTransAmount())
                    || AppHelper
                            .isEmpty(paa.getOrderId())
                    || AppHelper.isEmpty(paa
                            .getMerchantId())
                    || AppHelper.isEmpty(paa
                            .getMerchantName())
                    || AppHelper.isEmpty(paa
                            .getTerminalId()) || AppHelper
                    .isEmpty(paa.getSpId()))) {
                valid = false;
            }

            if (!valid) {
                applyResult(result, false);
                result.setMessage(UiConstants.MSG_INVALID_ORDER);
            }
            Logger.info("uppay", (new StringBuilder())
                    .append("checkPaaForSdCardPay() ---, valid:").append(valid)
                    .toString());
        } else {
            paa = businessData.paaInfo;
            valid = true;

            // Repayment orders are checked on the account number, content and service fields
            // instead of the ten fields required of other types.
            if (businessData.state.transType == 2) {
                if (paa != null && !AppHelper.isEmpty(paa.getAccountNumber2())
                        && !AppHelper.isEmpty(paa.getContentProvide())
                        && !AppHelper.isEmpty(paa.getServiceInfo())) {

                } else {
                    valid = false;
                }
                Logger.debug("uppay",
                        (new StringBuilder())
                                .append("trans type is repayment, valid = ")
                                .append(valid).toString());
            } else {

                if (paa != null && !AppHelper.isEmpty(paa.getType())
                        && !AppHelper.isEmpty(paa.getSubmitTime())
                        && !AppHelper.isEmpty(paa.getOrderId())
                        && !AppHelper.isEmpty(paa.getTransAmount())
                        && !AppHelper.isEmpty(paa.getMerchantId())
                        && !AppHelper.isEmpty(paa.getMerchantName())
                        && !AppHelper.isEmpty(paa.getTerminalId())
                        && !AppHelper.isEmpty(paa.getOrderContent())
                        && !AppHelper.isEmpty(paa.getSignature())
                        && !AppHelper.isEmpty(paa.getSysProvide())) {

                } else {
                    valid = false;
                }

                Logger.debug("uppay",
                        (new StringBuilder())
                                .append("trans type is not repayment, valid = ")
                                .append(valid).toString());
            }

            if (!valid) {
                // The result fails without engine data, so the invalid-order message is the one
                // the user sees.
                applyResult(result, false);
                result.setMessage(UiConstants.MSG_INVALID_ORDER);
            }

            boolean hasBindingCard = false;
            if (valid) {
                // The platform string is "Android " plus the OS version, encoded before it is
                // passed to the engine.
                String mobilePlatform = AppHelper
                        .encode((new StringBuilder())
                                .append("Android ")
                                .append(DeviceInfo.getMobilePlatformVersion())
                                .toString());
                Context context = this.context;
                SharedPreferences preferences = context.getSharedPreferences(
                        "union_pay_cache_data.pref",
                        Context.MODE_PRIVATE);

                AppModel polModel = ((PayActivity) context).getModel();
                // For request id 3, the binding comes from the model. It counts only if the id,
                // name and extra info are non-empty and the type is credit, debit or prepaid.
                // Other requests use the cached flag, which defaults to no binding.
                if (polModel.state.reqId == 3) {
                    if (polModel.cardUniqueId != null
                            && polModel.cardUniqueId.length() != 0
                            && polModel.cardName != null
                            && polModel.cardName.length() != 0
                            && polModel.cardType != null
                            && ("CreditCard"
                                    .equalsIgnoreCase(polModel.cardType)
                                    || "DebitCard"
                                            .equalsIgnoreCase(polModel.cardType) || "PrepaidCard"
                                        .equalsIgnoreCase(polModel.cardType))
                            && polModel.cardExtraInfo != null
                            && polModel.cardExtraInfo.length() != 0) {
                        hasBindingCard = true;
                    } else {
                        hasBindingCard = false;
                    }
                } else {
                    hasBindingCard = preferences.getBoolean("hasBindingCard", false);
                }

                businessData.state.noBindingCard = !hasBindingCard;
                if (hasBindingCard) {
                    Logger.info("uppay",
                            "InitCardEngineTask.doInitForNoCardPay hasBinding = true");
                    AppModel businessData = this.businessData;
                    Context context1 = this.context;
                    SharedPreferences preferences1 = context1
                            .getSharedPreferences("union_pay_cache_data.pref",
                                    Context.MODE_PRIVATE);

                    // The card index always comes from the cache. For request id 3 the id, type
                    // and name come from the model and there is no icon path. Otherwise all four
                    // come from the cache, with the type defaulting to "DebitCard".
                    int cardIndex = preferences1.getInt("cardInfo_index", 0);

                    AppModel polModel1 = ((PayActivity) context1).getModel();
                    String cardUniqueID = null;
                    String cardType = null;
                    String cardName = null;
                    String cardIconPath = null;
                    if (polModel1.state.reqId == 3) {
                        cardUniqueID = polModel1.cardUniqueId;
                        cardType = polModel1.cardType;
                        cardName = polModel1.cardName;

                    } else {
                        cardUniqueID = preferences1.getString(
                                "cardInfo_uniqueID", null);
                        cardType = preferences1.getString("cardInfo_type",
                                "DebitCard");
                        cardName = preferences1.getString("cardInfo_name",
                                null);

                        cardIconPath = preferences1.getString(
                                "cardInfo_logoPath", null);
                    }

                    businessData.boundCard = new BankCardInfo(cardIndex, cardName,
                            null, cardType, cardIconPath, cardUniqueID);
                    // A fresh input card is created, and the bound card's id is set on the order
                    // before engine init reads it.
                    businessData.inputCard = new BankCardInfo();
                    businessData.paaInfo
                            .setAccountUniqueID(businessData.boundCard.getUniqueID());
                }

                String model = AppHelper.encode(Build.MODEL);
                // A return of 0 means success. The phone number and card number are filled in from
                // the engine only when there is a bound card.
                int rtn = businessData.payEngine.init(businessData.paaInfo, model,
                        mobilePlatform, DeviceInfo.getIMEI(context),
                        businessData.state.transType);

                if (rtn == 0) {
                    if (hasBindingCard) {
                        businessData.userInfo.setPhoneNumber(businessData.payEngine
                                .getPhoneNumber());
                        businessData.boundCard.setId(businessData.payEngine
                                .getCardNumber());
                    }
                } else {
                    int[] opcode = new int[1];
                    businessData.payEngine.getResponseMsg(opcode);
                    // If the response code asks for a card number, the binding is cleared and
                    // startup continues as a no-card payment. Any other failure carries the
                    // engine's message and code back and skips the limit check.
                    if (opcode[0] == OperationCode.OPERATION_INPUT_CARD_NUMBER.code) {
                        clearCardInfo();
                    } else {
                        if (!businessData.state.sdCardPay) {
                            applyResult(result, true);
                        }
                        return result;
                    }
                }

                checkLimitedAmount();
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        QueryParams params = (QueryParams) obj;
        Activity activity = (Activity) context;

        // When the activity is already closing, no dialog or view is shown.
        if (activity.isFinishing()) {
            return;
        }

        // a su binary means a rooted device: warn before going on
        if (new File( "/system/bin/su") .exists()) {
            Log.i("uppay", " showRootMessage +++");
            
            StatusView statusView = (StatusView) businessData.viewFactory.getView(20002);
            statusView.stopLoading();
            
            PayActivity payActivity = (PayActivity) context;
            PayDialog rootMsgDialog = new PayDialog(context);
            rootMsgDialog.showAlert(UiConstants.MSG_ROOT_WARNING, true);
            // Confirm goes on with the result computed in doInBackground; cancel is handled by
            // RootCancelListener.
            rootMsgDialog.setConfirmListener( new RootWarningListener(
                    this, rootMsgDialog, params, payActivity));
            rootMsgDialog.setCancelListener( new RootCancelListener(
                    this, rootMsgDialog, payActivity));
        } else if (params.hasError()) {
            showErrorDialog(params);
        } else {
            // A start without errors lands on the confirm view.
            showLimitView(activity);
        }

        super.onPostExecute(params);
    }
}
