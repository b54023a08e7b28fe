package com.oblelix.zenit.fragment;

import android.appwidget.AppWidgetHostView;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.oblelix.zenit.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import launcher.RankedIndex;

import util.Utilities;

/**
 * Buttons of the widget resize dialog: "done" stores the picked height in cells, the neutral
 * "default" button stores -1 (the widget's own minimum height). The view is re-laid out, and the
 * model's entry with the widget's id (a reload may have replaced the view's one) and the saved widget list take it.
 */
public final class WidgetResizeClickListener implements DialogInterface.OnClickListener {
    public final ActivityLauncher launcher;
    public final NumberPicker picker;
    public final RankedIndex widget;
    public final AppWidgetHostView view;

    public WidgetResizeClickListener(ActivityLauncher launcher, NumberPicker picker, RankedIndex widget, AppWidgetHostView view) {
        this.launcher = launcher;
        this.picker = picker;
        this.widget = widget;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        float weight = which == DialogInterface.BUTTON_NEUTRAL ? -1.0f : (float) picker.getValue();
        widget.weight = weight;
        if (launcher.widgetDrawer != null)
            view.setLayoutParams(launcher.widgetDrawer.createWidgetLayoutParams(view));
        List<RankedIndex> model = launcher.workspaceModel.getAppWidgets();
        for (RankedIndex entry : model) {
            if (entry.index == widget.index) entry.weight = weight;
        }
        ArrayList<RankedIndex> saved = Utilities.getSavedWidgets(launcher);
        for (RankedIndex entry : saved) {
            if (entry.index == widget.index) entry.weight = weight;
        }
        Utilities.saveWidgets(launcher, Utilities.serializeWidgets(saved));
    }
}
