package com.unionpay.uppay.view;

/**
 * A view that lists the cards to choose from (widget.CardListLayout).
 */
public interface CardListView {
}
