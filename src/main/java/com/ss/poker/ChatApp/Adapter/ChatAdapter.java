/*
 * Binds a list of chat messages to RecyclerView rows, where a null entry stands for a loading row
 * with a progress bar and every other entry is a message row. onCreateViewHolder picks the layout
 * from getItemViewType and, for message rows, attaches long-press copy handlers once per created
 * view; onBindViewHolder then fills the row on each bind. Every message row holds both an incoming
 * and an outgoing bubble; binding fills both and shows only the side matching the message type.
 * Messages classified as JSON become coffee, dinner, drink or trip cards, and the rest are plain
 * text whose bubble shape depends on the previous message's side.
 */
package com.ss.poker.ChatApp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.poker.ChatApp.Model.ChatMessage;
import com.ss.poker.ChatApp.Utils.CommonUtils;
import com.ss.poker.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself, not a copy. Null entries are loading placeholders, so every read
     * by position here has to allow for null neighbours.
     */
    public List<ChatMessage> chatMessages;
    /**
     * Returned by getItemViewType for non-null entries; VIEW_PROG is returned for null entries.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Used for the clipboard, toasts, drawables and image loading, so it must outlive the
     * adapter's bindings.
     */
    private Context mContext;

    public ChatAdapter(List<ChatMessage> chatMessageList, Context mContext) {
        this.chatMessages = chatMessageList;
        this.mContext = mContext;
    }

    /**
     * Builds one of two holder types from the viewType that getItemViewType gave for the position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View chatView = inflater.inflate(R.layout.item_chat_message, parent, false);

            vh = new ChatViewHolder(chatView);
            // These listeners are attached only when a view is created, not on each bind. Each
            // reads the TextView's text at the moment of the long press, so a recycled row copies
            // whatever message it currently shows.
            TextView tvMsgIn = chatView.findViewById(R.id.tvMessageInc);
            TextView tvMsgOut = chatView.findViewById(R.id.tvMessageOut);
            // Long-pressing a message copies its text to the clipboard
            tvMsgIn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String copiedText = tvMsgIn.getText().toString();

                    // Both bubbles' handlers put the text on the system clipboard under the same
                    // label and then show a short confirmation toast.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("message_text", copiedText);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, "Message Copied", Toast.LENGTH_SHORT).show();

                    return false;
                }
            });
            tvMsgOut.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String copiedText = tvMsgOut.getText().toString();

                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("message_text", copiedText);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, "Message Copied", Toast.LENGTH_SHORT).show();

                    return false;
                }
            });

        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Null list entries get this layout, which holds only a progress bar.
            View v = inflater.inflate(R.layout.item_bottom_progress_bar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Holders are recycled, so every view whose state depends on the message is reset or set again
     * here; anything left unset keeps the look of the message last bound to that holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ChatViewHolder) {
            ChatViewHolder holder = (ChatViewHolder) viewHolder;
            final ChatMessage chatMessage = chatMessages.get(position);

            // Hidden first and shown again only for the last position further down, so a recycled
            // holder doesn't keep the extra space in the middle of the list.
            holder.viewlastSpace.setVisibility(View.GONE);

            // The date text is always set; only its visibility changes below.
            holder.txtDate.setText(CommonUtils.convertChatDate(chatMessage.getMsgtime()));
            // Show the date header only when the day differs from the previous message
            if (position == 0) {
                holder.txtDate.setVisibility(View.VISIBLE);
            } else if (position >= 1) {
                if (chatMessages.get(position - 1) != null) {
                    // Compares getMessage_time strings case-insensitively. For example, two
                    // neighbouring messages with equal values show the header only on the earlier
                    // one.
                    if (chatMessage.getMessage_time().equalsIgnoreCase(chatMessages.get(position - 1).getMessage_time())) {
                        holder.txtDate.setVisibility(View.GONE);
                    } else {
                        holder.txtDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    // below the loading row this is the first message shown
                    holder.txtDate.setVisibility(View.VISIBLE);
                }
            }

            // All four card containers start hidden, and at most one is made visible below;
            // without this reset a card from a previous binding would stay on screen.
            holder.relInCDD.setVisibility(View.GONE);
            holder.relTrip.setVisibility(View.GONE);
            holder.relOutCDD.setVisibility(View.GONE);
            holder.relOutTrip.setVisibility(View.GONE);

            // Chooses between the structured-card path and the plain-text path, using the helper's
            // classification of the raw message string.
            if (CommonUtils.checkJSONorString(chatMessage.getMessage()).equalsIgnoreCase("JSON")) {

                try {
                    // The keys message, listing_type and description are required. A trip card
                    // also needs banner and title. A missing key throws JSONException, and the
                    // message is then shown as plain text.
                    JSONObject msgObject = new JSONObject(chatMessage.getMessage());
                    String strMessage = msgObject.getString("message").trim();
                    String strMessageType = msgObject.getString("listing_type");
                    String strDescription = msgObject.getString("description").trim();

                    // Only "receive" counts as incoming; any other type is drawn as an outgoing
                    // message.
                    if (chatMessage.getType().equalsIgnoreCase("receive")) {
                        // Both the card text and the trip text get the description, since which
                        // container shows is decided by listing_type just after.
                        holder.tvMessageInCDD.setText(strDescription);
                        holder.tvMessageInTrip.setText(strDescription);
                        if (strMessageType.equalsIgnoreCase("whosup_coffee")) {
                            holder.relInCDD.setVisibility(View.VISIBLE);
                            holder.imgInCDD.setImageResource(R.mipmap.cofee);

                            // setBackground exists only from API 16, so older devices use the
                            // older setBackgroundDrawable call.
                            if (android.os.Build.VERSION.SDK_INT < 16) {
                                holder.viewInCDD.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_coffee_view));
                            } else {
                                holder.viewInCDD.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_coffee_view));
                            }
                        } else if (strMessageType.equalsIgnoreCase("whosup_dinner")) {
                            holder.relInCDD.setVisibility(View.VISIBLE);
                            holder.imgInCDD.setImageResource(R.mipmap.dinner);

                            if (android.os.Build.VERSION.SDK_INT < 16) {
                                holder.viewInCDD.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_dinner_view));
                            } else {
                                holder.viewInCDD.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_dinner_view));
                            }
                        } else if (strMessageType.equalsIgnoreCase("whosup_drink")) {
                            holder.relInCDD.setVisibility(View.VISIBLE);
                            holder.imgInCDD.setImageResource(R.mipmap.drinks);

                            if (android.os.Build.VERSION.SDK_INT < 16) {
                                holder.viewInCDD.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_drink_view));
                            } else {
                                holder.viewInCDD.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_drink_view));
                            }
                        } else if (strMessageType.equalsIgnoreCase("trip")) {
                            // The container is shown before banner and title are read, so a
                            // missing key throws with the trip card already visible; the catch
                            // block hides it again.
                            holder.relTrip.setVisibility(View.VISIBLE);
                            String strUserImage = msgObject.getString("banner");
                            String strTripName = msgObject.getString("title");
                            holder.txtImgInTripName.setText(strTripName);

                            // Loads the banner string into the trip image through the shared
                            // helper.
                            CommonUtils.loadGlideImageCornerRadiusTrip(mContext, holder.imgInTrip, strUserImage);
                        }
                    } else {
                        holder.tvMessageOutCDD.setText(strDescription);
                        holder.tvMessageOutTrip.setText(strDescription);
                        if (strMessageType.equalsIgnoreCase("whosup_coffee")) {
                            Log.e("here description", strDescription);
                            holder.relOutCDD.setVisibility(View.VISIBLE);
                            holder.imgOutCDD.setImageResource(R.mipmap.cofee);

                            if (android.os.Build.VERSION.SDK_INT < 16) {
                                holder.viewOutCDD.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_coffee_view));
                            } else {
                                holder.viewOutCDD.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_coffee_view));
                            }
                        } else if (strMessageType.equalsIgnoreCase("whosup_dinner")) {
                            holder.relOutCDD.setVisibility(View.VISIBLE);
                            holder.imgOutCDD.setImageResource(R.mipmap.dinner);

                            if (android.os.Build.VERSION.SDK_INT < 16) {
                                holder.viewOutCDD.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_dinner_view));
                            } else {
                                holder.viewOutCDD.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_dinner_view));
                            }
                        } else if (strMessageType.equalsIgnoreCase("whosup_drink")) {
                            holder.relOutCDD.setVisibility(View.VISIBLE);
                            holder.imgOutCDD.setImageResource(R.mipmap.drinks);

                            if (android.os.Build.VERSION.SDK_INT < 16) {
                                holder.viewOutCDD.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_drink_view));
                            } else {
                                holder.viewOutCDD.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_drink_view));
                            }
                        } else if (strMessageType.equalsIgnoreCase("trip")) {
                            holder.relOutTrip.setVisibility(View.VISIBLE);
                            Log.e("msgObject", msgObject.toString());
                            String strUserImage = msgObject.getString("banner");
                            String strTripName = msgObject.getString("title");
                            holder.txtImgOutTripName.setText(strTripName);

                            CommonUtils.loadGlideImageCornerRadiusTrip(mContext, holder.imgOutTrip, strUserImage);
                        }
                    }

                    // Both bubbles get the text; the visibility step after this block decides
                    // which one is seen.
                    holder.tvMessageInc.setText(strMessage);
                    holder.tvMessageOut.setText(strMessage);

                    // Card messages choose between a trip bubble and a card bubble for the side
                    // that will be visible.
                    if (chatMessage.getType().equalsIgnoreCase("receive")) {
                        if (strMessageType.equalsIgnoreCase("trip")) {
                            holder.linerIn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.receiver_bubble_shape_trip));
                        } else {
                            holder.linerIn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.receiver_bubble_shape_cdd));
                        }
                    } else {
                        if (strMessageType.equalsIgnoreCase("trip")) {
                            holder.linerOut.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sender_bubble_shape_trip));
                        } else {
                            holder.linerOut.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sender_bubble_shape_cdd));
                        }
                    }
                } catch (JSONException e) {
                    // Only the trip containers can be visible when the exception is thrown,
                    // because the other card branches read no keys after making a container
                    // visible.
                    holder.relTrip.setVisibility(View.GONE);
                    holder.relOutTrip.setVisibility(View.GONE);
                    holder.tvMessageInc.setText(chatMessage.getMessage());
                    holder.tvMessageOut.setText(chatMessage.getMessage());
                }
            } else {
                holder.tvMessageInc.setText(chatMessage.getMessage());
                holder.tvMessageOut.setText(chatMessage.getMessage());

                // Plain-text messages start with the default bubble for their side, then switch to
                // the "_other" shape when they continue a run from the same side.
                if (chatMessage.getType().equalsIgnoreCase("receive")) {

                    holder.linerIn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.receiver_bubble_shape));

                    // For example, receive then receive gives the second row
                    // receiver_bubble_shape_other. A null previous entry, the loading row, keeps
                    // the default shape.
                    if (position > 0) {
                        ChatMessage chatMsgList = chatMessages.get(position - 1);
                        if (chatMsgList != null) {
                            if (chatMsgList.getType().equalsIgnoreCase("receive")) {
                                holder.linerIn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.receiver_bubble_shape_other));
                            }
                        }
                    }
                } else {
                    holder.linerOut.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sender_bubble_shape));

                    if (position > 0) {
                        ChatMessage chatMsgList = chatMessages.get(position - 1);
                        if (chatMsgList != null) {
                            // Here any type other than "receive" counts as the same outgoing side
                            // as this message.
                            if (!chatMsgList.getType().equalsIgnoreCase("receive")) {
                                holder.linerOut.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sender_bubble_shape_other));
                            }
                        }
                    }
                }
            }

            // Both time labels get the same formatted value, as only one bubble is visible.
            holder.tvTimeInc.setText(CommonUtils.convertChatTime(chatMessage.getMessage_timing()));
            holder.tvTimeOut.setText(CommonUtils.convertChatTime(chatMessage.getMessage_timing()));

            // The single place that decides which bubble shows; everything filled for the hidden
            // side is ignored.
            if (chatMessage.getType().equalsIgnoreCase("receive")) {
                holder.linerIn.setVisibility(View.VISIBLE);
                holder.linerOut.setVisibility(View.GONE);
            } else {
                holder.linerIn.setVisibility(View.GONE);
                holder.linerOut.setVisibility(View.VISIBLE);
            }

            // The extra space appears only under the final list entry.
            if (position == chatMessages.size() - 1) {
                holder.viewlastSpace.setVisibility(View.VISIBLE);
            }

        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Holder for null entries. Binding only puts its bar into indeterminate mode.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.listBottomProgress);
        }
    }

    /**
     * Counts null placeholder entries too, since each one is a loading row.
     */
    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout; this must agree with the instanceof check in
        // onBindViewHolder.
        return chatMessages.get(position) != null ? VIEW_ITEM : VIEW_PROG;

    }

    /**
     * One layout carries both incoming and outgoing bubbles and every card container, so the
     * holder looks up all of them once at creation.
     */
    static class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView txtDate, tvMessageInc, tvTimeInc, tvMessageOut, tvTimeOut, tvMessageInCDD, tvMessageInTrip,
                tvMessageOutCDD, tvMessageOutTrip, txtImgOutTripName, txtImgInTripName;
        LinearLayout linerIn, linerOut;
        RelativeLayout relInCDD, relTrip, relOutCDD, relOutTrip;
        ImageView imgInCDD, imgInTrip, imgOutCDD, imgOutTrip;
        View viewInCDD, viewOutCDD, viewlastSpace;

        public ChatViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            tvMessageInc = (TextView) itemView.findViewById(R.id.tvMessageInc);
            tvTimeInc = (TextView) itemView.findViewById(R.id.tvTimeInc);
            tvMessageOut = (TextView) itemView.findViewById(R.id.tvMessageOut);
            tvTimeOut = (TextView) itemView.findViewById(R.id.tvTimeOut);
            linerIn = (LinearLayout) itemView.findViewById(R.id.linerIn);
            linerOut = (LinearLayout) itemView.findViewById(R.id.linerOut);

            relInCDD = (RelativeLayout) itemView.findViewById(R.id.relInCDD);
            imgInCDD = (ImageView) itemView.findViewById(R.id.imgInCDD);
            viewInCDD = itemView.findViewById(R.id.viewInCDD);
            tvMessageInCDD = (TextView) itemView.findViewById(R.id.tvMessageInCDD);

            relTrip = (RelativeLayout) itemView.findViewById(R.id.relTrip);
            imgInTrip = (ImageView) itemView.findViewById(R.id.imgInTrip);
            tvMessageInTrip = (TextView) itemView.findViewById(R.id.tvMessageInTrip);

            relOutCDD = (RelativeLayout) itemView.findViewById(R.id.relOutCDD);
            relOutTrip = (RelativeLayout) itemView.findViewById(R.id.relOutTrip);
            imgOutCDD = (ImageView) itemView.findViewById(R.id.imgOutCDD);
            imgOutTrip = (ImageView) itemView.findViewById(R.id.imgOutTrip);
            viewOutCDD = itemView.findViewById(R.id.viewOutCDD);
            tvMessageOutCDD = (TextView) itemView.findViewById(R.id.tvMessageOutCDD);
            tvMessageOutTrip = (TextView) itemView.findViewById(R.id.tvMessageOutTrip);
            txtImgOutTripName = (TextView) itemView.findViewById(R.id.txtImgOutTripName);
            txtImgInTripName = (TextView) itemView.findViewById(R.id.txtImgInTripName);

            viewlastSpace = itemView.findViewById(R.id.viewlastSpace);
        }
    }
}
