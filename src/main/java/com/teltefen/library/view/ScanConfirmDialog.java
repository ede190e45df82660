/*
 * Shows a confirmation dialog with a scanned picture, a tip and an editable number field, and
 * hands the edited number to a listener. The outer class holds the context and listener, and each
 * showDialog() call builds a new inner ConfirmDialog that reads that listener when OK is tapped.
 * Outside touches and the back key are both ignored, so only the two buttons close it.
 */
package com.teltefen.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltefen.zhelitou.R;

public class ScanConfirmDialog{

    /**
     * May be null, in which case OK just closes the dialog without reporting anything.
     */
    private ScanConfirmListener listener = null;
    private Context context = null;

    public ScanConfirmDialog(Context context, ScanConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A new dialog is built on every call, so no state from an earlier dialog carries over.
     */
    public void showDialog(String subject, String url, String aviator_id){
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.show(subject, url, aviator_id);
    }

    public class ConfirmDialog extends Dialog{
        Context mContext;
        private TextView tv_tip;
        private ImageView img_pic;
        private EditText et_card_number;
        private Button bt_Cancel;
        private Button bt_OK;

        public ConfirmDialog(Context context) {
            super(context, R.style.TipsDailog);
            this.mContext = context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.scan_confirm_dialog, null);
            this.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tv_tip = (TextView)layout.findViewById(R.id.tv_tip);
            img_pic = (ImageView)layout.findViewById(R.id.img_pic);
            et_card_number = (EditText)layout.findViewById(R.id.et_card_number);
            bt_Cancel = (Button)layout.findViewById(R.id.bt_Cancel);
            bt_OK = (Button)layout.findViewById(R.id.bt_OK);

            bt_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   dismiss();
                }
            });

            bt_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is trimmed before being reported, so "  A123 " arrives as "A123".
                    if(listener != null){
                        listener.onConfirmSuccess(et_card_number.getText().toString().trim());
                    }
                    dismiss();
                }
            });
            // Together with the back-key override below, this leaves the Cancel and OK buttons as
            // the only ways to close the dialog.
            this.setCanceledOnTouchOutside(false);
        }

        public void show(String subject, String url, String aviator_id) {
            tv_tip.setText(subject);
            et_card_number.setText(aviator_id);
            // The url is used as a local file path; if it cannot be decoded, decodeFile returns
            // null and the image view is left empty.
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            img_pic.setImageBitmap(bitmap);
            this.show();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Consumes the back key so it does not dismiss the dialog.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    public interface ScanConfirmListener {
        public void onConfirmSuccess(String aviator_id);
    }
}
