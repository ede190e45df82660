/*
 * Stacks one CardItemView per BankCardInfo in a RelativeLayout, each below the previous one. It
 * checks the item whose id equals the current model card's id and records its position as
 * selectedIndex.
 */
package com.unionpay.uppay.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.model.BankCardInfo;
import com.unionpay.uppay.util.AppHelper;
import com.unionpay.uppay.util.DimenUtil;
import com.unionpay.uppay.view.CardListView;

import java.util.List;

public final class CardListLayout extends RelativeLayout implements CardListView {

    /**
     * Defaults to 0 when no card id matches; setSelectedIndex changes only this field, not any
     * item's checked state.
     */
    private int selectedIndex;

    public CardListLayout(Context context, List<BankCardInfo> list) {
        super(context);
        buildCardList(context, list);
    }

    private void buildCardList(Context context, List<BankCardInfo> list) {
        AppModel currentModel = AppHelper.getAppModel(context);
        int cardCount = list.size();
        int topMargin = DimenUtil.dpOffset(5);

        for (int i = 0; i < cardCount; i++) {
            LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            BankCardInfo info = list.get(i);
            CardItemView item = new CardItemView(context, info);
            // With duplicate ids, every matching item is checked and the last match sets
            // selectedIndex.
            if (currentModel.cardInfo.getId().equals(info.getId())) { // Compare by id.
                item.setChecked(true);
                selectedIndex = i;
            }

            // Ids 10015, 10016 and so on let item i be placed BELOW item i - 1; for three cards,
            // item 2 sits below id 10016, and only item 0 gets the 5 dp top margin.
            item.setId(10015 + i);
            if (i == 0) {
                ll.topMargin = topMargin;
            } else {
                ll.addRule(BELOW, 10015 + i - 1);
            }
            addView(item, ll);
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
