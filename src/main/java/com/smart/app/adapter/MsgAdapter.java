/*
 * Binds the message center's NoticeMessageBean rows. The list is held by reference, not copied:
 * getMsgBeanList returns that same list, and notifyDataSetChanged(List) swaps in a new one and
 * redraws every row. A null list shows no rows.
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
import com.smart.app.activity.message.bean.NoticeMessageBean;

import java.util.List;

/** The message center's rows: title, date and text of each message or notice. */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.Holder> {
    private final Context context;
    /**
     * Not final, because notifyDataSetChanged(List) replaces it; may be null, which getItemCount
     * treats as empty.
     */
    private List<NoticeMessageBean> msgBeanList;

    public MsgAdapter(Context context, List<NoticeMessageBean> msgBeanList) {
        this.context = context;
        this.msgBeanList = msgBeanList;
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException.
     */
    public NoticeMessageBean getMsg(int position) {
        return msgBeanList.get(position);
    }

    public List<NoticeMessageBean> getMsgBeanList() {
        return msgBeanList;
    }

    public void notifyDataSetChanged(List<NoticeMessageBean> list) {
        msgBeanList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NoticeMessageBean bean = msgBeanList.get(position);
        // The row title is msgTypeContent, which for a notice is the title it was built with.
        holder.title.setText(bean.getMsgTypeContent());
        holder.time.setText(bean.getDateTime());
        holder.content.setText(bean.getMsgContent());
    }

    @Override
    public int getItemCount() {
        return msgBeanList == null ? 0 : msgBeanList.size();
    }

    /**
     * Finds the three text views once for each created row, so binding only has to set text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_msg_title);
            time = itemView.findViewById(R.id.tv_msg_time);
            content = itemView.findViewById(R.id.tv_msg_content);
        }
    }
}
