/*
 * Pages through images with one MediaImageView per position, each loading its item's orgUri.
 * pageMap tracks the pages that currently exist, keyed by position.
 */
package asia.qxpress.smartship.gallery

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import asia.qxpress.smartship.gallery.data.GalleryDataInfo

import java.util.HashMap

class MediaPagerAdapter(private val mImageList: ArrayList<GalleryDataInfo>) : PagerAdapter() {
    private val pageMap = HashMap<Int, MediaImageView>()

    override fun getCount(): Int {
        return mImageList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = MediaImageView(container.context)
        // The container's context must be a SendMediaPagerActivity, or this cast throws.
        imageView.setPager((container.context as SendMediaPagerActivity).pager)
        imageView.setImage(mImageList[position].orgUri)
        container.addView(imageView, 0)
        // The entry is removed in destroyItem, so the map holds only live pages.
        pageMap[position] = imageView
        return imageView
    }

    override fun destroyItem(pager: View, position: Int, view: Any) {
        (pager as ViewPager).removeView(view as View)
        pageMap.remove(position)
    }

    /**
     * Returns null for any position whose page is not instantiated now.
     */
    fun getPosView(pos : Int) : MediaImageView? {
        return pageMap[pos]
    }
}
