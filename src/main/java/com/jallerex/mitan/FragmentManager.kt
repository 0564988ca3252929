package com.jallerex.mitan

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The bottom tabs: the fragments sit in activity_main's fragmentContainer, one shown at a time,
 * switched by the radio button of the same index.
 */
class FragmentManager {
    private var activity: FragmentActivity? = null
    private var fragments: List<Fragment> = ArrayList()
    private var radioGroup: RadioGroup? = null
    private var listener: ((Int) -> Unit)? = null
    private var current = -1

    fun setOnFragmentSelectListener(listener: (Int) -> Unit): FragmentManager {
        this.listener = listener
        return this
    }

    /**
     * Adds every fragment at once, so each one's view exists before it is first shown.
     */
    fun bindFragmentWithRadio(activity: FragmentActivity, fragments: ArrayList<Fragment>, radioGroup: RadioGroup) {
        this.activity = activity
        this.fragments = fragments
        this.radioGroup = radioGroup
        val transaction = activity.supportFragmentManager.beginTransaction()
        fragments.forEach { transaction.add(R.id.fragmentContainer, it).hide(it) }
        transaction.commitAllowingStateLoss()
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById(checkedId))
            if (index >= 0 && (group.getChildAt(index) as RadioButton).isChecked) select(index)
        }
        showFragment(0)
    }

    /**
     * Shows tab index and checks its radio button.
     */
    fun showFragment(index: Int) {
        val button = radioGroup?.getChildAt(index) as? RadioButton ?: return
        if (button.isChecked) select(index) else button.isChecked = true
    }

    private fun select(index: Int) {
        if (index == current) return
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment -> if (i == index) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commitAllowingStateLoss()
        current = index
        listener?.invoke(index)
    }
}
