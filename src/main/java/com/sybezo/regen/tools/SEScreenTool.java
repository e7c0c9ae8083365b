/*
 * Estimates how many equally sized views fit in a grid on the default display, and what even
 * spacing is left between them, from a view size and an edge offset. Row and column counts convert
 * the view size and offset with pixelsToDp, divide the remaining screen size by the view size, and
 * subtract a fixed amount. The margin methods reuse those counts and spread the leftover space
 * evenly over the gaps around the views.
 */
package com.sybezo.regen.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SEScreenTool {

	public static Display getDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	public static int getNumberViewsAsGridOnScreen(Context context, int widthView, int heightView, int offsetX,
			int offsetY) {
		int viewsPerRow = getViewsPerRow(context, widthView, offsetX);
		int viewsPerColumn = getViewsPerColumn(context, heightView, offsetY);

		return viewsPerColumn * viewsPerRow;
	}

	public static int getScreenHeight(Context context) {
		return getDisplay(context).getHeight();
	}

	public static int getScreenWidth(Context context) {
		return getDisplay(context).getWidth();
	}

	public static int getViewsPerRow(Context context, int widthView, int offsetX) {
		widthView = pixelsToDp(widthView, context);
		offsetX = pixelsToDp(offsetX, context);

		int totalWidth = SEScreenTool.getScreenWidth(context);

		// Example at 320 dpi (factor 2): a 100 px view becomes 50, a 20 px offset becomes 10, and
		// a 720 px screen gives floor(710 / 50.0) = 14, so this returns 13. If the converted width
		// truncates to 0, the double division gives infinity and the cast yields
		// Integer.MAX_VALUE.
		int numberViewsPerRow = (int) Math.floor(calculateAvailableSpace(totalWidth, offsetX) / widthView);

		return numberViewsPerRow - 1;
	}

	public static int getViewsPerColumn(Context context, int heightView, int offsetY) {
		heightView = pixelsToDp(heightView, context);
		offsetY = pixelsToDp(offsetY, context);

		int totalHeight = getScreenHeight(context);

		// The division is done in double because the available space is a double, so floor rounds
		// down before the fixed 2 is subtracted.
		int numberViewsPerColumn = (int) Math.floor(calculateAvailableSpace(totalHeight, offsetY) / heightView);

		return numberViewsPerColumn - 2;
	}

	private static double calculateAvailableSpace(double fullSpace, double offset) {
		return fullSpace - offset;
	}

	private static double calculateLeftSpace(int numberViews, double spaceView, double availableSpace) {
		return availableSpace - (numberViews * spaceView);
	}

	/**
	 * Get margin for dp (device independent pixel)
	 */
	public static int getMarginBetweenViewsHorizontal(Context context, int widthView, int offsetX) {
		// getViewsPerRow converts width and offset itself, so it gets them unconverted
		int numberViewsPerRow = getViewsPerRow(context, widthView, offsetX);
		widthView = pixelsToDp(widthView, context);
		offsetX = pixelsToDp(offsetX, context);

		double availableSpace = calculateAvailableSpace(getScreenWidth(context), offsetX);

		double leftSpace = calculateLeftSpace(numberViewsPerRow, widthView, availableSpace);

		// Continuing the row example: 710 - 13 * 50 = 60 is left over, and it is split over 14
		// gaps, so the margin is 4.
		double marginX = Math.floor(leftSpace / (numberViewsPerRow + 1));

		return (int) marginX;
	}

	/**
	 * Get margin for dp (device independent pixel)
	 */
	public static int getMarginVerticalBetweenViews(Context context, int heightView, int offsetY) {
		// Unlike the horizontal version, heightView and offsetY are used here as passed, while
		// getViewsPerColumn converts its own copies.
		double availableSpace = calculateAvailableSpace(getScreenHeight(context), offsetY);
		int numberViewsPerColumn = getViewsPerColumn(context, heightView, offsetY);

		double leftSpace = calculateLeftSpace(numberViewsPerColumn, heightView, availableSpace);

		double marginY = Math.floor(leftSpace / (numberViewsPerColumn + 1));

		return (int) marginY;
	}

	public static int dpToPixel(float dpPixel, Context context) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		// The factor is densityDpi / 160; at 320 dpi, 10 dp gives 20 px. The int cast truncates
		// toward zero.
		float pixel = dpPixel * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);

		return (int) pixel;
	}

	public static int pixelsToDp(float pixel, Context context) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		float densityPixel = pixel / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);

		return (int) densityPixel;
	}
}
