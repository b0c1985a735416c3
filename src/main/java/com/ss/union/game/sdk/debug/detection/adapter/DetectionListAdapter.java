/*
 * Feeds a ListView with one detection report. Row 0 is a summary header with the report id, item
 * count, and created and finished dates, and each later row shows one DetectItem. getCount,
 * getItemViewType and getView share the rule that row n maps to detectItems at n - 1, and the two
 * view types keep header and item layouts recycled separately. A failed item's row toggles its
 * error text on tap, storing the open state in the item's hasErrors flag so it survives row
 * recycling. setDetectionInfo swaps the report and redraws.
 */
package com.ss.union.game.sdk.debug.detection.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.detect.constant.DetectConstants;
import com.ss.union.game.sdk.detect.model.DetectItem;
import com.ss.union.game.sdk.detect.model.DetectReport;
import com.ss.union.game.sdk.util.ResourceUtils;

public class DetectionListAdapter extends BaseAdapter {
    private static final int TYPE_BASIC_INFO = 0;
    private static final int TYPE_DETECTION_ITEM = 1;

    /**
     * May be null, which leaves the list empty; replaced through setDetectionInfo.
     */
    private DetectReport detectionInfo;

    public DetectionListAdapter(DetectReport detectionInfo) {
        this.detectionInfo = detectionInfo;
    }

    @Override
    public int getCount() {
        // A null report gives no rows and a null item list gives only the header; otherwise there
        // is one header plus the items, e.g. 3 items give 4 rows.
        if (detectionInfo == null) return 0;
        if (detectionInfo.detectItems == null) return 1;
        return detectionInfo.detectItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound from detectionInfo inside getView, not through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_BASIC_INFO) {
            return getBasicInfoView(position, convertView, parent);
        } else {
            return getDetectionItemView(position, convertView, parent);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so ListView hands back a convertView
        // built for the same type and the holder casts in getBasicInfoView and
        // getDetectionItemView line up.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BASIC_INFO : TYPE_DETECTION_ITEM;
    }

