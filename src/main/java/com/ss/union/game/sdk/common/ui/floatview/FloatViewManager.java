/*
 * Keeps at most one floating view per view class in a process-wide singleton map and drives each
 * one's creation. show builds a fresh instance of the builder's class, runs initView, setupView
 * and addToWindow in that order, and stores it under its class; remove and removeAll destroy views
 * and drop them from the map. WeakFloatView forwards the lifecycle calls to a view it holds only
 * weakly.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import com.ss.union.game.sdk.util.ReflectUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FloatViewManager {
    private static FloatViewManager INSTANCE = new FloatViewManager();
    private Map<Class<? extends BaseFloatView>, BaseFloatView> views = new HashMap<Class<? extends BaseFloatView>, BaseFloatView>();

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseFloatView> T show(FloatViewBuilder config) {
        BaseFloatView previous = views.get(config.viewClass);
        // An existing view is destroyed here only when it belongs to the same activity; otherwise
        // its map entry is simply overwritten by the new one.
        if (previous != null && previous.context == config.activity) {
            remove(config.viewClass);
        }
        final BaseFloatView view = (BaseFloatView) ReflectUtils.on(config.viewClass)
                .create().get();

        view.initView(config);
        view.setupView();
        view.addToWindow();
        views.put(config.viewClass, view);

        return (T) view;
    }

    public void remove(Class<? extends FloatViewLifecycle> key) {
        FloatViewLifecycle view = views.get(key);
        if (view == null) return;

        view.destroy();
        views.remove(key);
    }

    public void removeAll() {
        for (Map.Entry<Class<? extends BaseFloatView>, BaseFloatView> entry : views.entrySet()) {
            entry.getValue().destroy();
        }
        views.clear();
    }

    public FloatViewLifecycle getFloatView(Class<? extends FloatViewLifecycle> key) {
        return views.get(key);
    }

    /**
     * Each call does nothing once the referenced view has been garbage collected.
     */
    static class WeakFloatView implements FloatViewLifecycle {

        private WeakReference<FloatViewLifecycle> ref;

        public WeakFloatView(FloatViewLifecycle view) {
            this.ref = new WeakReference<FloatViewLifecycle>(view);
        }

        public <T extends FloatViewLifecycle> T get() {
            return (T) ref.get();
        }

        @Override
        public void show() {
            if (ref == null || ref.get() == null) return;

            ref.get().show();
        }

        @Override
        public void destroy() {
            if (ref == null || ref.get() == null) return;

            ref.get().destroy();
        }

        @Override
        public void hide() {
            if (ref == null || ref.get() == null) return;

            ref.get().hide();
        }
    }
}
