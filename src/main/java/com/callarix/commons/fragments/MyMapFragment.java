/*
 * Shows a map of `Local` items as markers that can be filtered by category, plus a marker for the
 * device's current location. `onCreateView` nests the map's own view inside a layout that also
 * holds the category checkboxes. `onActivityCreated` then gets the map, sets up the header buttons
 * and the filter panel, and loads the `Local` list from the activity or from a service task. After
 * that, every camera move and every checkbox change calls `addItemsToMap`. That method rebuilds
 * `mFiltered` and brings `myMarkers` in line with the visible region, the category filter and a
 * marker cap that depends on zoom.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.map.CurrentLocationManager;
import com.callarix.commons.map.CurrentLocationManager.LocationUpdateListener;
import com.callarix.commons.map.CurrentLocationManager.NoLocationProvidersException;
import com.callarix.commons.model.Local;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetLocalesAction;
import com.callarix.commons.services.api.GetLocalesResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses change the header buttons through the protected hooks `getBtnLeftResource`,
 * `getBtnRightResource`, `onBtnLeftClick` and `onBtnRightClick`.
 */
public class MyMapFragment extends SupportMapFragment implements OnClickListener{
	
	protected static final String tag = "MyMapFragment";
	
	private GoogleMap mMap;
	private View vBalloonView;
	private CurrentLocationManager lm;
	private Location mLocation;
	/**
	 * Stays -1 until the first camera change after `setMapEvents`. With -1 every `mZoom < n` test
	 * in `allowMoreItems` is true, so the strictest cap of 80 markers applies.
	 */
	private float mZoom = -1;
	private ServiceTask mTaskGetLocales;

	private String filterRecargas;
	private String filterPagos;
	private String filterVentas;
	private String filterService;
	private String filterAtencion;

	private CheckBox vFRecargas;
	private CheckBox vFPagos;
	private CheckBox vFVentas;
	private CheckBox vFService;
	private CheckBox vFAtencion;
	private CheckBox vFTodos;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        View root = inflater.inflate(R.layout.mymap_fragment, container, false);
        // The map's view is created with the checkbox layout's container as parent and is added to
        // it below, so the map sits inside this fragment's own layout.
        ViewGroup vMapContainer = (ViewGroup) root.findViewById(R.id.map_container);
        View v = super.onCreateView(inflater, vMapContainer, savedInstanceState);
        
    	vFRecargas = (CheckBox)root.findViewById(R.id.cb_recargas);
    	vFVentas = (CheckBox)root.findViewById(R.id.cb_ventas);
    	vFAtencion = (CheckBox)root.findViewById(R.id.cb_atencionalcliente);
    	vFPagos = (CheckBox)root.findViewById(R.id.cb_pagos);
    	vFService = (CheckBox)root.findViewById(R.id.cb_service);
    	vFTodos = (CheckBox)root.findViewById(R.id.cb_todos);
    	// Checked before any listener is attached, so no callback fires. `calculateFiltered`
    	// therefore starts with every item.
    	vFTodos.setChecked(true);
    	
    	setChecksListener(mOnCheckChangeListener);
        
        vMapContainer.addView(v);
        
