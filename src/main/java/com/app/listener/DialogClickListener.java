/*
 * Callback through which a dialog reports the button the user chose.
 */
package com.app.listener;

public interface DialogClickListener {
    /** which: 1 for agree, 0 for disagree; data may be null. */
    void click(int which, Object data);
}
