/*
 * Shows question type strings as selectable rows with at most one selected at a time. Tapping a
 * row's container stores its position, redraws every row and then forwards the tap to the listener
 * set by setOnItemClickListener; tapping the already selected row does nothing. The selected row
 * is drawn with the typeface loaded in the constructor, an accent colour and a selected
 * background, and getSelectedQuestion returns its text.
 */
package com.ss.union.game.sdk.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.union.game.sdk.util.ResourceUtils;

import java.util.List;

public class QuestionTypeAdapter extends BaseAdapter {
    /**
     * -1 means nothing is selected; setQuestions does not reset it, so after a shorter list
     * arrives it can be out of range, which getSelectedQuestion checks.
     */
    private int selectedPosition = -1;
    private List<String> questions;
    private Context context;
    private Typeface typeface;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setQuestions(List<String> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    public QuestionTypeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        try {
            // Any failure while loading the font, such as a missing resource, falls back to
            // Typeface.DEFAULT.
            typeface = ResourcesCompat.getFont(context, ResourceUtils.getResourceId("font", "pingfang_medium"));
        } catch (Throwable throwable) {
            typeface = Typeface.DEFAULT;
        }
    }

    public String getSelectedQuestion() {
        // Returns null both before any selection and when the stored position no longer fits the
        // current list.
        if (selectedPosition < 0 || selectedPosition >= getCount()) {
            return null;
        }
        return (String) getItem(selectedPosition);
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtils.getLayoutId("lg_item_user_feedback_question"), parent, false);
            holder = new QuestionViewHolder();
            convertView.setTag(holder);
            holder.container = convertView.findViewById(ResourceUtils.getViewId("id_item_user_feedback_question_container"));
            holder.contentView = convertView.findViewById(ResourceUtils.getViewId("id_item_user_feedback_question_content"));
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        String string = questions.get(position);
        if (string != null) {
            holder.contentView.setText(string);
        }
        // Both branches set typeface, colour and background so a recycled view never keeps the
        // styling of the row it showed before.
        if (position == selectedPosition) {
            holder.contentView.setTypeface(typeface);
            holder.contentView.setTextColor(Color.parseColor("#FF9900"));
            holder.container.setBackgroundResource(ResourceUtils.getDrawableId("lg_bg_user_feedback_question_type_select"));
        } else {
            holder.contentView.setTypeface(Typeface.DEFAULT);
            holder.contentView.setTextColor(Color.parseColor("#333333"));
            holder.container.setBackgroundResource(ResourceUtils.getDrawableId("lg_bg_user_feedback_question_type_normal"));
        }
        // A new listener is attached on each bind so the captured position always matches the row
        // the recycled view now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (itemClickListener != null) {
                        // No AdapterView is available here, so null is passed as the parent and
                        // the position doubles as the id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            }
        });
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // The row height is reapplied on every bind from a dimension resource, replacing whatever
        // height the layout declared.
        lp.height = context.getResources().getDimensionPixelSize(ResourceUtils.getDimenId("lg_user_feedback_question_height"));
        holder.container.setLayoutParams(lp);
        return convertView;
    }

    public static class QuestionViewHolder {
        private TextView contentView;
        private View container;
    }
}
