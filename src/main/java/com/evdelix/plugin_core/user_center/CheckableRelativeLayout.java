/*
 * A row view whose checked state is mirrored onto a CheckedTextView and a CheckBox inflated from
 * "evdelix_uc_item_left_bar", so a list can treat the whole row as Checkable. The text view is the
 * source of truth: isChecked and toggle read only mText, while setChecked writes to both.
 */
package com.evdelix.plugin_core.user_center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private CheckedTextView mText;
    private CheckBox mCheckBox;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public CheckableRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and ids are looked up by name at run time through getIdentifier, so they must
        // exist under these names in the context's package; a name that is not found resolves to
        // 0.
        View view = inflater.inflate(context.getResources().getIdentifier("evdelix_uc_item_left_bar", "layout", context.getPackageName()), this, true);
        mText = (CheckedTextView) view.findViewById(context.getResources().getIdentifier("evdelix_uc_item_ctv", "id", context.getPackageName()));
        mCheckBox = (CheckBox) view.findViewById(context.getResources().getIdentifier("evdelix_uc_item_cb_triangle", "id", context.getPackageName()));
    }

    @Override
    public void setChecked(boolean checked) {
        mText.setChecked(checked);
        mCheckBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        // Toggling reads from mText, so a CheckBox changed directly would disagree with the text
        // until the next setChecked.
        setChecked(!mText.isChecked());
    }

    public CheckedTextView getTextView() {
        return mText;
    }

    @Override
    public boolean isChecked() {
        return mText.isChecked();
    }

}
