package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for the Maps fragment: a plain view that fills a background, draws each marker as a
 * pin (or its drawable) at its place, shows the info window of a tapped marker and reports other
 * taps to the map's click listener.
 */
public class SupportMapFragment extends Fragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext());
		return mapView;
	}

	public GoogleMap getMap() {
		return mapView == null ? null : mapView.map;
	}

	static class MapView extends FrameLayout {
		private final GoogleMap map = new GoogleMap(this);
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private View infoWindow;

		MapView(Context context) {
			super(context);
			setWillNotDraw(false);
			setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xD9));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float radius = 8 * getResources().getDisplayMetrics().density;
			for (Marker marker : map.getMarkers()) {
				float[] p = map.toScreen(marker.getPosition());
				if (marker.getIcon().resourceId != 0) {
					Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.getIcon().resourceId);
					if (icon != null) {
						canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2, p[1] - icon.getHeight() / 2, null);
						continue;
					}
				}
				paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
				canvas.drawCircle(p[0], p[1] - radius, radius, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every touch is consumed and none pans or zooms, unlike the real map's gestures.
			if (event.getAction() != MotionEvent.ACTION_UP) return true;
			if (infoWindow != null) {
				removeView(infoWindow);
				infoWindow = null;
			}
			Marker tapped = markerAt(event.getX(), event.getY());
			// A tapped marker shows nothing when no adapter is set, where the real map shows a
			// default window with its title and snippet.
			if (tapped != null && map.infoWindowAdapter != null) {
				showInfoWindow(tapped);
			} else if (tapped == null && map.mapClickListener != null) {
				map.mapClickListener.onMapClick(map.fromScreen(event.getX(), event.getY()));
			}
			return true;
		}

		/** The marker with an info window (a title or a snippet) near the point. */
		private Marker markerAt(float x, float y) {
			float reach = 24 * getResources().getDisplayMetrics().density;
			for (Marker marker : map.getMarkers()) {
				if (marker.getTitle() == null && marker.getSnippet() == null) continue;
				float[] p = map.toScreen(marker.getPosition());
				if (Math.abs(p[0] - x) < reach && Math.abs(p[1] - y) < reach) return marker;
			}
			return null;
		}

		private void showInfoWindow(Marker marker) {
			View window = map.infoWindowAdapter.getInfoWindow(marker);
			if (window == null) window = map.infoWindowAdapter.getInfoContents(marker);
			if (window == null) return;
			if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
			window.setBackgroundColor(Color.WHITE);
			float[] p = map.toScreen(marker.getPosition());
			window.setX(Math.max(0, p[0] - getWidth() / 4));
			window.setY(Math.max(0, p[1] - 100 * getResources().getDisplayMetrics().density));
			// The window stays a live view here, while the real map draws it once as an image.
			addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			infoWindow = window;
		}
	}
}
