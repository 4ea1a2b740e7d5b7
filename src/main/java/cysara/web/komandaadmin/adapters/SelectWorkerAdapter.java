/*
 * Shows a caller-owned list of Worker models as single-choice rows, each with a radio button, a
 * name and a call button. Clicks on the radio button or the row reach onClick with the row
 * position as the view's tag. onClick flips the clicked worker's selected flag, flips the
 * previously selected worker's flag, asks both rows to rebind, and publishes the clicked worker
 * through the static selectedWorker. lastSelected changes only in onBindViewHolder, when a
 * selected worker is bound, so the rebind started by notifyItemChanged is what moves it.
 */
package cysara.web.komandaadmin.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cysara.web.komandaadmin.R;
import cysara.web.komandaadmin.models.Worker;

public class SelectWorkerAdapter extends RecyclerView.Adapter<SelectWorkerAdapter.ViewHolder> implements View.OnClickListener{
    ArrayList<Worker> workers;

    /**
     * Static, so it is shared by all instances and outlives the adapter; a click in any instance
     * replaces it.
     */
    private static Worker selectedWorker;
    /**
     * -1 means that no selected worker has been bound yet, so onClick flips only the clicked
     * worker.
     */
    volatile int lastSelected = -1;

    public SelectWorkerAdapter(ArrayList<Worker> workers) {
        this.workers = workers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RadioButton workerRadio;
        TextView workerName;
        ConstraintLayout parent;
        ImageButton workerCall;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            workerRadio = itemView.findViewById(R.id.radio_worker);
            workerName = itemView.findViewById(R.id.select_worker_name);
            parent = itemView.findViewById(R.id.select_worker_parent);
            workerCall = itemView.findViewById(R.id.worker_call_button);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_select_worker, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Worker worker = workers.get(position);

        RadioButton workerRadio = holder.workerRadio;
        // The radio button and the row both carry the position from bind time, which onClick reads
        // back; the tag is refreshed only when the row is bound again.
        workerRadio.setTag(position);
        workerRadio.setOnClickListener(this);

        ConstraintLayout parent = holder.parent;
        parent.setTag(position);
        parent.setOnClickListener(this);

        if (worker.isSelected()) {
            workerRadio.setChecked(true);
            lastSelected = position;

        } else {
            workerRadio.setChecked(false);

        }

        holder.workerName.setText(worker.getWorkerName());
        // The phone number is stored on the call button's tag; this adapter sets no listener on
        // that button.
        holder.workerCall.setTag(worker.getWorkerPhoneNumber());

    }

    @Override
    public int getItemCount() {
        return workers.size();
    }

    @Override
    public void onClick(View view) {
        // Example: worker 2 is selected and bound, so lastSelected is 2. Clicking worker 5 flips 5
        // to selected and 2 to unselected, and rebinding row 5 sets lastSelected to 5. Clicking
        // worker 2 while it is lastSelected flips it off and then back on, so it stays selected.
        int position = (int) view.getTag();

        workers.get(position).setSelected(!workers.get(position).isSelected());
        // A payload is passed, but the payload form of onBindViewHolder is not overridden, so the
        // full bind runs; that full bind is what updates lastSelected.
        notifyItemChanged(position, workers.get(position));

        if (lastSelected != -1) {
            Log.d("TAG", "last: " + lastSelected);
            workers.get(lastSelected).setSelected(!workers.get(lastSelected).isSelected());
            notifyItemChanged(lastSelected, workers.get(lastSelected));

        }

        Log.d("TAG", "onClick: " + position);
        setSelectedWorker(workers.get(position));
    }

    public static void setSelectedWorker(Worker selectedWorker) {
        SelectWorkerAdapter.selectedWorker = selectedWorker;
    }

    public static Worker getSelectedWorker() {
        return selectedWorker;
    }


}
