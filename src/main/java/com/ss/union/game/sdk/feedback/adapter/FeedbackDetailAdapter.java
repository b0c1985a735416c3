/*
 * Feeds a list view with one feedback session: row 0 shows the session's own text, time and
 * images, and each later row shows one post from session.posts. getItemViewType splits rows into
 * two view types so recycled views keep matching holders, while getView inflates a layout only
 * when no view is recycled, keeps a holder in the view's tag and rebinds data on every call. The
 * session is shared state replaced by setSession, and clearHighlights clears unread flags on its
 * posts in place before asking the list to redraw.
 */
package com.ss.union.game.sdk.feedback.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.util.ResourceUtils;
import com.ss.union.game.sdk.util.TimeUtils;
import com.ss.union.game.sdk.feedback.module.FeedbackImage;
import com.ss.union.game.sdk.feedback.module.FeedbackMessage;
import com.ss.union.game.sdk.feedback.module.FeedbackSession;
import com.ss.union.game.sdk.feedback.view.FlowPhotoCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter {
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_MESSAGE = TYPE_CONTENT + 1;
    private FeedbackSession session;

    public FeedbackDetailAdapter(FeedbackSession session) {
        this.session = session;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the session content and every other position maps to post position - 1,
        // matching the extra leading row counted by getCount.
        if (position == 0)
            return TYPE_CONTENT;
        return TYPE_MESSAGE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or a recycled view
        // could arrive with the other holder type in its tag.
        return 2;
    }

    // The first row shows the feedback itself, the following rows its messages.
    @Override
    public int getCount() {
        // A null session gives no rows, a session with null posts gives only the content row, and
        // a session with 3 posts gives 4 rows.
        return session != null ? session.posts != null ? session.posts.size() + 1 : 1 : 0;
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
        return TYPE_CONTENT == getItemViewType(position) ? getContentView(convertView, parent) : getMessageView(position, convertView, parent);
    }


    private View getMessageView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = inflateLayout(parent, "lg_user_feedback_detail_message_item");
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The cast holds because the list recycles views within one view type, so a message
            // row's tag is always a MessageViewHolder.
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Offset by one because row 0 is the content row, so row 1 binds posts.get(0).
        bindMessage(holder, session.posts.get(position - 1));
        return convertView;
    }

    private View getContentView(View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        if (convertView == null) {
            convertView = inflateLayout(parent, "lg_user_feedback_detail_content_item");
            holder = new ContentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        bindContent(holder);
        return convertView;
    }

    private View inflateLayout(ViewGroup parent, String layoutName) {
        // Inflated with attachToRoot false so the parent's layout params apply while the list
        // itself adds the row.
        return LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(layoutName), parent, false);
    }

    private void bindMessage(MessageViewHolder holder, FeedbackMessage message) {
        // The background is set on every bind, tinted for unread posts and white otherwise, so a
        // recycled row never keeps a previous row's tint.
        holder.rootView.setBackgroundColor(Color.parseColor(message.hasNotRead ? "#14FFCA00" : "#FFFFFF"));
        // Posts whose author type is TYPE_USER get the user's own avatar; any other author type
        // gets the customer service avatar.
        holder.avatar.setImageResource(ResourceUtils.getDrawableId(message.getAuthorType() == FeedbackMessage.TYPE_USER ? "lg_feedback_avatar_myself" : "lg_feedback_avatar_customer_service"));
        holder.name.setText(message.author);
        holder.time.setText(TimeUtils.format2(new Date(message.getCreatedAtMillis()), "yyyy-MM-dd HH:mm:ss"));
        holder.content.setText(message.content);
        bindImages(message.images, holder.imageContainer);
    }

    private void bindContent(ContentViewHolder holder) {
        holder.content.setText(session.content);
        holder.time.setText(TimeUtils.format2(new Date(session.getCreatedAtMillis()), "yyyy-MM-dd HH:mm:ss"));
        bindImages(session.images, holder.imageContainer);
    }

    private void bindImages(List<FeedbackImage> images, FlowPhotoCard card) {
        // Visibility is reset in both directions because a recycled row may still show images from
        // an earlier binding.
        if (images == null || images.size() == 0) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        List<String> urls = new ArrayList<>();
        for (FeedbackImage image : images) {
            urls.add(image.url);
        }
        card.setData(urls);
    }

    public void clearHighlights() {
        // Changes the session's own message objects, so the flags stay cleared on later redraws;
        // with a null post list nothing changes and no redraw is requested.
        List<FeedbackMessage> messages = session.posts;
        if (messages != null) {
            for (FeedbackMessage message : messages) {
                message.hasNotRead = false;
            }
            notifyDataSetChanged();
        }
    }

    public void setSession(FeedbackSession session) {
        this.session = session;
        notifyDataSetChanged();
    }

    /**
     * Caches a message row's child views so each is looked up only once per inflated view.
     */
    private static class MessageViewHolder {
        View rootView;
        ImageView avatar;
        TextView name, time, content;
        FlowPhotoCard imageContainer;

        MessageViewHolder(View root) {
            rootView = findViewByResName(root, "lg_feedback_message_item_root_view");
            avatar = findViewByResName(root, "lg_feedback_detail_answer_avatar");
            name = findViewByResName(root, "lg_feedback_detail_answer_name");
            time = findViewByResName(root, "lg_feedback_detail_answer_time");
            content = findViewByResName(root, "lg_feedback_detail_answer_content");
            imageContainer = findViewByResName(root, "lg_feedback_detail_answer_image_container");
        }

        <T extends View> T findViewByResName(View v, String resName) {
            // Unchecked cast: T is decided by the field being assigned, so a resource id naming a
            // view of another class fails with ClassCastException at that assignment.
            return (T) v.findViewById(ResourceUtils.getViewId(resName));
        }
    }

    private static class ContentViewHolder {
        TextView content, time;
        FlowPhotoCard imageContainer;

        ContentViewHolder(View root) {
            content = findViewByResName(root, "lg_user_feedback_detail_content_item_content");
            imageContainer = findViewByResName(root, "lg_user_feedback_detail_content_item_image_container");
            time = findViewByResName(root, "lg_user_feedback_detail_content_item_time");
        }

        <T extends View> T findViewByResName(View v, String resName) {
            return (T) v.findViewById(ResourceUtils.getViewId(resName));
        }
    }

}