    private View getBasicInfoView(int position, View convertView, ViewGroup parent) {
        BasicInfoHolder holder = null;
        // Inflates and tags a holder only for a fresh view; a recycled view already carries its
        // BasicInfoHolder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId("lg_automatic_detection_basic_info_item"), parent, false);
            holder = new BasicInfoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BasicInfoHolder) convertView.getTag();
        }
        bindBasicInfo(holder);
        return convertView;
    }

    private void bindBasicInfo(BasicInfoHolder holder) {
        // Each line fills a format string fetched by resource name; the count line is written only
        // when the item list exists.
        holder.idView.setText(String.format(ResourceUtils.getString2("lg_automatic_detection_id_format"), detectionInfo.reportId));
        if (detectionInfo.detectItems != null) {
            holder.numberView.setText(String.format(ResourceUtils.getString2("lg_automatic_detection_number_format"), detectionInfo.detectItems.size()));
        }
        holder.createTimeView.setText(String.format(ResourceUtils.getString2("lg_automatic_detection_created_time_format"), detectionInfo.getCreatedDate()));
        holder.finishTimeView.setText(String.format(ResourceUtils.getString2("lg_automatic_detection_finished_time_format"), detectionInfo.getFinishedDate()));
    }

    private View getDetectionItemView(int position, View convertView, ViewGroup parent) {
        DetectionItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId("lg_automatic_detection_detection_item"), parent, false);
            holder = new DetectionItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetectionItemHolder) convertView.getTag();
        }
        // Offset by one because row 0 is the header, e.g. position 1 binds detectItems[0].
        DetectItem detectItem = detectionInfo.detectItems.get(position - 1);
        bindDetectionItem(holder, position, detectItem);
        return convertView;
    }

    private void bindDetectionItem(final DetectionItemHolder holder, final int position, final DetectItem detectItem) {
        holder.nameView.setText(detectItem.name);
        // PASS and FAIL get their own icon and text; any other result falls to the un-handled
        // state.
        switch (detectItem.getResult()) {
            case PASS:
                holder.stateIconView.setImageResource(ResourceUtils.getDrawableId("lg_automatic_detection_pass"));
                holder.stateTextView.setText(ResourceUtils.getString2("lg_automatic_detection_state_pass"));
                break;
            case FAIL:
                holder.stateIconView.setImageResource(ResourceUtils.getDrawableId("lg_automatic_detection_fail"));
                holder.stateTextView.setText(ResourceUtils.getString2("lg_automatic_detection_state_fail"));
                break;
            default:
                holder.stateIconView.setImageResource(ResourceUtils.getDrawableId("lg_automatic_detection_un_handle"));
                holder.stateTextView.setText(ResourceUtils.getString2("lg_automatic_detection_state_un_handle"));
                break;
        }
        // hasErrors doubles as the expanded flag: when set, the error text shows and the arrow
        // turns 180 degrees; when clear, the text is hidden and the arrow sits at 0 degrees.
        if (detectItem.hasErrors) {
            holder.expandIconView.setRotation(180);
            holder.errorReasonView.setVisibility(View.VISIBLE);
        } else {
            holder.expandIconView.setRotation(0);
            holder.errorReasonView.setVisibility(View.GONE);
        }
        // The error text is set even while hidden, so expanding needs no rebinding.
        holder.errorReasonView.setText(detectItem.getErrorsText());

        // Only failed items show the arrow and react to taps.
        boolean canExpand = detectItem.getResult() == DetectConstants.DetectResult.FAIL;
        holder.expandIconView.setVisibility(canExpand ? View.VISIBLE : View.GONE);
        // Hides the divider under the final row, e.g. with 3 items getCount is 4 and position 3
        // has none.
        holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        if (canExpand) {
            // The listener captures this holder and item and flips hasErrors in the model as well
            // as in the views, so a later rebind of the row shows the same state.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detectItem.hasErrors) {
                        detectItem.hasErrors = false;
                        holder.errorReasonView.setVisibility(View.GONE);
                        holder.expandIconView.setRotation(0);
                    } else {
                        detectItem.hasErrors = true;
                        holder.errorReasonView.setVisibility(View.VISIBLE);
                        holder.expandIconView.setRotation(180);
                    }
                }
            });
        } else {
            // Clears any listener left on a recycled view from a failed item.
            holder.titleLayout.setOnClickListener(null);
        }
    }

    public void setDetectionInfo(DetectReport detectionInfo) {
        this.detectionInfo = detectionInfo;
        // Makes the ListView call getCount and getView again for the new report.
        notifyDataSetChanged();
    }

    private static class BasicInfoHolder extends BaseItemHolder {
        TextView idView;
        TextView numberView;
        TextView createTimeView;
        TextView finishTimeView;

        BasicInfoHolder(View itemView) {
            super(itemView);
            idView = findItemView("lg_automatic_detection_basic_info_id");
            numberView = findItemView("lg_automatic_detection_basic_info_number");
            createTimeView = findItemView("lg_automatic_detection_basic_info_create_time");
            finishTimeView = findItemView("lg_automatic_detection_basic_info_finish_time");
        }
    }

    private static class DetectionItemHolder extends BaseItemHolder {
        TextView nameView;
        ImageView stateIconView;
        TextView stateTextView;
        ImageView expandIconView;
        TextView errorReasonView;
        LinearLayout titleLayout;
        View dividerView;

        DetectionItemHolder(View itemView) {
            super(itemView);
            nameView = findItemView("lg_automatic_detection_item_name");
            stateIconView = findItemView("lg_automatic_detection_item_iv_state");
            stateTextView = findItemView("lg_automatic_detection_item_tv_state");
            expandIconView = findItemView("lg_automatic_detection_item_iv_expand");
            errorReasonView = findItemView("lg_automatic_detection_item_tv_error_reason");
            titleLayout = findItemView("lg_automatic_detection_item_title_layout");
            dividerView = findItemView("lg_automatic_detection_item_divider_view");
        }
    }

    /**
     * Keeps the row view and looks up children by resource name through ResourceUtils.getViewId;
     * the generic return lets each field assign without a cast.
     */
    private static class BaseItemHolder {
        private View itemView;

        BaseItemHolder(View itemView) {
            this.itemView = itemView;
        }

        <T extends View> T findItemView(String idName) {
            return itemView.findViewById(ResourceUtils.getViewId(idName));
        }
    }
}
