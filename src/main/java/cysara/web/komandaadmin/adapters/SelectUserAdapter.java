/*
 * Binds a caller-owned list of User models to list_item_select_user rows that show each user's
 * name and phone number. The ViewHolder looks up the two text views and the row container once per
 * inflated row. onBindViewHolder fills them and stores the User as the row's tag, so code that
 * reads that tag gets the bound user. No click listener is set here.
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

public class SelectUserAdapter extends RecyclerView.Adapter<SelectUserAdapter.ViewHolder> {
    /**
     * Held by reference; notify the adapter after changing it.
     */
    ArrayList<User> users;

    public SelectUserAdapter(ArrayList<User> users) {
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
            // The container is looked up by the allowed_user_parent id, so list_item_select_user
            // must define that id, or setTag in onBindViewHolder throws NullPointerException.
            parent = itemView.findViewById(R.id.allowed_user_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_select_user, parent, false);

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
        parent.setTag(user);

    }

    @Override
    public int getItemCount() {
        return users.size();
    }


}
