package com.unionpay.uppay.model;

import android.app.Activity;

import com.unionpay.uppay.engine.CardResult;
import com.unionpay.uppay.engine.PayEngine;
import com.unionpay.uppay.util.DrawableFactory;
import com.unionpay.uppay.util.ViewFactory;

import java.util.List;

/**
 * The state of one payment, kept by PayActivity and shared by its tasks and views. The views name
 * the order orderInfo, accountInfo or payInfo and the state payMode: they are the same objects as
 * paaInfo and state.
 */
public final class AppModel {
    public final State state = new State();
    /**
     * payMode is the same object as state, so writes through either name are seen by both.
     */
    public final State payMode = state;
    public final AppState appState = new AppState();
    public final PayEngine payEngine = new PayEngine();
    public final CardResult cardResult = new CardResult();
    public final PAAInfo paaInfo = new PAAInfo();
    /**
     * orderInfo, accountInfo and payInfo are all paaInfo, so a setOrder through any of them
     * replaces the order for all.
     */
    public final PAAInfo orderInfo = paaInfo;
    public final PAAInfo accountInfo = paaInfo;
    public final PAAInfo payInfo = paaInfo;
    public final UserInfo userInfo = new UserInfo();
    public final ViewFactory viewFactory;
    /**
     * viewManager is the same factory as viewFactory and shares its cached views.
     */
    public final ViewFactory viewManager;
    public final DrawableFactory drawables = new DrawableFactory();
    /** The cards on the UnionPay SD card, null until fetched. */
    public List bankCards = null;
    /** The engine's limit in yuan. */
    public float limitedAmount;
    /** The card restored from the cache, the card typed in, and the card being paid with. */
    public BankCardInfo boundCard, inputCard, cardInfo;
    /** The card a request 3 brings along, and its plugin parameter. */
    public String cardUniqueId, cardName, cardType, cardExtraInfo, pluginParam;
    /** The card selected by a flow of type 3 when it is bound. */
    public String selectedUniqueId, selectedName, selectedType, selectedTail;

    /**
     * Every screen the factory makes is built on this activity.
     */
    public AppModel(Activity activity) {
        viewFactory = new ViewFactory(activity);
        viewManager = viewFactory;
    }

    public static final class State {
        /**
         * 0 pay, 1 open uri, 2 app pay, 3 card pay. Taken from the "reqId" extra and 0 when
         * absent.
         */
        public int reqId;
        public boolean sdCardPay, noBindingCard, payModeFlag, overLimit;
        /** 0 Purchase, 1 PurchaseAdvice, 2 Repayment, 3 PreAuth. */
        public int transType;
        /** "00" production, "01" test, or the merchant's "ex_mode". */
        public String envMode;
        public boolean bindCard, bindEnabled;
        public int flowType;
    }

    public static final class AppState {
        public boolean hasCards, confirmed, quickPay;
        public int payType;
    }

    public static final class UserInfo {
        private String phoneNumber;

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
