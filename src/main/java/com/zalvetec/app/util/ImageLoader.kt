/*
 * Loads an image URL into a Fresco SimpleDraweeView, creating one when the caller passes none, and
 * returns that view. GIF URLs get an auto-playing controller scaled to fit centered; other URLs go
 * through setImageURI and are stretched to fill the view.
 */
package com.zalvetec.app.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.zalvetec.support.extension.isGif
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

object ImageLoader {

    fun loadImage(context: Context, url: String?, view: ImageView?): ImageView {
        val draweeView = view ?: createDraweeView(context)
        // A null URL skips all setup, so a freshly created view comes back blank.
        if (url == null) {
            return draweeView
        }
        // Callers passing their own view must pass a SimpleDraweeView, or this cast throws.
        val simpleDraweeView = draweeView as SimpleDraweeView
        if (url.isGif()) {
            // animated images get an auto-playing controller
            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build()
            simpleDraweeView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            simpleDraweeView.controller = controller
        } else {
            simpleDraweeView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            simpleDraweeView.setImageURI(url)
        }
        return draweeView
    }

    @SuppressLint("InflateParams")
    fun createDraweeView(context: Context): ImageView {
        return SimpleDraweeView(context)
    }
}
