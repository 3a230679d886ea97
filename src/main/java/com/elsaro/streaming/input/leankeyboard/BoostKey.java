/*
 * One on-screen keyboard key: a button that holds a numeric key type and a KeyListener slot, which
 * its BoostKeysLine fills on each measure pass.
 */
package com.elsaro.streaming.input.leankeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.callbacks.ClickDispatcher;
import com.elsaro.streaming.R;

/**
 * keyType comes from the layout's keyType attribute and defaults to 0. Clicks are routed through
 * ClickDispatcher with code 17.
 */
public class BoostKey extends AppCompatButton {
    public int keyType;
    public KeyListener keyListener;

    public BoostKey(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a;

        // With null attrs the read is skipped and keyType keeps the field default of 0.
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.BoostKey);
            keyType = a.getInt(R.styleable.BoostKey_keyType, 0);
            // The array is recycled right after its one read and must not be used after this.
            a.recycle();
        }

        setOnClickListener(new ClickDispatcher(this, 17));
    }

    public void setBoostKeyListener(KeyListener keyListener) {
        // Replaces any earlier listener, so the repeated calls from BoostKeysLine just set the
        // same one again.
        this.keyListener = keyListener;
    }

    public interface KeyListener {

    }
}
