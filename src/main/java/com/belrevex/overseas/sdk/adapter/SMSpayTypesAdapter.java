/*
 * Shows a list of ShortTermItem entries as a grid of tappable cells, each with a fixed icon and
 * the item's description, and reports a tapped item to an optional OnPayTypeClickListener.
 * getItemCount pads the count up to a whole number of rows, getItemViewType marks those padding
 * positions, and onBindViewHolder hides their content so the last row keeps the same cell layout.
 * Each cell's height is set once in MyViewHolder from the screen width divided by the row count.
 */
package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.util.Util;

import java.util.List;

public class SMSpayTypesAdapter extends RecyclerView.Adapter<SMSpayTypesAdapter.MyViewHolder> {

    private static final int Type_Common = 0;
    /**
     * View type for padding positions at or past the end of mDatas; no data item exists for them.
     */
    private static final int Type_Zhanwei = 1;
    private Context mContext;
    private List<ShortTermItem> mDatas;
    /**
     * Cells per row; must be nonzero because getItemCount and getImageItemWidth divide by it.
     */
    private int rowCount;
    private OnPayTypeClickListener listener;


    public void setListener(OnPayTypeClickListener listener) {
        this.listener = listener;
    }


    public SMSpayTypesAdapter(Context context, List<ShortTermItem> paytypedatas, int count) {
        mContext = context;
        mDatas = paytypedatas;
        rowCount = count;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hl_sms_pay_item, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (getItemViewType(position) == Type_Zhanwei){
            holder.linearLayout.setVisibility(View.GONE);
        }else {
            // Held as final so the click handler reports the item bound at this moment.
            final ShortTermItem mShortTermItem = mDatas.get(position);
            holder.textView.setText(mShortTermItem.getDescription());
            holder.imageView.setImageResource(R.drawable.hl_sms_pay_icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onPayTypeClick(mShortTermItem);
                    }

                }
            });

        }

    }
    @Override
    public int getItemViewType(int position) {

        // Positions from mDatas.size() up to getItemCount() - 1 are padding; with 5 items,
        // positions 5 and beyond are Type_Zhanwei.
        return mDatas.size() > position ? Type_Common : Type_Zhanwei;
    }

    @Override
    public int getItemCount() {
        // Rounds the count up to a multiple of rowCount: with 5 items and rowCount 3, 5 % 3 = 2,
        // so 5 + (3 - 2) = 6 cells, two full rows; an empty list gives 0.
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
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Cell height is half a column's width: a 1080-pixel-wide screen with rowCount 3 gives
            // 360 / 2 = 180 pixels. The params exist here because onCreateViewHolder inflates with
            // the parent, without attaching.
            lp.height = getImageItemWidth() / 2;
            itemView.setLayoutParams(lp);
            imageView = (ImageView) itemView.findViewById(R.id.hl_iv_pay_icon);
            textView = (TextView) itemView.findViewById(R.id.hl_tv_pay_desc);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.hl_ll_pay_type);
        }

    }
    public interface OnPayTypeClickListener {
        void onPayTypeClick(ShortTermItem paychannel);
    }
}
