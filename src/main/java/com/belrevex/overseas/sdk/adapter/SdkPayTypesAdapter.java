/*
 * Shows payment channels (PayChannelModel) in a grid with at most one selected cell, and reports
 * the selected channel to an optional OnPayTypeClickListener. getItemCount rounds up to whole rows
 * and the padding positions are hidden. Selection state lives both in each model's selected flag
 * and in last_selected_view and last_selected_position; binding a flagged model or clicking a cell
 * moves the selection there, clears the previous one and notifies the listener. For grids wider
 * than one column, onBindViewHolder sets horizontal margins so neighbouring cells sit 8dp apart
 * with no outer margin.
 */
package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.List;

public class SdkPayTypesAdapter extends RecyclerView.Adapter<SdkPayTypesAdapter.MyViewHolder> {

    private static final int Type_Common = 0;
    private static final int Type_Zhanwei = 1;
    private Context mContext;
    private List<PayChannelModel> mDatas;
    private int rowCount;
    private OnPayTypeClickListener listener;
    /**
     * Selector view of the most recently selected cell; it is deselected when another cell takes
     * the selection.
     */
    private View last_selected_view;
    /**
     * Starts at 0, so the first selection also clears the flag of item 0.
     */
    private int last_selected_position;

    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }


    /**
     * The list is raw-typed; its elements are read as PayChannelModel, so any other element type
     * fails with ClassCastException when bound.
     */
    public SdkPayTypesAdapter(Context context, List paytypedatas, int count) {
        mContext = context;
        mDatas = paytypedatas;
        rowCount = count;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hl_pay_item_pay_type, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The params are cast to GridLayoutManager's type, so a multi-column grid needs that
        // layout manager; with one column no margins are set.
        if (rowCount != 1) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Column comes from (position + 1) % rowCount: with rowCount 3, position 0 gives 1
            // (first column, right margin only), position 2 gives 0 (last column, left margin
            // only), position 1 gives 2 (middle, both sides).
            if ((position + 1) % rowCount == 1) {
                lp.setMargins(0, 0, Util.dp2px(mContext, 4f), 0);
            } else if ((position + 1) % rowCount == 0) {
                lp.setMargins(Util.dp2px(mContext, 4f), 0, 0, 0);
            } else {
                lp.setMargins(Util.dp2px(mContext, 4f), 0, Util.dp2px(mContext, 4f), 0);
            }
            holder.itemView.setLayoutParams(lp);
        }

        if (getItemViewType(position) == Type_Zhanwei){
            holder.linearLayout.setVisibility(View.GONE);
        }else {
            LogUtil.print(mDatas.toString());
            // A model already flagged selected takes over the selection whenever it is bound, and
            // the listener is called from here, so it is notified on each rebind as well as on
            // first display.
            if (mDatas.get(position).isSelected()){
                if (last_selected_view != null){
                    last_selected_view.setSelected(false);
                }
                // Clearing the old model flag before setting the new one keeps at most one model
                // flagged; when both positions are equal the flag ends set.
                mDatas.get(last_selected_position).setSelected(false);
                last_selected_view  = holder.hl_view_selector;
                last_selected_position = position;
                holder.hl_view_selector.setSelected(true);
                mDatas.get(position).setSelected(true);
                if (listener != null){
                    listener.onPayTypeClick(mDatas.get(position));
                }
            }else {
                // Resets the selector of a recycled view that may have shown the selected cell.
                holder.hl_view_selector.setSelected(false);
            }
            holder.imageView.setImageResource(mDatas.get(position).getrID());
            holder.textView.setText(mDatas.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as the bind path: deselect the previous view and model, record
                    // this cell, then notify.
                    if (last_selected_view != null){
                        last_selected_view.setSelected(false);
                    }
                    mDatas.get(last_selected_position).setSelected(false);
                    last_selected_view = holder.hl_view_selector;
                    last_selected_position = position;
                    mDatas.get(position).setSelected(true);
                    holder.hl_view_selector.setSelected(true);
                    if (listener != null){
                        listener.onPayTypeClick(mDatas.get(position));
                    }
                    LogUtil.print("click"+mDatas.toString());

                }
            });

        }

    }
    @Override
    public int getItemViewType(int position) {

        // Positions at or past mDatas.size() are padding cells with no model.
        return mDatas.size() > position ? Type_Common : Type_Zhanwei;
    }

    @Override
    public int getItemCount() {
        // Rounds up to a multiple of rowCount: 7 items with rowCount 2 gives 7 % 2 = 1, so 7 + (2
        // - 1) = 8.
        return mDatas.size() % rowCount == 0 ? mDatas.size() : mDatas.size() + (rowCount - mDatas.size() % rowCount);
    }

    private int getImageItemWidth() {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth / rowCount ;
        return width;
    }

    private int measuredViewHeight(View view) {
        int statusHeight = Util.getStatusHeight(mContext);
        int contentHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        float density = mContext.getResources().getDisplayMetrics().density;
        float height = ((contentHeight - statusHeight) * 360 / 560 - density) * 285f / 360f;
        return (int) ((height - density) / 2);

    }




    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        RelativeLayout linearLayout;
        View hl_view_selector;
        View hl_item_line;



        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.hl_tv_pay_desc);
            imageView = (ImageView) itemView.findViewById(R.id.hl_iv_pay_icon);
            linearLayout = (RelativeLayout) itemView.findViewById(R.id.hl_ll_pay_type);
            hl_view_selector = itemView.findViewById(R.id.hl_view_selector);
            hl_item_line = itemView.findViewById(R.id.hl_item_line);

        }

    }
    public interface OnPayTypeClickListener {
        void onPayTypeClick(PayChannelModel paychannel);
    }
}
