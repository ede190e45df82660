package com.unionpay.uppay.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.uppay.model.AppModel;
import com.unionpay.uppay.model.LayoutConstants;
import com.unionpay.uppay.util.AppHelper;

/**
 * Step indicator shows payment flow.
 */
public final class StepIndicatorView extends LinearLayout {

    private Context context = null;
    private int itemCount = 0; //3 or 4, determined by AppState
    /**
     * Holds the step images; refresh clears only this container, so the outer layout keeps its
     * single child.
     */
    private LinearLayout container = null;
    private int currentStep;

    private int itemWidth = 0;

    public StepIndicatorView(Context context, int step) {
        super(context);
        this.context = context;
        setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container = new LinearLayout(this.context);
        container.setOrientation(HORIZONTAL);
        this.addView(this.container);
        // Kept so that onAttachedToWindow can rebuild for the same step.
        currentStep = step;
        this.buildItems(currentStep);
    }

    /**
     * Build items by AppState.
     *
     * itemCount is 4 if there are no cards and the state is confirmed or
     * supports quick pay, otherwise 3. The step decides how many items are
     * shown as active.
     *
     * @param step the current step id
     */
    private void buildItems(int step) {
        AppModel appModel = AppHelper.getAppModel(context);
        boolean hasCards = appModel.appState.hasCards;

        // Fetches the same model a second time; the step count comes from its appState flags.
        AppModel state = AppHelper.getAppModel(context);
        // has cards, or neither confirmed nor quick pay: 3 steps
        // otherwise: 4 steps
        if (state.appState.hasCards || (!state.appState.confirmed && !state.appState.quickPay)) {
            itemCount = 3;
        } else {
            itemCount = 4;
        }
        int activeCount = 1; // at least one active step

        // The hasCards test is redundant here: hasCards already forces itemCount to 3, so the else
        // branch always has 4 items and no cards.
        if (itemCount == 3 || hasCards) {
            if (step == 20001 || step == 20007) {
                activeCount = 2;
            } else if (step == 20005) {
                activeCount = 3;
            }
        } else if (itemCount == 4 && !hasCards) {
            // Step 20004 keeps activeCount at 1; any step not listed below makes all 4 items
            // active.
            if (step == 20004) {
                // keeps a single active step
            } else if (step == 20010 || step == 20008 || step == 20009) {
                activeCount = 2;
            } else if (step == 20001 || step == 20007) {
                activeCount = 3;
            } else {
                activeCount = 4;
            }
        }

        // Example: with screen width 720, padding 20 and 4 items, each item is (720 - 40) / 4 =
        // 170 px wide; any remainder from the integer division is dropped.
        itemWidth = (LayoutConstants.SCREEN_WIDTH - LayoutConstants.PADDING * 2) / itemCount;
        // Active images come first, then the inactive ones, so progress always fills from the
        // left.
        for (int i = 0; i < activeCount; i++) {
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(itemWidth, LayoutConstants.STEP_HEIGHT);
            ImageView iv = new ImageView(context);
            iv.setBackgroundDrawable(appModel.drawables.getDrawable(1038));
            container.addView(iv, lp);
        }
        for (int i = 0; i < (itemCount - activeCount); i++) {
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(itemWidth, LayoutConstants.STEP_HEIGHT);
            ImageView iv = new ImageView(context);
            iv.setBackgroundDrawable(appModel.drawables.getDrawable(1039));
            container.addView(iv, lp);
        }
    }

    public final void refresh(int step) {
        // Without clearing, each rebuild would append another full set of items to the container.
        container.removeAllViews();
        buildItems(step);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds on attach so the indicator matches the app state at that moment, not only when
        // it was built.
        refresh(currentStep);
    }
}
