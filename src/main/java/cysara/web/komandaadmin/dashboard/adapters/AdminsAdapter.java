package cysara.web.komandaadmin.dashboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.Admin;

/**
 * Lists admins by username. The row carries the Admin as its tag for selectAdmin.
 */
public class AdminsAdapter extends RecyclerView.Adapter<AdminsAdapter.ViewHolder> {
    ArrayList<Admin> admins;

    public AdminsAdapter(ArrayList<Admin> admins) {
        this.admins = admins;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView usernameTextView;
        LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            usernameTextView = itemView.findViewById(R.id.admin_username_text_view);
            parent = itemView.findViewById(R.id.admin_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_admin, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Admin admin = admins.get(position);

        TextView usernameTextView = holder.usernameTextView;
        usernameTextView.setText(admin.getUsername());

        LinearLayout parent = holder.parent;
        parent.setTag(admin);
    }

    @Override
    public int getItemCount() {
        return admins.size();
    }
}
