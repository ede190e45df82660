/*
 * Builds a form in code for completing ID card details. Name and number are always shown, and
 * validity start and end dates are added when the intent's side extra is BOTH_SIDE; each field is
 * prefilled from the OCRParams extra. On confirm, the trimmed values are written back into that
 * same OCRParams. It is checked first for completeness and then for format. Only when both checks
 * pass is it handed to the static resultCallback, after which the page closes. If resultCallback
 * is null, the details are still validated but go nowhere.
 */
package cn.org.bjca.identifycore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.org.bjca.identifycore.callback.IdCardOcrCallBack;
import cn.org.bjca.identifycore.enums.CtidIDCardSide;
import cn.org.bjca.identifycore.params.OCRParams;
import cn.org.bjca.identifycore.util.CtidUtils;
import cn.org.bjca.identifycore.util.IdCardValidator;

/**
 * 身份证信息填写页：补全姓名、号码（双面时还有有效期）后回调 resultCallback
 */
public class IDCardInformationActivity extends Activity {

    /**
     * Static, so it is shared by every instance and outlives any one activity. Nothing here clears
     * it, so a later launch uses whatever value was assigned last.
     */
    public static IdCardOcrCallBack resultCallback;

    private EditText nameEdit;
    private EditText idEdit;
    /**
     * startEdit and endEdit stay null unless both sides are requested; onClick treats a null
     * startEdit as the signal to skip the date fields.
     */
    private EditText startEdit;
    private EditText endEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("身份信息");
        final CtidIDCardSide side = (CtidIDCardSide) getIntent().getSerializableExtra("IDCardSide");
        OCRParams params = (OCRParams) getIntent().getSerializableExtra("mOCRParams");
        // A missing extra falls back to an empty OCRParams, so every getter returns null and
        // addEdit leaves the fields unfilled.
        final OCRParams ocrParams = params == null ? new OCRParams() : params;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEdit = addEdit(layout, "姓名", ocrParams.getName());
        idEdit = addEdit(layout, "身份证号码", ocrParams.getIDnumber());
        // Calling equals on the constant lets a null side count as not both-sided instead of
        // throwing.
        boolean bothSide = CtidIDCardSide.BOTH_SIDE.equals(side);
        if (bothSide) {
            startEdit = addEdit(layout, "有效期起始日期(如20200101)", ocrParams.getStartDate());
            endEdit = addEdit(layout, "有效期截止日期(如20400101或长期)", ocrParams.getEndDate());
        }
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocrParams.setName(nameEdit.getText().toString().trim());
                ocrParams.setIDnumber(idEdit.getText().toString().trim());
                if (startEdit != null) {
                    ocrParams.setStartDate(startEdit.getText().toString().trim());
                    ocrParams.setEndDate(endEdit.getText().toString().trim());
                }
                // The second argument is true when only the info side is needed, so dates are
                // required only for BOTH_SIDE. For example, side null with name and number filled
                // passes.
                if (!CtidUtils.checkOcrParams(ocrParams, !CtidIDCardSide.BOTH_SIDE.equals(side))) {
                    Toast.makeText(IDCardInformationActivity.this, "请填写完整的身份信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Completeness is checked before format, so empty fields get the "fill in" message
                // rather than the format message.
                if (!IdCardValidator.validateName(ocrParams.getName()) || !IdCardValidator.validateIdNumber(ocrParams.getIDnumber())) {
                    Toast.makeText(IDCardInformationActivity.this, "姓名或身份证号码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (resultCallback != null) {
                    resultCallback.onOcrResult(ocrParams);
                }
                // Reached whether or not a callback was set.
                finish();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    /**
     * Creates a single-line EditText with the hint and prefills it only for non-empty text. Fields
     * are appended to the layout in call order, and the view is returned so onClick can read it
     * later.
     */
    private EditText addEdit(LinearLayout layout, String hint, String text) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setSingleLine(true);
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        layout.addView(editText);
        return editText;
    }
}
