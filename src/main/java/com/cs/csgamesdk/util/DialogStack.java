/*
 * Tracks open dialogs in one shared list whose last element is the most recently pushed dialog, so
 * the top is read from the end of the list.
 */
package com.cs.csgamesdk.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前显示中的弹窗，最后显示的在栈顶
 */
public class DialogStack {

    private static DialogStack instance;
    /**
     * Ordered from oldest to newest push; only getInstance is synchronized, the list operations
     * are not.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();

    public static synchronized DialogStack getInstance() {
        if (instance == null) {
            instance = new DialogStack();
        }
        return instance;
    }

    public void push(Dialog dialog) {
        // Removing first means pushing a dialog that is already listed moves it to the top instead
        // of adding a duplicate.
        mDialogs.remove(dialog);
        mDialogs.add(dialog);
    }

    public void pop(Dialog dialog) {
        mDialogs.remove(dialog);
    }

    public Dialog getTopDialog() {
        return mDialogs.isEmpty() ? null : mDialogs.get(mDialogs.size() - 1);
    }

    public String getTopDialogName() {
        Dialog top = getTopDialog();
        // Returns an empty string when no dialog is tracked.
        return top == null ? "" : top.getClass().getSimpleName();
    }
}
