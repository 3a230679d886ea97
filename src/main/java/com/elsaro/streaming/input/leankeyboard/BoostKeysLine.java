/*
 * A row of keys that, on every measure pass, records its child count in keyCount and registers
 * itself as KeyListener on each BoostKey child. BoostKeyboard sets itself as the row's listener.
 */
package com.elsaro.streaming.input.leankeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class BoostKeysLine extends LinearLayout implements BoostKey.KeyListener {
    public int keyCount;
    public KeysLineListener listener;

    public BoostKeysLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Counts every child, not only BoostKeys, and BoostKeyboard uses this count to skip the
        // first and last child.
        keyCount = getChildCount();

        for (int i = 0; i < keyCount; i++) {
            child = getChildAt(i);

            if (child instanceof BoostKey) {
                ((BoostKey) child).setBoostKeyListener(this);
            }
        }
    }

    public interface KeysLineListener {
    }

    public void setKeyLineListener(KeysLineListener listener) {
        this.listener = listener;
    }
}
