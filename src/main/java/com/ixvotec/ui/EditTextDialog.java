/*
 * Shows a dialog with a title, a text field and an OK button, and hands the typed text to the
 * native layer through NativeUtil.onEditTextDone on the Cocos2d-x GL thread. Title and input type
 * can be set before or after creation: the setters store them and apply them only if the views
 * exist, and initViews applies stored values once it has found the views. OK stays disabled and
 * dimmed while the field is empty, and input is capped at 20 characters. show builds, configures
 * and displays the dialog in one call.
 */
package com.ixvotec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class EditTextDialog extends Dialog {
    public enum InputType {
        NUMBER(1), ALPHABET_NUMBER(2), NO_LIMIT(3),;

        private int value;

        InputType(int type) {
            value = type;
        }

        /**
         * Maps 1, 2 and 3 to the constants and throws IllegalArgumentException for any other
         * number; this overloads the enum's built-in valueOf(String).
         */
        public static InputType valueOf(int value) {
            InputType returnValue;
            switch (value) {
                case 1:
                    returnValue = NUMBER;
                    break;
                case 2:
                    returnValue = ALPHABET_NUMBER;
                    break;
                case 3:
                    returnValue = NO_LIMIT;
                    break;
                default:
                    throw new IllegalArgumentException("");
            }
            return returnValue;
        }
    }

    private String mTitleText;
    private InputType mInputType;

    private TextView mTitleView;
    private EditText mEditField;

    public EditTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_text);

        Window window = this.getWindow();
        window.getDecorView().getRootView().setBackgroundResource(android.R.color.transparent);
        // 设置dialog的宽度：
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        // 90% of the screen width in pixels, truncated: 1080 gives 972.
        params.width = (int) (width * 0.9);
        window.setAttributes(params);

        // Touching outside does not dismiss; the close image and OK do.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        mTitleView = findViewById(R.id.title_textview);
        if (mTitleText != null) {
            mTitleView.setText(mTitleText);
        }

        ImageView closeImage = findViewById(R.id.close_button);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final Button btnOk = findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onEditTextDone runs on the GL thread, not the UI thread; the dialog is dismissed
                // right after posting, and the text is read when the runnable runs.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.onEditTextDone(mEditField.getText().toString());
                    }
                });
                dismiss();
            }
        });

        // Starts disabled because the field starts empty; the watcher below keeps the enabled
        // state and alpha in step with whether the text is empty.
        btnOk.setEnabled(false);
        btnOk.setAlpha(0.5f);
        btnOk.setText(R.string.dialog_btn_ok);

        mEditField = findViewById(R.id.edt_convert_code);

        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        mEditField.setFilters(filters);

        // An input type set before onCreate is applied here, now that the field exists.
        if (mInputType != null) {
            setInputType(mInputType);
        }
        mEditField.setHintTextColor(0xFF96B3C5);
        mEditField.setHint(NativeUtil.getLanguageTextByKey("favorites_diy_txt10"));
        mEditField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mEditField.getText().toString();

                if (!TextUtils.isEmpty(content)) {
                    btnOk.setEnabled(true);
                    btnOk.setAlpha(1f);
                } else {
                    btnOk.setEnabled(false);
                    btnOk.setAlpha(0.5f);
                }

            }
        });
    }

    public void setTitleText(String title) {
        mTitleText = title;
        if (mTitleView != null) {
            mTitleView.setText(mTitleText);
        }
    }

    /**
     * NUMBER allows digits and a decimal point but no sign, ALPHABET_NUMBER allows only ASCII
     * letters and digits, and NO_LIMIT sets a general text listener. Before the views exist, the
     * type is only stored.
     */
    public void setInputType(InputType type) {
        mInputType = type;
        if (mEditField != null) {
            switch (mInputType) {
                case NUMBER:
                    mEditField.setKeyListener(DigitsKeyListener.getInstance(false, true));
                    break;
                case ALPHABET_NUMBER:
                    mEditField.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                    break;
                case NO_LIMIT:
                    mEditField.setKeyListener(TextKeyListener.getInstance());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing for a null activity. Type and title are set before show so that onCreate
     * applies them to the new views.
     */
    public static void show(Activity activity, String title, InputType type) {
        if (activity == null) return;
        EditTextDialog dialog = new EditTextDialog(activity);
        dialog.setInputType(type);
        dialog.setTitleText(title);
        dialog.show();
    }
}