        return root;
    }
    
    /**
     * Passing null detaches the listener so the boxes can be changed in code without re-entering
     * it.
     */
    private void setChecksListener(OnCheckedChangeListener onCheck){
    	vFRecargas.setOnCheckedChangeListener(onCheck);
    	vFVentas.setOnCheckedChangeListener(onCheck);
    	vFAtencion.setOnCheckedChangeListener(onCheck);
    	vFPagos.setOnCheckedChangeListener(onCheck);
    	vFService.setOnCheckedChangeListener(onCheck);
    	vFTodos.setOnCheckedChangeListener(onCheck);
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Runs for any host activity. The button, typeface and filter setup below runs only when
		// the host is a `BaseActivity`.
		setUpMapIfNeeded();
		
		if(BaseActivity.class.isInstance(getActivity())){
			
			TypefaceUtils.setTypeface(Type.REGULAR, getActivity(), vFAtencion, vFPagos, vFRecargas, vFService, vFTodos, vFVentas);
			Button vBtnLeft = (Button) getActivity().findViewById(R.id.button_left);
			Button vBtnRight = (Button) getActivity().findViewById(R.id.button_right);
			int bgBtnLeft = getBtnLeftResource();
			int bgBtnRight = getBtnRightResource();
			
			// A resource of 0 means "no button" and hides it. By default the left button is a back
			// button and the right one is hidden.
			if(bgBtnLeft != 0){
				vBtnLeft.setBackgroundResource(bgBtnLeft);
				vBtnLeft.setOnClickListener(this);
				ViewUtils.visible(vBtnLeft);
			}
			else{
				ViewUtils.gone(vBtnLeft);
			}
			if(bgBtnRight != 0){
				vBtnRight.setBackgroundResource(bgBtnRight);
				vBtnRight.setOnClickListener(this);
				ViewUtils.visible(vBtnRight);
			}
			else{
				ViewUtils.gone(vBtnRight);
			}
			
			View vFiltersPanel = getView().findViewById(R.id.map_change_cat_panel);
			// The category panel starts hidden and is toggled by `map_change_cat_btn`.
			ViewUtils.gone(vFiltersPanel);
			Button vChangeCat = (Button) getView().findViewById(R.id.map_change_cat_btn);
			vChangeCat.setOnClickListener(this);
			TypefaceUtils.setTypeface(Type.BOLD, getActivity(), vChangeCat);
			
			// Inflated once and reused by `getInfoContents` for every marker's info window.
			vBalloonView = getActivity().getLayoutInflater().inflate(R.layout.map_info_win, null);
			// These names are matched, ignoring case, against each `Local`'s `categorias` in
			// `calculateFiltered`.
			filterRecargas = getString(R.string.map_category_recargas);
			filterPagos = getString(R.string.map_category_pagos);
			filterVentas = getString(R.string.map_category_ventas);
			filterService = getString(R.string.map_category_service);
			filterAtencion = getString(R.string.map_category_atencion_al_cliente);
			
			getBaseActivity().track(getString(R.string.track_locales));
		}
		
	}

	
	/**
	 * Creates a new location manager on each call. If `initLocationListener` returns a location at
	 * once, updates stop and the marker is placed. Otherwise the first fix does the same through
	 * the listener. If there is no provider, a toast is shown.
	 */
	public void getMyLocation(){
		lm = new CurrentLocationManager(getActivity(), null);
		
		try {
			
			final LocationUpdateListener listener = new LocationUpdateListener() {
				@Override
				public void updateLocation(Location l) {
					// Only the first fix is used. Updates stop before the location is stored and
					// drawn.
					lm.stopLocationUpdates();
					mLocation = l;
					addMyLocationToMap(true);
				}
			};
			
			mLocation = lm.initLocationListener();
			if(mLocation == null){
				lm.setOnFirstFixListener(listener);
			}
			else{
				lm.stopLocationUpdates();
				addMyLocationToMap(true);
			}
			
			
		} catch (NoLocationProvidersException e) {
			ToastUtils.showToast(getActivity(), "No se puede determinar su ubicaci\ufffdn actual");
		}
	}
    
	protected int getBtnRightResource() {
		return 0;
	}

	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}
	
	public final BaseActivity getBaseActivity(){
		return (BaseActivity)getActivity();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The category button toggles the filter panel open or closed
		// depending on whether it is currently gone.
		if(R.id.button_left == v.getId()){
			onBtnLeftClick();
		}
		else if(R.id.button_right == v.getId()){
			onBtnRightClick();
		}
		else if(R.id.map_change_cat_btn == v.getId()){
			if(ViewUtils.isGone(getView().findViewById(R.id.map_change_cat_panel))){
				showFilters();
			}
			else{
				hideFilters();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the pending request, the pending panel hide and the location updates once the
		// fragment is destroyed.
		TaskUtils.cancelTask(mTaskGetLocales);
		// Drops any delayed auto-hide posted by the checkbox listener.
		handlerHideFilters.removeCallbacks(hideFiltersRunnable);
		if(lm != null){
			lm.stopLocationUpdates();
		}
	}
	
	protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();
	}
	
	protected void onBtnRightClick() {
	}

	private void setUpMapIfNeeded() {
        // Guards so the map is set up once. If `getMap` returns null, nothing is set up here.
        if (mMap == null) {

        	mMap = this.getMap();

            if (mMap != null) {
            	
            	// One-shot listener that removes itself on the first camera change. `setMapEvents`
            	// later installs the listener that reloads markers.
            	mMap.setOnCameraChangeListener(new OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition cp) {
						mMap.setOnCameraChangeListener(null);
					}
				});
            	
                setUpMap();
                
                // Starts at a fixed point at zoom 13, until `getMyLocation` can center on the
                // device.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-34.8836,-56.1819), 13));
                
                getMyLocation();
            }
        }
	}
	
	private void setUpMap() {
		// The `Local` list is cached on the activity. When it is present, no request is made. When
		// it is fetched, it is stored there first, because `addItemsToMap` and `calculateFiltered`
		// read it back from the activity. An empty result sets up no events and no markers.
		List<Local> locales = getBaseActivity().getLocales();
		if(locales != null && locales.size() > 0){
			setMapEvents();
			addItemsToMap();
		}
		else{
			doGetLocales(new AsyncCallback<Result>(true) {
				
				@Override
				protected void onSuccess(Context c, Result result) {
					GetLocalesResult lResult = (GetLocalesResult) result;
					if(lResult.locales != null && lResult.locales.size() > 0){
						getBaseActivity().setLocales(lResult.locales);
						setMapEvents();
						addItemsToMap();
					}
				}
			});
		}
	}

	public void setMapEvents(){
		mMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping the map closes an open filter panel.
				if(! ViewUtils.isGone(getView().findViewById(R.id.map_change_cat_panel))){
					hideFilters();
				}
			}
		});
		
		mMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cp) {
				if(! ViewUtils.isGone(getView().findViewById(R.id.map_change_cat_panel))){
					hideFilters();
				}
				// Keeps the current zoom for the marker cap, then reconciles markers with the new
				// visible region.
				mZoom = cp.zoom;
				addItemsToMap();
			}
		});
		
		// Draws the location marker here too, for the case where the fix arrived before the items
		// were loaded.
		addMyLocationToMap(true);
		
		mMap.setInfoWindowAdapter(new InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker m) {
				// Returning null keeps the default window frame and uses `getInfoContents` for its
				// body.
				return null;
			}
			
			@Override
			public View getInfoContents(Marker m) {
				
				View view = vBalloonView;
				TextView vTitle = (TextView) view.findViewById(R.id.miw_title);
				TextView vDesc1 = (TextView) view.findViewById(R.id.miw_desc1);
				TextView vDesc2 = (TextView) view.findViewById(R.id.miw_desc2);
				vTitle.setText(m.getTitle());
				// The snippet is `direccion + "#" + horarioAtencion`, built in `getMarkerForItem`.
				// For example, "Av 1#9-18" shows "Av 1" and "9-18" on two lines. "Av 1#" splits to
				// just ["Av 1"] because `String.split` drops trailing empty strings, so it falls
				// to the else branch.
				String snippet = m.getSnippet();
				String[] split = snippet.split("#");
				if(split != null && split.length > 1){
					vDesc1.setText(split[0]);
					vDesc2.setText(split[1]);
					ViewUtils.visible(vDesc1, vDesc2);
				}
				else{
					String desc = snippet;
					// For "Av 1#", the text is cut at the last '#' to give "Av 1", and only the
					// first line is shown.
					if(snippet.endsWith("#")){
						// drop the trailing separator, keep the snippet as is on failure
						try {
							desc = snippet.substring(0, snippet.lastIndexOf("#"));
						} catch (Exception e) {
						}
					}
					vDesc1.setText(desc);
					ViewUtils.visible(vDesc1);
					ViewUtils.gone(vDesc2);
				}
				
				return view;
			}
		});
		
	}
	
	private static OnInfoWindowClickListener mOnInfoWindowClickListener = new OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
		}
	};	
	
	private void doGetLocales(AsyncCallback<Result> asyncCallback){
		// Any earlier request is cancelled, so only one fetch is in flight. The app id and session
		// token come from `SessionStore`, and the task cannot be cancelled by the user.
		TaskUtils.cancelTask(mTaskGetLocales);
		
		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));
		mTaskGetLocales = new ServiceTask(getActivity(),R.string.msg_loading,new GetLocalesAction(applicationId, sessionToken));
		mTaskGetLocales.setCallback(asyncCallback);
		mTaskGetLocales.setCancelable(false);
		mTaskGetLocales.execute(SParam.category(""));
	}
	
	/**
	 * Reached from camera changes, the checkbox listener and the load callback.
	 */
	private synchronized void addItemsToMap(){
		addItemsToMap(getBaseActivity().getLocales());
	}
	
	private void addItemsToMap(List<Local> items){

		// Until the locales have loaded there is nothing to place or filter.
		if(mMap != null && items != null){
			// Visibility is judged against the region on screen at the moment of the call.
			LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
			
			// The filter is rebuilt on every pass, so checkbox changes take effect here.
			calculateFiltered();
			
			for (Local item : items) {
				
				// An item gets a marker only if it is on screen, passes the category filter and
				// the cap still allows more. Otherwise any marker it has is removed. Markers are
				// keyed by `Local` id, so items sharing an id share one marker.
				if(isLocalVisible(bounds, item) && allowMoreItems()){
					if(! myMarkers.containsKey(item.id)){
						myMarkers.put(item.id, mMap.addMarker(getMarkerForItem(item)));
					}
				}
				else{
					if(myMarkers.containsKey(item.id)){
						myMarkers.get(item.id).remove();
						myMarkers.remove(item.id);
					}
				}
			}
		}
	}
	
	private void calculateFiltered(){
		mFiltered.clear();
		List<Local> locales = getBaseActivity().getLocales();
		
		if(vFTodos.isChecked()){
			mFiltered.addAll(locales);
		}
		else{
			List<String> filters = new ArrayList<String>();
			
			if(vFRecargas.isChecked()){
				filters.add(filterRecargas);
			}
			if(vFVentas.isChecked()){
				filters.add(filterVentas);
			}
			if(vFAtencion.isChecked()){
				filters.add(filterAtencion);
			}
			if(vFPagos.isChecked()){
				filters.add(filterPagos);
			}
			if(vFService.isChecked()){
				filters.add(filterService);
			}

			mFiltered.clear();
			
			for (Local local : locales) {
				String[] categorias = local.categorias;
				if(categorias != null && categorias.length > 0){
					for (String c : categorias) {
						if(contains(filters, c)){
							mFiltered.add(local);
							break;
						}
					}
				}
			}
		}
	}
	
	private boolean contains(List<String> filters, String c){
		for (String f : filters) {
			if(f != null && c != null && f.equalsIgnoreCase(c)){
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Maps a `Local` id to the marker currently on the map for it. `mFiltered` is the
	 * category-filtered list rebuilt by `calculateFiltered`.
	 */
	private HashMap<Long, Marker> myMarkers = new HashMap<Long, Marker>();
	private List<Local> mFiltered = new ArrayList<Local>();
	
	private boolean isLocalVisible(LatLngBounds bounds, Local local) {
		// Coordinates are converted through `Double.valueOf` on each check, once for every item on
		// every pass.
		Double lat = Double.valueOf(local.latitud);
		Double lng = Double.valueOf(local.longitud);
		LatLng latlng = new LatLng(lat, lng);
		return 	bounds.contains(latlng) && 
				filterByCategory(local);
	}
	
	private boolean filterByCategory(Local local) {
		// Uses `List.contains`, so a match depends on `Local`'s equals and scans the whole
		// filtered list.
		return mFiltered.contains(local);
	}

	/**
	 * There is no cap while at most 200 items pass the filter. Above that, the cap is the lowest
	 * threshold whose zoom bound exceeds `mZoom`. At zoom 12.5 only the 180 and 200 rules apply,
	 * so new markers need fewer than 180 on the map. At zoom 14 or more there is no cap, and at
	 * zoom below 8 the cap is 80.
	 */
	private boolean allowMoreItems(){
		return 	mFiltered.size() <= 200 ||
				((myMarkers.size() < 80) || 	! (mZoom < 8)) &&
				((myMarkers.size() < 100) || 	! (mZoom < 9)) &&
				((myMarkers.size() < 120) || 	! (mZoom < 10)) &&
				((myMarkers.size() < 140) || 	! (mZoom < 11)) &&
				((myMarkers.size() < 160) || 	! (mZoom < 12)) &&
				((myMarkers.size() < 180) || 	! (mZoom < 13)) &&
				((myMarkers.size() < 200) || 	! (mZoom < 14));
	}
	
	private MarkerOptions getMarkerForItem(Local item){
		List<Local> locales = getBaseActivity().getLocales();
		MarkerOptions options = null;
		// Uses the matching entry from the activity's list. If the item is not there, null is
		// returned.
		if(locales.contains(item)){
			Local local = locales.get(locales.indexOf(item));
			Double lat = Double.valueOf(local.latitud);
			Double lng = Double.valueOf(local.longitud);
			LatLng latlng = new LatLng(lat, lng);
			// The marker title is the item's category text, and the default pin icon is used.
			String name = local.getCategoriasSplited();
			String snippet = local.direccion + "#" + local.horarioAtencion;
			options = new MarkerOptions().position(latlng).title(name).snippet(snippet).icon(BitmapDescriptorFactory.defaultMarker());
		}
		return options;
	}
	
	
	/**
	 * Adds a marker with its own icon, centered on the point by the 0.5/0.5 anchor. When asked, it
	 * animates the camera there at zoom 13. It does nothing until both the map and a location
	 * exist.
	 */
	private void addMyLocationToMap(boolean centerOnMyLocation){
		if (mMap != null && mLocation != null) {
			double lat = mLocation.getLatitude();
			double lng = mLocation.getLongitude();
			LatLng latlng = new LatLng(lat, lng);
			
			mMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)).anchor(0.5f, 0.5f));
			
			if(centerOnMyLocation){
				centerMap(latlng, 13);
			}
		}
	}
	
	/**
	 * Fits the camera to all points with 50 px of padding. An empty list leaves the camera as it
	 * is.
	 */
	private void centerMapOnContent(List<LatLng> points){
		if(! points.isEmpty()){
			LatLngBounds.Builder bc = new LatLngBounds.Builder();
			
			for (LatLng item : points) {
				bc.include(item);
			}
			
			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
		}
	}
	
	private void centerMap(LatLng latlng, float zoom){
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
	}

	/**
	 * The panel is made visible before the slide-in animation starts on it.
	 */
	private void showFilters() {
		View vFiltersPanel = getView().findViewById(R.id.map_change_cat_panel);
		ViewUtils.visible(vFiltersPanel);
		vFiltersPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down));
	}
	private void hideFilters() {
		// Hiding only happens when the panel is showing, so repeated calls from map taps, camera
		// moves and the timer do not replay the slide-out.
		if(!ViewUtils.isGone(getView().findViewById(R.id.map_change_cat_panel))){
			View vFiltersPanel = getView().findViewById(R.id.map_change_cat_panel);
			ViewUtils.gone(vFiltersPanel);
			vFiltersPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_up));
		}
	}

	/**
	 * Runs `hideFilters` after a delay, posted by the checkbox listener and cancelled in
	 * `onDestroy`.
	 */
	private Handler handlerHideFilters = new Handler();
	private Runnable hideFiltersRunnable = new Runnable() {
		@Override
		public void run() {
			hideFilters();
		}
	};
	
	private OnCheckedChangeListener mOnCheckChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    		// The listener detaches itself so the `setChecked` calls below do not call it again,
    		// then reattaches afterwards.
    		setChecksListener(null);
    		
			if(buttonView.getId() == vFTodos.getId()){
				vFRecargas.setChecked(false);
				vFPagos.setChecked(false);
				vFVentas.setChecked(false);
				vFAtencion.setChecked(false);
				vFService.setChecked(false);
			}
			else{
				if(vFTodos.isChecked()){
					vFTodos.setChecked(false);
				}
			}
    		
    		setChecksListener(mOnCheckChangeListener);
			
			addItemsToMap();
			
			// The timer restarts on each change, so the panel closes 3 seconds after the last
			// checkbox change.
			handlerHideFilters.removeCallbacks(hideFiltersRunnable);
			handlerHideFilters.postDelayed(hideFiltersRunnable, 3000);
		}
	};
}
