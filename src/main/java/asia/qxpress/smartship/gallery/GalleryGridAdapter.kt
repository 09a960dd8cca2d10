/*
 * Backs a photo grid in which adapter position 0 is a camera cell that can never be selected.
 * Every other cell is either an empty filler or a thumbnail loaded through Glide. Picks are kept
 * in selectedIndices, an ordered list of adapter positions capped at maxSelectCount, and the order
 * of that list gives each picked cell its badge number. toggleSelected, and the drag-select
 * library's setSelected, change the list, then call the no-argument notifyItemChanged to decide
 * how much of the grid to rebind, and then report the new count to the Listener. onBindViewHolder
 * reads the list again to draw badges, overlays and the camera cell's disable layer.
 */
package asia.qxpress.smartship.gallery

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.data.GalleryDataInfo
import asia.qxpress.smartship.util.QUtil
import com.afollestad.dragselectrecyclerview.DragSelectReceiver
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GalleryGridAdapter(
    private val mContext: Context,
    config: MediaPicker.MediaConfig,
    private var galleryDataInfoList: ArrayList<GalleryDataInfo>,
    private val callback: Listener
) : RecyclerView.Adapter<GalleryGridAdapter.MediaGalleryHolder>(), DragSelectReceiver {
    /**
     * Adapter positions in the order they were picked, so position 7 picked first and 3 picked
     * second show badges "1" and "2"; remove(index) on this list removes by value.
     */
    val selectedIndices: MutableList<Int> = ArrayList()
    /**
     * The camera cell view is inflated once and then handed to every camera holder created after
     * that.
     */
    private var cameraView: View? = null
    private val mInflater: LayoutInflater
    /**
     * Set while binding the camera cell so the selection code can show or hide its overlay without
     * rebinding it.
     */
    private var disableCameraView : View? = null
    internal var maxSelectCount = 0
    /**
     * True while the last refresh left the selection at the limit, so dropping below the limit
     * triggers one more full rebind.
     */
    internal var isMaxCheck = false
    /**
     * True once the first pick has shown the camera overlay, and cleared when the selection
     * becomes empty again.
     */
    internal var isSelectCheck = false

    init {
        mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        maxSelectCount = config.maxSelectCount
    }

    //입력된 인덱스가 선택된 아이템이면 삭제시키고 선택된 아이템이 아니면 추가를 시킨다.
    fun toggleSelected(index: Int) {
        // The index > -1 test drops RecyclerView.NO_POSITION (-1), which a holder reports while it
        // is not bound.
        if (isIndexSelectable(index) && index > -1) {
            // A picked index is removed; an unpicked one is added only below maxSelectCount, so a
            // tap past the limit changes nothing but still refreshes and reports.
            if (selectedIndices.contains(index)) {
                selectedIndices.remove(index)
            } else if (selectedIndices.size < maxSelectCount) {
                selectedIndices.add(index)
            }
            // Removing a pick renumbers every later badge, so if the state check did no range
            // rebind, positions 1 to the end are rebound anyway.
            if (!notifyItemChanged()) {
                notifyItemRangeChanged(1, itemCount - 1)
            }

            callback.onSelectionChanged(selectedIndices.size)
        }
    }

    /**
     * Rebinds positions 1 to the end on four transitions and returns true if it did. With
     * maxSelectCount 3: going from 0 to 1 picks shows the camera overlay and rebinds, 1 to 2 does
     * nothing and returns false, 2 to 3 rebinds and sets isMaxCheck, and 3 to 2 rebinds and clears
     * it. With maxSelectCount 1, a first pick takes both branches and rebinds twice.
     */
    fun notifyItemChanged() : Boolean {
        var isUpdateRangeItemChange = false
        if (selectedIndices.size == 1 && !isSelectCheck) {
            disableCameraView?.visibility = View.VISIBLE
            notifyItemRangeChanged(1, itemCount - 1)
            isSelectCheck = true
            isUpdateRangeItemChange = true
        } else if (selectedIndices.size == 0) {
            disableCameraView?.visibility = View.GONE
            notifyItemRangeChanged(1, itemCount - 1)
            isSelectCheck = false
            isUpdateRangeItemChange = true
        }

        if (selectedIndices.size == maxSelectCount) {
            notifyItemRangeChanged(1, itemCount - 1)
            isMaxCheck = true
            isUpdateRangeItemChange = true

        } else if (isMaxCheck) {
            notifyItemRangeChanged(1, itemCount - 1)
            isMaxCheck = false
            isUpdateRangeItemChange = true
        }

        // The second operand is true only when the limit branch above already ran, so the result
        // equals isUpdateRangeItemChange.
        return isUpdateRangeItemChange || (selectedIndices.size == maxSelectCount && isMaxCheck)
    }

    /**
     * Called by the drag-select library for each swept index; unlike toggleSelected, selecting an
     * index that is already picked, or deselecting one that isn't, leaves the list unchanged.
     */
    override fun setSelected(index: Int, selected: Boolean) {
        Log.d("MainAdapter", "setSelected($index, $selected)")
        if (isIndexSelectable(index) && index > -1) {
            if (!selected) {
                selectedIndices.remove(index)
            } else if (!selectedIndices.contains(index) && selectedIndices.size < maxSelectCount) {
                selectedIndices.add(index)
            }
            // Without a state transition, only the swept cell is rebound.
            if (!notifyItemChanged()) {
                notifyItemChanged(index)
            }
            callback.onSelectionChanged(selectedIndices.size)
        }
    }

    override fun isSelected(index: Int): Boolean {
        return selectedIndices.contains(index)
    }

    fun getItem(position: Int): GalleryDataInfo {
        return galleryDataInfoList[position]
    }

    /**
     * View types are layout resource IDs chosen by getItemViewType, so they are passed straight to
     * inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaGalleryHolder {
        if (viewType == R.layout.gallery_grid_camera) {
            if (cameraView == null) {
                try {
                    cameraView = mInflater.inflate(viewType, parent, false)
                } catch (e: InflateException) {
                    // If the camera layout fails to inflate, an error layout takes its place and
                    // is cached in the same field.
                    cameraView =
                        mInflater.inflate(R.layout.gallery_grid_camera_error, parent, false)
                }

            }
            return MediaGalleryHolder(cameraView!!, callback)
        } else {
            val itemView = mInflater.inflate(viewType, parent, false)
            return MediaGalleryHolder(itemView, callback)
        }
    }

    // 카메라 셀, 빈 셀, 일반 이미지 셀 중 하나의 레이아웃을 뷰 타입으로 사용한다.
    override fun getItemViewType(position: Int): Int {

        val dataInfo = getItem(position)

        if (dataInfo.isCamera()) {
            return R.layout.gallery_grid_camera
        } else if (dataInfo.getGalleryID() == 0L && TextUtils.isEmpty(dataInfo.getUriPath())
            && TextUtils.isEmpty(dataInfo.getThumbnailImageUri())
            && TextUtils.isEmpty(dataInfo.getOrgUri())
        ) {
            // An item with gallery ID 0 and all three URIs empty is drawn as a blank filler cell.
            return R.layout.gallery_grid_empty
        } else {
            return R.layout.gallery_item_layout
        }
    }


    override fun onBindViewHolder(holder: MediaGalleryHolder, position: Int) {
        val dataInfo = getItem(position)

        if (dataInfo.isCamera()) {
            // Keeping this reference lets notifyItemChanged() toggle the overlay as the selection
            // goes from empty to non-empty and back.
            disableCameraView = holder.disableView!!
           holder.disableView?.apply {
               if (selectedIndices.size > 0) {
                   holder.disableView!!.visibility = View.VISIBLE
               } else {
                   holder.disableView!!.visibility = View.GONE
               }
           }
        }  else if (holder.itemView.id == R.id.empty_layout) {
        } else {
            // A holder blanked by a failed load below may be reused here, so it is shown and
            // made clickable again.
            holder.thumbnailImageView!!.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(holder)
            // An item without a thumbnail URI shows the placeholder drawable and stays clickable.
            if (TextUtils.isEmpty(dataInfo.getThumbnailImageUri())) {
                holder.thumbnailImageView!!.setImageResource(R.drawable.live10_camera_bg)
            } else {
                // The URI passes through QUtil.imageUrlCheck before loading; the listener reacts
                // to how the load ends.
                Glide.with(mContext).load(QUtil.imageUrlCheck(dataInfo.getThumbnailImageUri()))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed load turns the cell into an inert blank: the placeholder is
                            // set, the click is removed, and the thumbnail and badge are hidden.
                            holder.thumbnailImageView!!.setImageResource(R.drawable.live10_camera_bg)
                             holder.itemView.setOnClickListener(null)
                             holder.thumbnailImageView!!.visibility = View.INVISIBLE
                             holder.selectItemNumber!!.visibility = View.GONE
                             // Returning false lets Glide continue with its own failure handling
                             // for the target.
                             return false
                         }

                         override fun onResourceReady(
                             resource: Drawable,
                             model: Any,
                             target: Target<Drawable>,
                             dataSource: DataSource,
                             isFirstResource: Boolean
                         ): Boolean {
                             holder.thumbnailImageView!!.apply {
                                 // Posted to the view's message queue; only a BitmapDrawable
                                 // writes its pixel width and height onto the data item, and any
                                 // other drawable leaves them unchanged.
                                 post {
                                     try {
                                         if (resource is BitmapDrawable) {
                                             val bitmap = resource.bitmap

                                             dataInfo.setImageWidth(bitmap.width.toFloat())
                                             dataInfo.setImageHeigh(bitmap.height.toFloat())
                                         }
                                     } catch (e: Exception) {
                                         e.printStackTrace()
                                     }
                                 }
                             }
                             // Returning false lets Glide set the loaded image into the ImageView
                             // itself.
                             return false
                         }
                     }).into(holder.thumbnailImageView!!)
            }

             // Badges appear only in multi-select mode. Once the limit is reached, unpicked cells
             // lose their badge and show the disable overlay; below the limit no cell shows it.
             if (maxSelectCount > 1) {
                 holder.selectItemOverlay!!.visibility = View.GONE
                 // Example with max 3 and picks [4, 9, 2]: position 6 takes this branch and shows
                 // the overlay with no badge, while position 9 takes the else branch and shows
                 // "2".
                 if (!selectedIndices.contains(position) && selectedIndices.size == maxSelectCount) {
                     holder.selectItemNumber!!.visibility = View.GONE
                     if (holder.disableView != null) {
                         if (selectedIndices.size == maxSelectCount) {
                             holder.disableView!!.visibility = View.VISIBLE
                         } else {
                             holder.disableView!!.visibility = View.GONE
                         }
                     }
                 } else {
                     holder.disableView?.visibility = View.GONE
                     holder.selectItemNumber!!.visibility = View.VISIBLE

                     if (selectedIndices.contains(position)) {
                         holder.selectItemNumber!!.text =
                             (selectedIndices.indexOf(position) + 1).toString()
                     }
                     if (selectedIndices.contains(position)) {
                         holder.selectItemNumber!!.setBackgroundResource(R.drawable.live10_camera_choice_on)
                         holder.selectItemOverlay!!.visibility = View.VISIBLE
                     } else {
                         holder.selectItemNumber!!.setBackgroundResource(R.drawable.live10_camera_choice_offs)
                         holder.selectItemNumber!!.text = ""
                     }
                 }
             } else {
                 // Single-select mode shows no badge at all.
                 holder.selectItemNumber!!.visibility = View.GONE
             }

             // Play time and media icon are hidden on every thumbnail cell, so all non-camera
             // layouts must contain both views.
             holder.playTime!!.visibility = View.GONE
             holder.mediaIcon!!.visibility = View.GONE
         }
    }

    /**
     * Returns the gallery ID, which is 0 for every empty filler cell.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).getGalleryID()
    }

    override fun getItemCount(): Int {
        return galleryDataInfoList.size
    }

    override fun isIndexSelectable(index: Int): Boolean {
        //카메라 아이콘 선택 방지
        return index != 0
    }

    /**
     * Finds child views according to the layout. A camera root gets only camera_icon, while other
     * layouts get the thumbnail, badge, overlay and media views. disable_view is looked up in
     * every layout and stays null where absent.
     */
    inner class MediaGalleryHolder(
        itemView: View,
        private val callback: Listener
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        View.OnLongClickListener {

        internal var cameraIcon: ImageView? = null

        internal var thumbnailImageView: ImageView? = null
        internal var selectItemNumber: TextView? = null
        internal var selectItemOverlay: View? = null
        internal var mediaIcon: ImageView? = null
        internal var playTime: TextView? = null
        internal var disableView: View? = null

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)

            disableView = itemView.findViewById<View>(R.id.disable_view)
            if (itemView.id == R.id.gallery_grid_camera) {
                cameraIcon = itemView.findViewById<ImageView>(R.id.camera_icon)
            } else {
                thumbnailImageView =
                    itemView.findViewById<ImageView>(R.id.gallery_thumbnail_imageview)
                selectItemNumber =
                    itemView.findViewById<TextView>(R.id.item_select_number)
                selectItemOverlay = itemView.findViewById<View>(R.id.item_select_overlay)

                mediaIcon = itemView.findViewById<ImageView>(R.id.video_icon)
                playTime = itemView.findViewById<TextView>(R.id.play_time)
            }
        }


        /**
         * adapterPosition may be -1 while the holder is unbound; toggleSelected and setSelected
         * ignore negative indices.
         */
        override fun onClick(v: View) {
            callback.onClick(adapterPosition)
        }

        /**
         * Returning true consumes the long press, so no click follows it.
         */
        override fun onLongClick(v: View): Boolean {
            callback.onLongClick(adapterPosition)
            return true
        }
    }

    /**
     * onClick and onLongClick receive adapter positions; onSelectionChanged receives the pick
     * count after each toggleSelected or setSelected call on a selectable, non-negative index.
     */
    interface Listener {
        fun onClick(index: Int)
        fun onLongClick(index: Int)
        fun onSelectionChanged(count: Int)
    }

}
