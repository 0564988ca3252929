/*
 * Keeps a process-wide list of activities plus a weak reference to the most recently resumed one.
 * Foreground's lifecycle callbacks feed it: add on create, remove on destroy, set current on
 * resume. The finish and lookup helpers match activities by fully qualified class name. The finish
 * helpers skip activities that are already finishing, so a repeated call does not finish one
 * twice.
 */
package com.talvetra.basemodel.apublic.controller

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityController {

    /**
     * Holds strong references, so an activity stays listed until removeActivity(activity) runs;
     * allActivity returns this same list, not a copy.
     */
    private val activities = ArrayList<Activity>()
    val size: Int
        get() = activities.size

    /**
     * Weak, so the last resumed activity can still be garbage collected, after which
     * getCurrActivity returns null.
     */
    private var currActivity: WeakReference<Activity>? = null


    @JvmStatic
    fun getCurrActivity(): Activity? {
        return if (currActivity == null) null else currActivity!!.get()
    }

    val allActivity: List<Activity>
        get() = activities

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Finishes every listed activity whose class name equals any tag; null tags never match.
     * finish() only requests closing, so entries leave the list later through onActivityDestroyed.
     */
    @JvmStatic
    fun removeActivity(tags: Array<String?>) {
        for (activity in activities) {
            if (!activity.isFinishing) {
                for (tag in tags) {
                    if (activity.javaClass.name == tag) {
                        activity.finish()
                    }
                }

            }
        }
    }

    @JvmStatic
    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /**
     * Inverse of removeActivity(tags): finishes every activity whose class name matches none of
     * the tags, so an empty array finishes all.
     */
    @JvmStatic
    fun finishIgnoreTag(tags: Array<String?>) {
        for (activity in activities) {
            if (!activity.isFinishing) {
                var finish = true
                for (tag in tags) {
                    if (activity.javaClass.name == tag) {
                        finish = false
                    }
                }
                if (finish) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Also counts an activity that is already finishing.
     */
    @JvmStatic
    fun hasAdded(tag: String): Boolean {
        for (activity in activities) {
            if (activity.javaClass.name == tag) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getActivityNum():Int{
       return activities.size
    }

    fun setCurrActivity(activity: WeakReference<Activity>) {
        currActivity = activity
    }

}
