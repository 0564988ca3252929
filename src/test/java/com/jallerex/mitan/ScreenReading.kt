package com.jallerex.mitan

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallerex.mitan.activity.MainActivity
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.util.SPUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first view under this one (itself included) that passes test. */
fun View.find(test: (View) -> Boolean): View? {
    if (test(this)) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(test)?.let { return it }
    return null
}

/** The TextView under root showing text, once the screen has laid it out. */
fun textView(root: View, text: String): TextView {
    var found: View? = null
    waitFor { found = root.find { it is TextView && it.isShown && it.text.toString() == text }; found != null }
    return found as TextView
}

/** Taps the text shown under root as a finger would: the nearest view that takes the tap gets it. */
fun tapText(root: View, text: String) {
    var v: View = textView(root, text)
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

/** What the rows of a list show in view id (rows without it left out), each bound by the list's own adapter. */
fun RecyclerView.texts(id: Int): List<String> {
    @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until a.itemCount).mapNotNull {
        val row = a.createViewHolder(this, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }
        row.itemView.findViewById<TextView>(id)?.text?.toString()
    }
}

/** The content of the popup window on screen, once one is. */
fun popup(): View {
    waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
    return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
}

/** MainActivity on a phone whose user accepted the rules and granted the permissions, at Tiananmen. */
fun startMain(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    SPUtils.put(app, Constants.RULE, "1")
    setDeviceLocation(39.9087, 116.3975, "北京市", "东城区", "东长安街", "天安门")
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}
