/*
 * Holds one bitmap slice and its left-to-right position index.
 */
package com.dalvilix.crt.app;

import android.graphics.Bitmap;

class ImagePiece {
	
	//记录这个位图的编号(是从左到右数过来的第几个)
	public int index;
	
	//bitmap
	public Bitmap bitmap;
	
	public ImagePiece() {
		index = 0;
		bitmap = null;
	}
	
}
