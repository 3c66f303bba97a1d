/*
 * Wires a Dialog from annotations on its runtime class: it sets the layout named by Content, fills
 * ViewField fields with views found by id name, then attaches click and checked-change listeners
 * that call the annotated methods reflectively. The layout has to be set first because the view
 * lookups search it. Only members declared on that exact class are scanned, not inherited ones,
 * and handler exceptions are rethrown unchecked.
 */
package com.cs.csgamesdk.util.annotations;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.cs.csgamesdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按资源名注入 Dialog 的布局、控件和事件
 */
public class DialogKnife {

    public static void inject(final Dialog dialog) {
        Context context = dialog.getContext();
        // getClass gives the runtime subclass, so annotations placed on a base dialog class are
        // not found.
        Class<?> clazz = dialog.getClass();
        Content content = clazz.getAnnotation(Content.class);
        if (content != null) {
            dialog.setContentView(ResourceUtil.getLayoutId(context, content.value()));
        }
        try {
            // getDeclaredFields includes private fields, which is why setAccessible is called
            // before assigning.
            for (Field field : clazz.getDeclaredFields()) {
                ViewField viewField = field.getAnnotation(ViewField.class);
                if (viewField != null) {
                    field.setAccessible(true);
                    // A name with no matching view assigns null to the field.
                    field.set(dialog, dialog.findViewById(ResourceUtil.getId(context, viewField.value())));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        for (final Method method : clazz.getDeclaredMethods()) {
            // Needed so private handler methods, like AutoLoginDialog's switch handler, can be
            // invoked.
            method.setAccessible(true);
            Click click = method.getAnnotation(Click.class);
            if (click != null) {
                // One method can serve several views, each getting its own listener that calls the
                // same method.
                for (String name : click.value()) {
                    View view = dialog.findViewById(ResourceUtil.getId(context, name));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler must take exactly one View parameter; any other
                            // signature fails only when the click happens.
                            invoke(method, dialog, v);
                        }
                    });
                }
            }
            CheckedChange checkedChange = method.getAnnotation(CheckedChange.class);
            if (checkedChange != null) {
                CompoundButton button = (CompoundButton) dialog.findViewById(ResourceUtil.getId(context, checkedChange.value()));
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The handler must take (CompoundButton, boolean) to match these
                        // arguments.
                        invoke(method, dialog, buttonView, isChecked);
                    }
                });
            }
        }
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            // Errors thrown inside the handler arrive wrapped in InvocationTargetException, and
            // that wrapper becomes the cause of the RuntimeException.
            method.invoke(target, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
