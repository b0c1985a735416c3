/*
 * Lists DetectIdSet entries in a ListView, one row each showing the primary id and its first id,
 * and reports row taps to an optional ParameterClickListener. Taps pass through
 * DebouncedClickListener before reaching the listener. The listener field is read at tap time, so
 * setListener may be called before or after rows are bound.
 */
package com.ss.union.game.sdk.debug.detection.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.detect.model.DetectIdSet;
import com.ss.union.game.sdk.util.DebouncedClickListener;
import com.ss.union.game.sdk.util.ResourceUtils;

import java.util.List;

public class ParameterListAdapter extends BaseAdapter {
    private ParameterClickListener listener;
    private List<DetectIdSet> items;

    public ParameterListAdapter(List<DetectIdSet> items) {
        this.items = items;
    }

    public void setListener(ParameterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParameterHolder holder = null;
        // Reuses the ParameterHolder stored in the tag when ListView recycles a row; only new rows
        // are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId("lg_automatic_detection_parameter_item"), parent, false);
            holder = new ParameterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParameterHolder) convertView.getTag();
        }
        final DetectIdSet detectIdSet = items.get(position);
        holder.nameView.setText(detectIdSet.primaryId);
        holder.valueView.setText(detectIdSet.getFirstId());
        // The last row gets no divider, e.g. with 2 entries only position 0 shows one.
        holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // A new debounced listener on each bind replaces the one from the row's previous entry, so
        // a recycled row reports its current DetectIdSet.
        holder.layoutView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (listener != null) {
                    listener.onParameterClick(detectIdSet);
                }
            }
        }));
        return convertView;
    }

    private static class ParameterHolder {
        View itemView;

        LinearLayout layoutView;
        TextView nameView;
        TextView valueView;
        View dividerView;

        ParameterHolder(View itemView) {
            this.itemView = itemView;
            layoutView = findItemView("lg_detection_parameter_item_layout");
            nameView = findItemView("lg_detection_parameter_tv_name");
            valueView = findItemView("lg_detection_parameter_tv");
            dividerView = findItemView("lg_detection_parameter_divider_view");
        }

        <T extends View> T findItemView(String idName) {
            return itemView.findViewById(ResourceUtils.getViewId(idName));
        }
    }

    public interface ParameterClickListener {
        void onParameterClick(DetectIdSet detectIdSet);
    }
}
