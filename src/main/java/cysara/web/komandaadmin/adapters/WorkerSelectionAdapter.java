package cysara.web.komandaadmin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.Worker;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Lists workers to choose from, one row each with photo, name and worker id. A row click goes to
 * the Activity's selectWorker.
 */
public class WorkerSelectionAdapter extends RecyclerView.Adapter<WorkerSelectionAdapter.ViewHolder> {
    ArrayList<Worker> workers;

    public WorkerSelectionAdapter(ArrayList<Worker> workers) {
        this.workers = workers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CircleImageView workerImg;
        TextView workerName;
        TextView workerId;
        LinearLayout parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            workerImg = itemView.findViewById(R.id.worker_selection_img);
            workerName = itemView.findViewById(R.id.worker_selection_name);
            workerId = itemView.findViewById(R.id.worker_selection_id);
            parent = itemView.findViewById(R.id.worker_selection_parent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_worker_selection, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Worker worker = workers.get(position);

        holder.workerName.setText(worker.getWorkerName());
        holder.workerId.setText(worker.getWorkerId());
        Picasso.get().load(worker.getWorkerPhoto()).into(holder.workerImg);

        // The row carries the Worker as its tag so a click can be mapped back to the worker.
        holder.parent.setTag(worker);
    }

    @Override
    public int getItemCount() {
        return workers.size();
    }


}
