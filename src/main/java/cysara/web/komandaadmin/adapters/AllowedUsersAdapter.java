/*
 * Binds a caller-owned list of User models to list_item_allowed_user rows, each showing a user's
 * name and phone number. The ViewHolder resolves the two text views and the row container once per
 * inflated row. onBindViewHolder copies the values in and sets the User as the row's tag, so code
 * that reads the row can get the bound user back. No click listener is attached in this adapter.
 */
package cysara.web.komandaadmin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.User;

public class AllowedUsersAdapter extends RecyclerView.Adapter<AllowedUsersAdapter.ViewHolder> {
    /**
     * Kept by reference, so the caller must notify the adapter after adding or removing users.
     */
    ArrayList<User> users;

    public AllowedUsersAdapter(ArrayList<User> users) {
        this.users = users;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView usernameTextView;
        TextView userPhoneNumberTextView;
        LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;

            usernameTextView = itemView.findViewById(R.id.user_name_text_view);
            userPhoneNumberTextView = itemView.findViewById(R.id.phone_number_user_text_view);
            parent = itemView.findViewById(R.id.allowed_user_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_allowed_user, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = users.get(position);

        TextView usernameTextView = holder.usernameTextView;
        TextView userPhoneNumberTextView = holder.userPhoneNumberTextView;

        usernameTextView.setText(user.getUsername());
        userPhoneNumberTextView.setText(user.getPhoneNumber());

        LinearLayout parent = holder.parent;
        // If the layout lacks allowed_user_parent, findViewById returned null and this call throws
        // NullPointerException.
        parent.setTag(user);

    }

    @Override
    public int getItemCount() {
        return users.size();
    }


}
