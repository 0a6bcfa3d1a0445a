/*
 * Shows one chart column per recorded day of driving distance. The bar heights share a Y range
 * taken from the smallest and largest kilometre values across all tracks. Each column gets its
 * weekday label, its day of month, its own kilometre value and the values of the days on either
 * side, so the chart can draw across neighbouring columns. One position is marked as clicked
 * through selectedPosition.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CarTrackBean;
import cn.taltatra.mycar.view.ChartItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CarTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CarTrackBean> tracks;
    /**
     * This defaults to 0, so the first column is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        protected EmptyViewHolder() {
            super(null);
        }
    }

    public class CarTrackViewHolder extends RecyclerView.ViewHolder {
        ChartItemView chartView;

        public CarTrackViewHolder(View itemView) {
            super(itemView);

            chartView = (ChartItemView) itemView.findViewById(R.id.chartItemView);
            // The range is computed over the whole list each time a holder is created. Holders
            // created before the data changes keep their old range until they are recreated.
            chartView.setMaxValueY(getKilometreExtreme(true));
            chartView.setMinValueY(getKilometreExtreme(false));
        }
    }

    public CarTrackAdapter(Context context, List<CarTrackBean> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    private float getKilometreExtreme(boolean isMax) {
        // The method reads index trackSize - 1 and index 0, so it needs at least one track. It is
        // only called while a holder is being created for an existing item.
        int trackSize = tracks.size();
        float[] trackRecordKilometres = new float[trackSize];
        for (int i = 0; i < trackSize; i++) {
            if (tracks.get(i) != null
                    && !TextUtils.isEmpty(tracks.get(i).getRecordKilometre())) {
                trackRecordKilometres[i] = Float.parseFloat(tracks.get(i).getRecordKilometre());
            } else {
                // A null track or an empty kilometre value counts as 0. For example, "12.5", null
                // and "3" sort to 0, 3, 12.5, which gives a max of 12.5 and a min of 0.
                trackRecordKilometres[i] = 0;
            }
        }
        Arrays.sort(trackRecordKilometres);
        return (isMax
                ? trackRecordKilometres[trackSize - 1]
                : trackRecordKilometres[0]);
    }

    /**
     * This only stores the position. The highlight changes only after the caller triggers a
     * rebind, for example with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarTrackViewHolder) {
            CarTrackBean item = tracks.get(position);
            String date = item.getRecordDay();
            String dateWeek = "", dateDay = "";
            // recordDay must have the form yyyy-MM-dd. If parsing fails, the exception is caught
            // and both the weekday and day labels stay empty.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(date));
                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.MONDAY:
                        dateWeek = "周一";
                        break;
                    case Calendar.TUESDAY:
                        dateWeek = "周二";
                        break;
                    case Calendar.WEDNESDAY:
                        dateWeek = "周三";
                        break;
                    case Calendar.THURSDAY:
                        dateWeek = "周四";
                        break;
                    case Calendar.FRIDAY:
                        dateWeek = "周五";
                        break;
                    case Calendar.SATURDAY:
                        dateWeek = "周六";
                        break;
                    case Calendar.SUNDAY:
                        dateWeek = "周日";
                        break;
                    default:
                        break;
                }
                String[] dateStrs = date.split("-");
                // The day is the text after the second dash, kept as written. For example, "-05"
                // at the end gives "05" with its leading zero.
                dateDay = dateStrs[2];
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // These marker strings are passed when there is no neighbour: "-1" before the first
            // column and "-2" after the last. Otherwise the neighbour's raw kilometre string is
            // passed.
            String value0 = "-1";
            String value2 = "-2";
            if (position > 0) {
                value0 = tracks.get(position - 1).getRecordKilometre();
            }
            if (position < tracks.size() - 1) {
                value2 = tracks.get(position + 1).getRecordKilometre();
            }

            CarTrackViewHolder carTrackHolder = (CarTrackViewHolder) holder;
            ChartItemView itemView = carTrackHolder.chartView;
            if (itemView != null) {
                itemView.setValues(dateWeek,
                        dateDay,
                        value0,
                        item.getRecordKilometre(),
                        value2);
                // Only the column at selectedPosition is drawn as clicked. Every other bound
                // column is reset, so recycled views do not keep an old highlight.
                itemView.setClick(position == selectedPosition);
            }
        } else if (holder instanceof EmptyViewHolder) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every view type gets the same chart item layout, so each holder is a CarTrackViewHolder
        // and gets the shared Y range.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_map_track_chart_item, parent, false);
        holder = new CarTrackViewHolder(view);

        return holder;
    }
}
