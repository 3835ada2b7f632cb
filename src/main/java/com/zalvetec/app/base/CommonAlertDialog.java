/*
 * A modal alert dialog with a title, a content text and either one middle button or a left/right
 * pair. The constructor wires all three buttons to onClick. onClick turns the clicked view's id
 * into BUTTON_LEFT, BUTTON_RIGHT or BUTTON_MIDDLE and passes it to the current
 * DialogButtonListener. Each button-text setter also picks which bottom row is visible, so the
 * last such call decides the layout.
 */
package com.zalvetec.app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.zalvetec.app.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener{

    // Button codes passed to DialogButtonListener
    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_RIGHT = 2;
    public static final int BUTTON_MIDDLE = 3;

    private final TextView titleView;
    private View bottomOneLayout;
    private View bottomTwoLayout;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView middleButton;
    private DialogButtonListener listener;

    public CommonAlertDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_alert_dialog);
        bottomOneLayout = findViewById(R.id.layout_bottom_one);
        bottomTwoLayout = findViewById(R.id.layout_bottom_two);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);

        leftButton = findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        middleButton = findViewById(R.id.btn_middle);
        middleButton.setOnClickListener(this);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        // The default listener dismisses on any button, so a dialog shown without a custom
        // listener closes on every button. A replacement listener overrides this and must dismiss
        // the dialog itself.
        setButtonListener(new DialogButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void setContentRes(int contentRes) {
        contentView.setText(contentRes);
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both setTitle overloads force the title view visible before setting the text, so a title
        // set here shows whatever the layout's own visibility for it is.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleRes) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleRes);
    }

    public void setLeftButtonText(int text) {
        leftButton.setText(text);
        // Setting either side button's text shows the two-button row and hides the single-button
        // row; setMiddleButtonText does the reverse.
        bottomOneLayout.setVisibility(View.GONE);
        bottomTwoLayout.setVisibility(View.VISIBLE);
    }

    public void setRightButtonText(int text) {
        rightButton.setText(text);
        bottomOneLayout.setVisibility(View.GONE);
        bottomTwoLayout.setVisibility(View.VISIBLE);
    }

    public void setMiddleButtonText(int text){
        middleButton.setText(text);
        bottomOneLayout.setVisibility(View.VISIBLE);
        bottomTwoLayout.setVisibility(View.GONE);
    }

    /**
     * With null, clicks still reach onClick but it does nothing, so the dialog is not dismissed
     * either.
     */
    public void setButtonListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Unknown ids fall to the empty default, so only the three registered buttons produce a
        // callback.
        switch (v.getId()) {
            case R.id.btn_left:{
                if (listener != null) {
                    listener.onButtonClick(this, BUTTON_LEFT);
                }
                break;
            }
            case R.id.btn_middle:{
                if(listener != null){
                    listener.onButtonClick(this, BUTTON_MIDDLE);
                }
                break;
            }
            case R.id.btn_right: {
                if (listener != null) {
                    listener.onButtonClick(this, BUTTON_RIGHT);
                }
                break;
            }
            default:
        }
    }

    public interface DialogButtonListener {
        void onButtonClick(DialogInterface dialog, int which);
    }

}
