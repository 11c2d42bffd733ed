/*
 * Compound input row made of an icon, an EditText and an optional divider line, configured from
 * XML attributes. The constructor reads the styleable attributes with defaults, inflates
 * view_input into itself, binds the children and applies the values, in that order, because
 * setData needs the bound children. Each measure forces full width, a 60dp height and 20dp side
 * margins.
 */
package com.common.lib.bawishwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.lib.R;
import com.common.lib.bawishutils.AppUtils;

public class BawishInputView extends LinearLayout {
    private EditText edInput;
    private ImageView imInput;
    private View viewLine;
    private boolean isShowLine;
    private int imResId;
    private int textHintId;
    private int backgroundId;

    public BawishInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Missing attributes fall back to no divider, the username icon, the account-login hint
        // and a white background; the array is recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BawishInputView);
        isShowLine = array.getBoolean(R.styleable.BawishInputView_isShowLine, false);
        imResId = array.getResourceId(R.styleable.BawishInputView_imRedId, R.drawable.username);
        textHintId = array.getResourceId(R.styleable.BawishInputView_textHint, R.string.account_login);
        backgroundId = array.getResourceId(R.styleable.BawishInputView_background, R.color.white);
        array.recycle();
        // Inflation must come before lookup, and lookup before setData, or the child fields are
        // null.
        addView();
        findAllViews();
        setData();
    }

    /**
     * Replaces any XML layout params with full width and a fixed height, e.g. at density 2 that is
     * 120px high with 40px margins on each side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dip2px(getContext(), 60));
        layoutParams.leftMargin = AppUtils.dip2px(getContext(), 20);
        layoutParams.rightMargin = AppUtils.dip2px(getContext(), 20);
        setLayoutParams(layoutParams);
    }

    private void addView() {
        // Attaching to this view makes the inflated children direct children of the row.
        LayoutInflater.from(getContext()).inflate(R.layout.view_input, this, true);
    }

    private void findAllViews() {
        edInput = (EditText) findViewById(R.id.edInput);
        imInput = (ImageView) findViewById(R.id.imInput);
        viewLine = findViewById(R.id.viewLine);
    }

    private void setData() {
        setBackgroundColor(AppUtils.getColor(getContext(), backgroundId));
        // GONE removes the line from the layout instead of leaving an empty gap.
        viewLine.setVisibility(isShowLine ? VISIBLE : GONE);
        imInput.setImageResource(imResId);
        edInput.setHint(textHintId);
    }

    public String getInputText(){
        // Leading and trailing spaces are dropped, e.g. "  abc " returns "abc".
        return edInput.getText().toString().trim();
    }

    public void setTextWatcher(TextWatcher textWatcher){
        // Adds rather than replaces, so each call registers one more watcher.
        edInput.addTextChangedListener(textWatcher);
    }
}
