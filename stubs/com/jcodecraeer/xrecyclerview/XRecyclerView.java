/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview), which no registry serves. Written from
 * this app's calls only: a RecyclerView with header views shown above the items. The adapter given
 * to setAdapter is wrapped so that the headers come first and its change notifications are passed
 * on shifted by the number of headers; getAdapter() returns that wrapper. Pull-to-refresh and
 * load-more are not drawn (the app drives paging from an outer SmartRefreshLayout), so their
 * switches only store the flag.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the headers in a list shared with WrapAdapter, and each header gets its own view type. A
 * GridLayoutManager passed to setLayoutManager gets a span lookup that makes headers full width
 * and hands shifted positions to the lookup it had before, so a lookup set on the grid later
 * replaces this. Unlike the library, no refresh-header or load-more-footer rows ever appear.
 * Position 0 is therefore the first added header, or the app's first item when there are no
 * headers.
 */
public class XRecyclerView extends RecyclerView {
    private static final int HEADER_TYPE_BASE = 100000;

    private final List<View> headers = new ArrayList<>();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private WrapAdapter wrapper;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a view shown above the items, after the headers added before it. */
    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) wrapper.release();
        wrapper = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < headers.size() ? grid.getSpanCount() : inner.getSpanSize(position - headers.size());
                }
            });
        }
    }

    /** Headers first, then the app's items; the app's notifications are forwarded with the header offset. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + i + headers.size(), to + i + headers.size());
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) return HEADER_TYPE_BASE + position;
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int h = viewType - HEADER_TYPE_BASE;
            if (h >= 0 && h < headers.size()) {
                View v = headers.get(h);
                if (v.getParent() instanceof ViewGroup && v.getParent() != XRecyclerView.this) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                return new ViewHolder(v) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // bindViewHolder marks the app's adapter as the binding one, so the holder's
            // getBindingAdapterPosition()/getAdapterPosition() count without the headers.
            if (position >= headers.size()) inner.bindViewHolder(holder, position - headers.size());
        }

        @Override
        public int findRelativeAdapterPositionIn(Adapter<? extends ViewHolder> adapter, ViewHolder holder, int position) {
            if (adapter == this) return position;
            return adapter == inner && position >= headers.size() ? position - headers.size() : NO_POSITION;
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isHeader(holder)) inner.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isHeader(holder)) inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isHeader(holder)) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return isHeader(holder) || inner.onFailedToRecycleView(holder);
        }

        private boolean isHeader(ViewHolder holder) {
            int h = holder.getItemViewType() - HEADER_TYPE_BASE;
            return h >= 0 && h < headers.size();
        }
    }
}
