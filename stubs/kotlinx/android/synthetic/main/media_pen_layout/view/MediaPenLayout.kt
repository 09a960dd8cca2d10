// A small stand-in for the view accessors Kotlin Android Extensions generated for media_pen_layout,
// written for this project: each id MediaPenView reads, found on the receiver.
package kotlinx.android.synthetic.main.media_pen_layout.view

import android.view.View
import android.widget.ImageView
import asia.qxpress.smartship.R
import asia.qxpress.smartship.gallery.whiteboardview.WhiteImageView

/**
 * A missing id throws NullPointerException here at the read, whereas the generated accessors have
 * a platform type and return null.
 */
val View.alpha_view: View get() = findViewById(R.id.alpha_view)!!
val View.eraser: ImageView get() = findViewById(R.id.eraser)!!
val View.pen: ImageView get() = findViewById(R.id.pen)!!
val View.pen_color: ImageView get() = findViewById(R.id.pen_color)!!
val View.pen_color_black: View get() = findViewById(R.id.pen_color_black)!!
val View.pen_color_black_layout: View get() = findViewById(R.id.pen_color_black_layout)!!
val View.pen_color_black_on: View get() = findViewById(R.id.pen_color_black_on)!!
val View.pen_color_blue: View get() = findViewById(R.id.pen_color_blue)!!
val View.pen_color_blue_layout: View get() = findViewById(R.id.pen_color_blue_layout)!!
val View.pen_color_blue_on: View get() = findViewById(R.id.pen_color_blue_on)!!
val View.pen_color_green: View get() = findViewById(R.id.pen_color_green)!!
val View.pen_color_green_layout: View get() = findViewById(R.id.pen_color_green_layout)!!
val View.pen_color_green_on: View get() = findViewById(R.id.pen_color_green_on)!!
val View.pen_color_layout: View get() = findViewById(R.id.pen_color_layout)!!
val View.pen_color_pink: View get() = findViewById(R.id.pen_color_pink)!!
val View.pen_color_pink_on: View get() = findViewById(R.id.pen_color_pink_on)!!
val View.pen_color_red_layout: View get() = findViewById(R.id.pen_color_red_layout)!!
val View.pen_color_select: View get() = findViewById(R.id.pen_color_select)!!
val View.pen_color_yellow: View get() = findViewById(R.id.pen_color_yellow)!!
val View.pen_color_yellow_layout: View get() = findViewById(R.id.pen_color_yellow_layout)!!
val View.pen_color_yellow_on: View get() = findViewById(R.id.pen_color_yellow_on)!!
val View.pen_tool_layout: View get() = findViewById(R.id.pen_tool_layout)!!
val View.pen_width_1: View get() = findViewById(R.id.pen_width_1)!!
val View.pen_width_1_image: ImageView get() = findViewById(R.id.pen_width_1_image)!!
val View.pen_width_2: View get() = findViewById(R.id.pen_width_2)!!
val View.pen_width_2_image: ImageView get() = findViewById(R.id.pen_width_2_image)!!
val View.pen_width_3: View get() = findViewById(R.id.pen_width_3)!!
val View.pen_width_3_image: ImageView get() = findViewById(R.id.pen_width_3_image)!!
val View.pen_width_4: View get() = findViewById(R.id.pen_width_4)!!
val View.pen_width_4_image: ImageView get() = findViewById(R.id.pen_width_4_image)!!
val View.pen_width_layout: View get() = findViewById(R.id.pen_width_layout)!!
val View.penline: ImageView get() = findViewById(R.id.penline)!!
val View.white_image: WhiteImageView get() = findViewById(R.id.white_image)!!
