/*
 * Shows a popup anchored at the bottom with a single-choice list built from `list`, with `index`
 * preselected; tapping an item passes its position to the select listener and then dismisses the
 * popup. When `type` is 1, a tab row lets the user switch between that list and a subway panel.
 * The panel holds two lists that the caller fills through setSubwayData and setErjiSubwayData.
 * Their taps go to separate callbacks and leave the popup open. Listeners are read at tap time, so
 * they may be set after construction.
 */
package com.jallerex.mitan.window

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.widget.CustomPopupWindow
import com.jallerex.mitan.R
import com.jallerex.mitan.adapter.SelectLocationAdapter
import com.jallerex.mitan.data.SubwayDataBean

class SelectClassifyWindow(activity: Activity, val list: List<String>, var index: Int,
                           val type: Int) : CustomPopupWindow(activity) {

    init {
        setPopLayoutId(R.layout.layout_pop_select_hotsort)
        setPopGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        setPopHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setPopBackgroundAlpha(1.0f)
        // initView runs after create() because it looks up every view through contentView.
        create()
        initView()
    }

    private fun initView() {
        contentView.findViewById<RecyclerView>(R.id.listSort).layoutManager = LinearLayoutManager(context)
        val adapter = SelectLocationAdapter(context, list, index)
        contentView.findViewById<RecyclerView>(R.id.listSort).adapter = adapter
        adapter.setOnItemSelectClickListener {
            // If no listener was set, the call is skipped and the tap only dismisses the popup.
            onSelectClick?.invoke(it)
            dismiss()
        }

        // 地铁选择
        contentView.findViewById<LinearLayout>(R.id.itemArea).visibility =
                if (type == 1) View.VISIBLE else View.GONE
        // The area tab turns itself appcolor, greys the route tab, and shows the main list in
        // place of the subway panel, so exactly one of the two is visible after either tab is
        // tapped.
        contentView.findViewById<TextView>(R.id.tvArea).setOnClickListener {
            contentView.findViewById<TextView>(R.id.tvArea)
                    .setTextColor(ContextCompat.getColor(context, R.color.appcolor))
            contentView.findViewById<TextView>(R.id.tvRoute)
                    .setTextColor(ContextCompat.getColor(context, R.color.gray333))
            contentView.findViewById<LinearLayout>(R.id.itemListSubway).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.listSort).visibility = View.VISIBLE
        }
        // This mirrors the area tab: the route tab is highlighted and the subway panel replaces
        // the main list.
        contentView.findViewById<TextView>(R.id.tvRoute).setOnClickListener {
            contentView.findViewById<TextView>(R.id.tvRoute)
                    .setTextColor(ContextCompat.getColor(context, R.color.appcolor))
            contentView.findViewById<TextView>(R.id.tvArea)
                    .setTextColor(ContextCompat.getColor(context, R.color.gray333))
            contentView.findViewById<LinearLayout>(R.id.itemListSubway).visibility = View.VISIBLE
            contentView.findViewById<RecyclerView>(R.id.listSort).visibility = View.GONE
        }
    }

    /**
     * Stays null until setOnSelectClickListener is called.
     */
    private var onSelectClick: ((position: Int) -> Unit)? = null

    fun setOnSelectClickListener(onSelectClick: (position: Int) -> Unit) {
        this.onSelectClick = onSelectClick
    }

    // 一级地铁选择
    private var onSubWaySelectClick: ((position: Int) -> Unit)? = null

    fun setOnSubWaySelectClickListener(onSubWaySelectClick: (position: Int) -> Unit) {
        this.onSubWaySelectClick = onSubWaySelectClick
    }

    // 二级地铁选择
    private var onSubWayErjiSelectClick: ((position: Int) -> Unit)? = null

    fun setOnSubWayErjiSelectClickListener(onSubWayErjiSelectClick: (position: Int) -> Unit) {
        this.onSubWayErjiSelectClick = onSubWayErjiSelectClick
    }

    // 设置一级地铁数据
    fun setSubwayData(list: List<SubwayDataBean.Data>, selectSubwayPosition: Int) {
        contentView.findViewById<RecyclerView>(R.id.listSubway1).layoutManager = LinearLayoutManager(context)
        // Only subway_name is shown, and a tap reports the index into the given list, so tapping
        // the third name passes 2. Each call builds a new adapter that replaces the previous one.
        val adapter = SelectLocationAdapter(context, list.map { it.subway_name }, selectSubwayPosition)
        adapter.setOnItemSelectClickListener {
            // No dismiss here, so the popup stays open for a second-level pick.
            onSubWaySelectClick?.invoke(it)
        }
        contentView.findViewById<RecyclerView>(R.id.listSubway1).adapter = adapter
    }

    // 设置二级地铁数据
    fun setErjiSubwayData(list: List<SubwayDataBean.Data>, selectSubwayPosition: Int) {
        contentView.findViewById<RecyclerView>(R.id.listSubway2).layoutManager = LinearLayoutManager(context)
        val adapter = SelectLocationAdapter(context, list.map { it.subway_name }, selectSubwayPosition)
        adapter.setOnItemSelectClickListener {
            // As with the first-level list, the popup stays open after this callback.
            onSubWayErjiSelectClick?.invoke(it)
        }
        contentView.findViewById<RecyclerView>(R.id.listSubway2).adapter = adapter

    }
}
