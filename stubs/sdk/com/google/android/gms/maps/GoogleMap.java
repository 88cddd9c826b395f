package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for a Google map (the Maps service can't run here). It keeps its markers, its camera
 * and its listeners, works out the visible region from the camera and the size of its view in
 * the Web Mercator projection, and reports each camera move to the camera listener on the main
 * thread, as the real map does.
 */
public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private static final int DEFAULT_WIDTH_DP = 320, DEFAULT_HEIGHT_DP = 480;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final View view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener cameraListener;
	OnMapClickListener mapClickListener;
	InfoWindowAdapter infoWindowAdapter;

	GoogleMap(View view) {
		this.view = view;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** The markers now on the map. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		// When the view has no size yet, width() and height() fall back to a 320 by 480 dp
		// default, where the real map throws IllegalStateException for newLatLngBounds before
		// layout.
		if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			LatLng center = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			double spanX = worldX(b.northeast.longitude) - worldX(b.southwest.longitude);
			double spanY = worldY(b.southwest.latitude) - worldY(b.northeast.latitude);
			double fit = Math.min((width() - 2 * update.padding) / Math.max(spanX, 1e-9),
					(height() - 2 * update.padding) / Math.max(spanY, 1e-9));
			camera = new CameraPosition(center, (float) Math.min(21, Math.log(fit / tile()) / Math.log(2)));
		} else {
			camera = new CameraPosition(update.target, update.zoom);
		}
		view.invalidate();
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null) cameraListener.onCameraChange(moved);
			}
		});
	}

	/**
	 * Jumps at once through moveCamera, unlike the real map, which animates the move over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		return new Projection(new VisibleRegion(new LatLngBounds(fromScreen(0, height()), fromScreen(width(), 0))));
	}

	/** Screen position of a point, in the map view's pixels. */
	float[] toScreen(LatLng point) {
		double cx = worldX(camera.target.longitude) * scale(), cy = worldY(camera.target.latitude) * scale();
		return new float[] { (float) (worldX(point.longitude) * scale() - cx + width() / 2),
				(float) (worldY(point.latitude) * scale() - cy + height() / 2) };
	}

	LatLng fromScreen(double x, double y) {
		double cx = worldX(camera.target.longitude) * scale(), cy = worldY(camera.target.latitude) * scale();
		return fromPixels(cx + x - width() / 2, cy + y - height() / 2);
	}

	private LatLng fromPixels(double x, double y) {
		double size = scale();
		double lng = x / size * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(lat, lng);
	}

	/** Web Mercator x of a longitude on a world of size 1. */
	private static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private double tile() {
		return 256 * view.getResources().getDisplayMetrics().density;
	}

	private double scale() {
		return tile() * Math.pow(2, camera.zoom);
	}

	private double width() {
		return view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH_DP * view.getResources().getDisplayMetrics().density;
	}

	private double height() {
		return view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT_DP * view.getResources().getDisplayMetrics().density;
	}
}
