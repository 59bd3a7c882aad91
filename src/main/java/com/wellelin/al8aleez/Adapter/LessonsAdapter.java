/*
 * Shows a list of Lesson objects as rows inflated from layout_lesson, with each row showing the
 * lesson's name. A caller registers an OnItemClickListener through setOnClickListener, and each
 * view holder receives that listener when it is created. A row tap reports the holder's current
 * adapter position to the listener, then plays a landing animation on the name.
 */
package com.wellelin.al8aleez.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wellelin.al8aleez.Models.Lesson;
import com.wellelin.al8aleez.R;

import java.util.ArrayList;
import java.util.List;

public class LessonsAdapter extends RecyclerView.Adapter<LessonsAdapter.LessonsViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list reference, so the
     * adapter reads that list directly.
     */
    List<Lesson> lessonList = new ArrayList<>();
    private OnItemClickListener mListener;

    public LessonsAdapter(List<Lesson> lessonList) {
        this.lessonList = lessonList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public LessonsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lesson, parent, false);
        // The holder keeps the listener that is set at this moment, so rows created before
        // setOnClickListener is called never report clicks.
        return new LessonsViewHolder(v, mListener);
    }


    @Override
    public void onBindViewHolder(@NonNull LessonsViewHolder holder, final int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so get() stays in range
        // while the list is not changed without notifying the adapter.
        final Lesson lesson = lessonList.get(position);
        holder.lessonName.setText(lesson.getName());
    }


    @Override
    public int getItemCount() {
        return lessonList.size();
    }

    public class LessonsViewHolder extends RecyclerView.ViewHolder {
        TextView lessonName;
        private ImageView lessonPlay;

        LessonsViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            lessonName = itemView.findViewById(R.id.lessonName);
            lessonPlay = itemView.findViewById(R.id.lessonPlay);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the item is being removed
                        // or the data changed before the next layout. Skipping that case keeps -1
                        // from reaching the listener.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemClick(pos);
                        }
                    }
                    // The animation plays on every tap, even when no listener is set.
                    YoYo.with(Techniques.Landing).playOn(lessonName);
                }
            });
        }
    }
}
