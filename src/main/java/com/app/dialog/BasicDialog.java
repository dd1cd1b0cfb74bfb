/*
 * Lets subclasses supply only a layout id and view setup: onCreate, which Dialog runs when it is
 * first created or shown, sets that layout as content and then calls initView, so views exist by
 * then.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/** A Dialog that sets getLayout() as its content and calls initView() when created. */
public abstract class BasicDialog extends Dialog {
    /**
     * The context passed to the constructor, kept for subclasses as given.
     */
    protected Context context;

    public BasicDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
    }

    protected abstract int getLayout();

    protected abstract void initView();
}
