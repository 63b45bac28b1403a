/*
 * Binds a list of calendar rows to RecyclerView cards. onCreateViewHolder inflates row_card_view,
 * MyViewHolder looks up its four TextViews once, and onBindViewHolder fills them from the row at
 * the given position.
 */
package info.norsazo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.norsazo.app.R;
import info.norsazo.app.model.CalendarModel;
import info.norsazo.app.other.Utility;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private List<CalendarModel> dataSet;

    /**
     * Keeps the view lookups, so rebinding a recycled card skips findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_iftar;
        TextView txt_sehar;
        TextView txt_date;
        TextView txt_day;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txt_iftar = itemView.findViewById(R.id.txt_iftar);
            this.txt_sehar = itemView.findViewById(R.id.txt_sehar);
            this.txt_day = itemView.findViewById(R.id.txt_day);
            this.txt_date = itemView.findViewById(R.id.txt_date);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy. getItemCount calls size() on it, so it must be
     * non-null.
     */
    public CustomAdapter(List<CalendarModel> data) {
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_card_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        // The card shows the text before the first hyphen of the date plus the first three letters
        // of the day name, so "Monday" gives "Mon". A day name shorter than three characters
        // throws.
        String date = dataSet.get(listPosition).getDate().split("-")[0];
        holder.txt_date.setText(date + " " + dataSet.get(listPosition).getDay().substring(0, 3));
        holder.txt_day.setText(dataSet.get(listPosition).getRamazanDay());
        holder.txt_sehar.setText(Utility.convertMilliToTime(dataSet.get(listPosition).getSeharTime()));
        holder.txt_iftar.setText(Utility.convertMilliToTime(dataSet.get(listPosition).getIftarTime()));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
