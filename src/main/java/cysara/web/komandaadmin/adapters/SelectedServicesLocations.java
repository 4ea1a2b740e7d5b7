package cysara.web.komandaadmin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;

/**
 * Lists the chosen locations of a service, each with a button that removes it. The list given to
 * the constructor becomes the static `cities`, which AddNewServiceDialog adds to and saves.
 */
public class SelectedServicesLocations extends RecyclerView.Adapter<SelectedServicesLocations.ViewHolder> {
    public static ArrayList<String> cities;

    public SelectedServicesLocations(ArrayList<String> cities) {
        SelectedServicesLocations.cities = cities;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView cityTextView;
        ImageButton removeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            cityTextView = itemView.findViewById(R.id.selected_location_text_view);
            removeButton = itemView.findViewById(R.id.remove_location_button);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_selected_location, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TextView cityTextView = holder.cityTextView;
        cityTextView.setText(cities.get(position));

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    cities.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }
}
