/*
 * Lists the available third-party login options as icon cells and starts the chosen login with the
 * fragment given at construction. The option list is built in the constructor from
 * BelrevexChannelInfo flags, Facebook before Google, and addBelrevexLogin can later put a Belrevex
 * entry at the front. getByClass and getList give callers the same login objects the cells use, so
 * state kept in an option is shared with its cell.
 */
package com.belrevex.overseas.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.belrevex.BelrevexLogin;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyLoginAdapter extends RecyclerView.Adapter<ThirdPartyLoginAdapter.MyViewHolder> {

    /**
     * Order here is display order; position n shows list.get(n).
     */
    private List<ThirdPartyLoginInter> list = new ArrayList<>();
    private Context mContext;
    private BaseFragment mBaseFragment;

    public ThirdPartyLoginAdapter(Context mContext, BaseFragment baseFragment) {
        this.mContext = mContext;
        this.mBaseFragment = baseFragment;
        //初始化三方
        if (BelrevexChannelInfo.getInstance() != null) {
            if (BelrevexChannelInfo.getInstance().isShowFBLogin()) {
                list.add(new FacebookLogin());
            }
            if (BelrevexChannelInfo.getInstance().isShowGoogleLogin()) {
                list.add(new GoogleLogin());
            }
        }
    }

    /**
     * Matches the exact runtime class, so a subclass instance does not match; returns the first
     * match, or null when none is present.
     */
    public ThirdPartyLoginInter getByClass(Class clazz) {
        for (ThirdPartyLoginInter inter : list) {
            if (clazz == inter.getClass()) {
                return inter;
            }
        }
        return null;
    }

    /**
     * Puts the Belrevex login first; calling it twice adds a second entry.
     */
    public void addBelrevexLogin() {
        list.add(0, new BelrevexLogin());
        // Inserting at index 0 shifts every position, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.hl_item_third_party_login, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(baseView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        final ThirdPartyLoginInter bean = list.get(position);
        viewHolder.imageView.setImageResource(bean.getImageResId());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login itself is delegated to the option object, which receives the fragment
                // passed at construction.
                bean.doLogin(mBaseFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ThirdPartyLoginInter> getList() {
        // Returns the adapter's own list, not a copy; changes made through it show only after the
        // adapter is notified.
        return list;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.hl_third_party_login_icon);
        }

    }

}
