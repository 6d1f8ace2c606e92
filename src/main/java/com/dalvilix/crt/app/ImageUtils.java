/*
 * Cuts a bitmap into a grid of equal pieces, numbered row by row.
 */
package com.dalvilix.crt.app;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一张图切成小块
 */
public class ImageUtils {

	/**
	 * 把 bitmap 切成 xPiece 列、yPiece 行，按行从左到右排列，index 为在其中的序号
	 */
	public static List<ImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
		List<ImagePiece> pieces = new ArrayList<ImagePiece>(xPiece * yPiece);
		// Integer division drops the remainder: a 100-pixel-wide bitmap in 3 columns gives
		// 33-pixel pieces at x 0, 33 and 66, leaving the last pixel column out. A count of 0
		// throws ArithmeticException.
		int pieceWidth = bitmap.getWidth() / xPiece;
		int pieceHeight = bitmap.getHeight() / yPiece;
		for (int i = 0; i < yPiece; i++) {
			for (int j = 0; j < xPiece; j++) {
				ImagePiece piece = new ImagePiece();
				// Example: with 3 columns, row 1, column 2 gets index 5.
				piece.index = j + i * xPiece;
				piece.bitmap = Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight,
						pieceWidth, pieceHeight);
				pieces.add(piece);
			}
		}
		return pieces;
	}
}
