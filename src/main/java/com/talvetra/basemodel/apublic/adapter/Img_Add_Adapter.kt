/*
 * Image picker grid. The selected LocalMedia items come first, then one add tile while the count
 * is below numbers. Tapping the add tile shows "size/numbers". It opens GlideUtils.getPhoto unless
 * a custom add callback is set. The picker result replaces the list, fires onImageChange and
 * refreshes the grid. The delete icon follows the same pattern through deleteImage or a custom
 * delete callback. getImageList turns the current items into path strings.
 */
package com.talvetra.basemodel.apublic.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.basemodel.apublic.R
import com.talvetra.basemodel.apublic.util.GlideUtils
import com.talvetra.basemodel.apublic.widget.XImageView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class Img_Add_Adapter(private val mContext: Activity, private var numbers: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the view-type codes. getItemViewType returns them and both onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    private val TYPE_ADD = 1
    private val TYPE_PHOTO = 2
    private var list_img = ArrayList<LocalMedia>()
    private var onImageAddClick: (() -> Unit)? = null

    /**
     * The new limit is not applied until the next refresh. getItemCount and the "size/numbers"
     * label read numbers at that point.
     */
    fun setMaxNum(num: Int) {
        numbers = num
    }

    /**
     * 刷新数据，
     */
    fun notifyDataSetChanged(list_img: ArrayList<LocalMedia>) {
        // The caller's list is stored by reference, not copied. Later removals in deleteImage
        // therefore also change the caller's list.
        this.list_img = list_img
        super.notifyDataSetChanged()
    }

    /**
     * 根据position得到此 view 的类型
     */
    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_ADD
        } else {
            TYPE_PHOTO
        }
    }

    /**
     * 判断是不是要显示添加的 item
     * @param position 位置索引
     */
    private fun isShowAddItem(position: Int): Boolean {
        // The add tile always sits at index size, just after the last photo. With an empty list,
        // position 0 is the add tile.
        val size = if (list_img.isNullOrEmpty()) 0 else list_img.size
        return position == size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ADD) {
            return AddViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_img_add, parent, false)
            )
        }
        return ImgViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_img, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_ADD) {
            (holder as AddViewHolder).itemView.findViewById<TextView>(R.id.number).text =
                "${list_img.size}/$numbers"
            holder.itemView.setOnClickListener {
                // The default path opens the picker with the current list and numbers as the
                // limit. Setting an add callback replaces the picker entirely, and the caller then
                // supplies images through setImageList or notifyDataSetChanged.
                if (onImageAddClick == null) {
                    GlideUtils.getPhoto(mContext, numbers, PictureConfig.MULTIPLE, true, false,
                        list_img, 333, object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                // The returned list replaces list_img instead of being appended to
                                // it. The size reported to onImageChange is the new total.
                                list_img = result as ArrayList<LocalMedia>
                                onImageChange?.invoke(list_img?.size ?: 0)
                                notifyDataSetChanged(list_img)
                            }

                            override fun onCancel() {
                            }

                        })
                } else {
                    onImageAddClick?.invoke()
                }
            }
        } else if (type == TYPE_PHOTO) {
            (holder as ImgViewHolder).itemView.let {
                val path =
                    GlideUtils.getpath(position, list_img)
                GlideUtils.setValue(
                    mContext, path,
                    it.findViewById<XImageView>(R.id.photo)
                )
                it.findViewById<ImageView>(R.id.delete).setOnClickListener {
                    // This position is the one bound at that time. Because every change ends in a
                    // full refresh, the rows are rebound with updated indices.
                    if (onImageDeleteClick == null) {
                        deleteImage(position)
                    } else onImageDeleteClick?.invoke(position)
                }
            }
        }
    }

    /**
     * 删除 指定索引 的图片
     */
    fun deleteImage(position: Int) {
        list_img?.removeAt(position)
        onImageChange?.invoke(list_img?.size ?: 0)
        notifyDataSetChanged(list_img)
    }

    override fun getItemCount(): Int {
        // Example: with numbers 9 and 3 images, the count is 4 and position 3 is the add tile.
        // With 9 images, the count is 9 and no add tile is shown.
        return if (list_img.size < numbers) {
            list_img.size + 1
        } else {
            list_img.size
        }
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var onImageChange: ((size: Int) -> Unit)? = null

    fun setOnImageChangeListener(onImageChange: (size: Int) -> Unit) {
        this.onImageChange = onImageChange
    }

    /**
     * 得到选择的图片列表
     */
    fun getImageList(): List<String> {
        // Items whose path is null or empty are skipped, so the result can be shorter than the
        // list.
        var listStr = ArrayList<String>()
        list_img?.forEach {
            val path = GlideUtils.getPath(it)
            if (!path.isNullOrEmpty()) {
                listStr.add(path)
            }
        }
        return listStr
    }

    private var onImageDeleteClick: ((position: Int) -> Unit)? = null

    /**
     * 删除 从图片集合中删掉的监听事件，当我们需要动态 change list 时，需要空实现
     */
    fun setOnImageDeleteClickListener(onImageDeleteClick: (position: Int) -> Unit) {
        this.onImageDeleteClick = onImageDeleteClick
    }

    fun setOnImageAddClickListener(function: () -> Unit) {
        onImageAddClick = function
    }

    fun setImageList(result: List<LocalMedia>) {
        // Appends to the held list without a refresh call. The grid and the add tile change only
        // after a later notifyDataSetChanged.
        list_img?.addAll(result)
    }
}
