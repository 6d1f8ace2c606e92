/*
 * Stand-in for afinal's net.tsz.afinal.bitmap.core.BitmapDisplayConfig, which is not served.
 * FinalBitmap hands one to its Displayer with each loaded picture; the app's displayers
 * (app/ImageViewActivity, app/PhotoZoomActivity) take it but read nothing from it, so it holds
 * nothing.
 */
package net.tsz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}
