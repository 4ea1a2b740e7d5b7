/*
 * Lays out a caller-owned list of ChatModel messages, where each message uses one of two row
 * kinds. getItemViewType maps each position to ADMIN_TYPE or USER_TYPE, and RecyclerView passes
 * that value to onCreateViewHolder, which inflates the matching layout and holder.
 * onBindViewHolder then chooses its branch by the holder's class, not by the model, so each row is
 * filled by the holder that was built for its type.
 */
package cysara.web.komandaadmin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.ChatModel;

/**
 * Shows chat messages in two row layouts chosen by ChatModel.isAdmin. Each adapter reads its own
 * list.
 */
public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Public and held by reference, so callers can append messages to it directly; they must then
     * notify the adapter so that counts and view types are recomputed.
     */
    public ArrayList<ChatModel> messages;
    /**
     * These are the values returned by getItemViewType; onCreateViewHolder inflates any type other
     * than ADMIN_TYPE as a user row.
     */
    private final int USER_TYPE = 0;
    private final int ADMIN_TYPE = 1;

    public ChatAdapter(ArrayList<ChatModel> messages) {
        this.messages = messages;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView userChatText;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            userChatText = itemView.findViewById(R.id.adminChatTxt);
        }

    }

    public static class AdminViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView adminChatTxt;

        public AdminViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            adminChatTxt = itemView.findViewById(R.id.userChatTxt);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ADMIN_TYPE) {
            View view = inflater.inflate(R.layout.list_item_admin_chat, parent, false);
            return new AdminViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.list_item_user_chat, parent, false);
            return new UserViewHolder(view);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: messages [admin, user, admin] give view types 1, 0, 1.
        if (messages.get(position).isAdmin()) {

            return ADMIN_TYPE;
        } else {
            return USER_TYPE;
        }

    }

    /**
     * The adapter is declared raw, so the holder arrives as the base type and is cast after the
     * instanceof check; any holder that is not an AdminViewHolder is treated as a UserViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatModel model = messages.get(position);

        if (holder instanceof AdminViewHolder) {
            AdminViewHolder adminViewHolder = (AdminViewHolder) holder;
            adminViewHolder.adminChatTxt.setText(model.getMessageContent());

        } else {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.userChatText.setText(model.getMessageContent());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


}
