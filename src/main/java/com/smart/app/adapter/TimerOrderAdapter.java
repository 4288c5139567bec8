/*
 * Binds weekly timers to rows and passes taps and switch changes back through
 * OnTimerItemClickLitener. A row's day comes from the first set flag in loops. The caller owns the
 * list; setData only swaps the reference and does not redraw the rows.
 */
package com.smart.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;
import com.tuya.smart.sdk.bean.Timer;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly cleaning schedules, one row a weekday: the day (from the timer's loops, seven day
 * flags from Sunday), the time and an on/off switch.
 */
public class TimerOrderAdapter extends RecyclerView.Adapter<TimerOrderAdapter.ViewHolder> {
    /**
     * Index 0 is Sunday, matching the order of the loop flags.
     */
    private static final int[] WEEK_DAYS = {R.string.device_week_sun, R.string.device_week_mon,
            R.string.device_week_tue, R.string.device_week_wed, R.string.device_week_thu,
            R.string.device_week_fri, R.string.device_week_sat};
    private final Context context;
    private List<Timer> timers;
    private OnTimerItemClickLitener listener;

    public TimerOrderAdapter(Context context, ArrayList<Timer> timers) {
        this.context = context;
        this.timers = timers;
    }

    public void setOnItemClickLitener(OnTimerItemClickLitener listener) {
        this.listener = listener;
    }

    public void setData(List<Timer> timers) {
        this.timers = timers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_timer_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Timer timer = timers.get(position);
        // Only the first set flag is used: loops "0010000" gives index 2, Tuesday, and a timer
        // with several days shows just the first one.
        int day = timer.getLoops().indexOf('1');
        // With no flag set, indexOf returns -1 and the raw loops text is shown instead of a day
        // name.
        holder.tvWeek.setText(day >= 0 && day < WEEK_DAYS.length ? context.getString(WEEK_DAYS[day]) : timer.getLoops());
        holder.tvTime.setText(timer.getTime());
        // The old listener is removed before the switch is set from the data, so a recycled row
        // does not report that change as a user toggle.
        holder.toggle.setOnToggleChanged(null);
        if (timer.getStatus() == 1) {
            holder.toggle.setToggleOn();
        } else {
            holder.toggle.setToggleOff();
        }
        // Attached only after the state is set; it reports the timer bound now, not the one the
        // row held before.
        holder.toggle.setOnToggleChanged(on -> {
            if (listener != null) {
                listener.OnToggleChanged(timer, on);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(timer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return timers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvWeek;
        final TextView tvTime;
        final ToggleButton toggle;

        ViewHolder(View itemView) {
            super(itemView);
            tvWeek = itemView.findViewById(R.id.tv_timer_week);
            tvTime = itemView.findViewById(R.id.tv_timer_time);
            toggle = itemView.findViewById(R.id.tgl_timer);
        }
    }

    /**
     * Both calls pass the Timer object from the list as bound in the row.
     */
    public interface OnTimerItemClickLitener {
        void onItemClick(Timer timer);

        void OnToggleChanged(Timer timer, boolean isEnable);
    }
}
