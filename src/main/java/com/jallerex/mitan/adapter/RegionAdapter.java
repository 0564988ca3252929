/*
 * Feeds a RecyclerView whose row 0 is a header and whose later rows each show one RegionBean, so
 * adapter position p reads mData index p-1 and getItemCount adds one for the header. The header
 * holds a three-column grid of fixed hot cities and the location city read from SPUtils. Every row
 * click goes to one OnItemOnClickListener with a num and a name. Header clicks send an empty num.
 * Call setRegionData to replace the rows. Set isSearch before the header is bound again.
 */
package com.jallerex.mitan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.basemodel.apublic.base.BaseRecyclerAdapter;
import com.talvetra.basemodel.apublic.base.RecyclerViewHolder;
import com.talvetra.basemodel.apublic.util.SPUtils;
import com.jallerex.mitan.R;
import com.jallerex.mitan.data.RegionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Region rows only. The header is never stored here.
     */
    List<RegionBean> mData = new ArrayList<>();
    private Context mContext;
    private final int ITEM_HOT_CITY = 0;
    private final int ITEM_CITY_LIST = 1;
    /**
     * When true, the header is bound with zero height, which hides it. The change shows only when
     * the header is bound again, for example after setRegionData.
     */
    public boolean isSearch = false;


    class HotCityHolder extends RecyclerView.ViewHolder {

        RecyclerView listHotCity;
        TextView tvLocationCity;

        public HotCityHolder(View itemView) {
            super(itemView);
        }
    }

    class CityListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlItem;
        TextView tvPinyin;
        TextView tvName;
        TextView tvNum;

        public CityListViewHolder(View itemView) {
            super(itemView);
        }
    }

        public RegionAdapter(Context context) {
            this.mContext = context;
        }


    /**
     * Clears and refills the list under a lock shared by all instances, then redraws every row. A
     * null result makes addAll throw after the list is already cleared.
     */
    public void setRegionData(List<RegionBean> result) {

        synchronized (RegionAdapter.class) {
            mData.clear();
            mData.addAll(result);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any viewType other than ITEM_CITY_LIST gets the header layout.
        if (viewType == ITEM_CITY_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region_data, parent, false);

            CityListViewHolder holder;

            holder = new CityListViewHolder(view);

            holder.tvPinyin = view.findViewById(R.id.tv_pinyin);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvNum = view.findViewById(R.id.tv_num);
            holder.rlItem = view.findViewById(R.id.rlItem);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_city, parent, false);

            HotCityHolder holder;

            holder = new HotCityHolder(view);

            holder.listHotCity = view.findViewById(R.id.listHotCity);
            holder.tvLocationCity = view.findViewById(R.id.tvLocationCity);
            return holder;
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == ITEM_CITY_LIST) {

            CityListViewHolder holder = (CityListViewHolder) viewHolder;

            // position 0 is the hot city header
            int data_position = position - 1;

            String pinyin = mData.get(data_position).pinyin;
            holder.tvPinyin.setText(pinyin);

            // Shows the letter only on the first row of a run of equal pinyin values. For pinyin
            // A, A, B, the letter appears at indices 0 and 2 and is hidden at index 1.
            if (data_position != 0) {
                if (mData.get(data_position - 1).pinyin.equals(pinyin)) {
                    holder.tvPinyin.setVisibility(View.GONE);
                } else {
                    holder.tvPinyin.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvPinyin.setVisibility(View.VISIBLE);
            }

            holder.tvName.setText(mData.get(data_position).name);
            // data_position is captured at bind time, so the click reports that row's num and
            // name.
            holder.rlItem.setOnClickListener(view -> {
                if (mOnItemOnClickListener != null) {
                    mOnItemOnClickListener.onItemOnClick(mData.get(data_position).num, mData.get(data_position).name);
                }
            });
        } else {


            HotCityHolder holder = (HotCityHolder) viewHolder;
            // The header is rebuilt on every bind with a new grid and a new HotCityAdapter. The
            // seven fixed cities fill three columns as rows of 3, 3 and 1.
            holder.listHotCity.setLayoutManager(new GridLayoutManager(mContext, 3));
            List<String> listData = Arrays.asList("杭州市", "厦门市", "乌鲁木齐", "北京市", "深圳市", "上海市", "广州市");
            HotCityAdapter hotCityAdapter = new HotCityAdapter(mContext, listData, R.layout.item_city_hot_list);
            holder.listHotCity.setAdapter(hotCityAdapter);

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if(isSearch){
                params.height = 0;
            }else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.itemView.setLayoutParams(params);

            // These fixed city names carry no region number, so num is sent empty.
            hotCityAdapter.setOnItemClickListener((v, viewHolder1, i) -> {
                if (mOnItemOnClickListener != null) {
                    mOnItemOnClickListener.onItemOnClick("", listData.get(i));
                }
            });

            // Read from key "city" with an empty default. The value is captured for the click, so
            // a click reports what was stored at bind time.
            String city = SPUtils.get(mContext,"city","");

            holder.tvLocationCity.setText(city);

            holder.tvLocationCity.setOnClickListener(view -> {
                if (mOnItemOnClickListener != null) {
                    mOnItemOnClickListener.onItemOnClick("", city);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Never below 1, so the header row exists even when mData is empty.
        return mData.size() + 1;
    }

    /**
     * While null, every row and header click is ignored.
     */
    OnItemOnClickListener mOnItemOnClickListener;

    public interface OnItemOnClickListener {
        void onItemOnClick(String num, String name);
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mOnItemOnClickListener = onItemOnClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the header. Every other position maps to mData.
        if (position == 0) {
            return ITEM_HOT_CITY;
        } else {
            return ITEM_CITY_LIST;
        }

    }

    /**
     * Inner class that writes each city string into tvHotCity. Its click callback gives the index
     * into listData.
     */
    public class HotCityAdapter extends BaseRecyclerAdapter<String> {

        public HotCityAdapter(Context context, List<? extends String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(RecyclerViewHolder viewHolder, String item, int position) {
            viewHolder.setText(R.id.tvHotCity, item);
        }
    }

}
