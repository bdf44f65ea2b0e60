// Stand-in for the material widget library's Dialog: title, message, accept and cancel buttons.
package com.material.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

    public enum ButtonDefautStyle {
        BUTTONCANCEL
    }

    private ButtonFlat buttonAccept;
    private ButtonFlat buttonCancel;
    private View.OnClickListener onAcceptButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    public Dialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding / 2);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(16);
        messageView.setPadding(0, padding, 0, padding);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttonCancel = new ButtonFlat(context);
        buttonCancel.setText("取消");
        // Shown only by setButtonDefautStyle(BUTTONCANCEL).
        buttonCancel.setVisibility(View.GONE);
        buttons.addView(buttonCancel);
        buttonAccept = new ButtonFlat(context);
        buttonAccept.setText("确定");
        buttons.addView(buttonAccept);
        content.addView(buttons);
        setContentView(content);

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAcceptButtonClickListener != null) {
                    onAcceptButtonClickListener.onClick(v);
                }
                dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelButtonClickListener != null) {
                    onCancelButtonClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setButtonDefautStyle(ButtonDefautStyle style) {
        buttonCancel.setVisibility(style == ButtonDefautStyle.BUTTONCANCEL ? View.VISIBLE : View.GONE);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAcceptButtonClickListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancelButtonClickListener = listener;
    }
}
