/*
 * Shows a list of items as radio buttons, with at most one checked: the item equal to
 * currentValue. Items are appended with add. A click moves the selection, redraws the old and new
 * rows, then passes the item to onItemClickListener.
 */
package com.dortarix.sidekeymanager.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortarix.sidekeymanager.R;

import java.util.ArrayList;
import java.util.Objects;

public class SingleSelectAdapter<T> extends RecyclerView.Adapter<SingleSelectAdapter.ViewHolder> {

    public final ArrayList<T> data = new ArrayList<>();

    /**
     * Position of currentValue in data, or -1 (NO_POSITION, which is also what indexOf returns
     * when absent). A click uses it to redraw the row that loses its check.
     */
    public int currentIndex = RecyclerView.NO_POSITION;
    public T currentValue;
    public OnItemClickListener<T> onItemClickListener;

    /**
     * Does not notify the view, so callers must trigger their own refresh.
     */
    public void setCurrentValue(T currentValue) {
        this.currentValue = currentValue;
        currentIndex = data.indexOf(currentValue);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row layout's root view must itself be a RadioButton, or this cast fails.
            radioButton = (RadioButton)itemView;
        }
    }

    public final void add(T item) {
        data.add(item);
    }

    public final T getItem(int position) {
        return data.get(position);
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_radiobutton, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = getItem(position);

        // Objects.equals compares by value, so separately boxed Integer codes still match.
        holder.radioButton.setChecked(Objects.equals(item, currentValue));
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the button, so only a button that ends up checked
                // moves the selection.
                if (((RadioButton)view).isChecked()) {
                    currentValue = item;
                    if (currentIndex != RecyclerView.NO_POSITION) {
                        notifyItemChanged(currentIndex);
                    }
                    // Reads the holder's current adapter position rather than the position
                    // captured when the row was bound.
                    currentIndex = holder.getAdapterPosition();
                    notifyItemChanged(currentIndex);

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }
}
