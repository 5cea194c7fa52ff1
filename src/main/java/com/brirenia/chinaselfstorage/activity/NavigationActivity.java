/*
 * Shows a map for a store and draws a walking route to it from the device's position, or, when a
 * "type" extra is given, only pans the map to a passed-in point. In store mode, onCreate reads the
 * Stores extra and starts location updates every 3000 ms. initOverlay then adds the store's
 * marker, its info window and a loading dialog. The first fix recenters the map and posts a
 * delayed message, and the handler then starts a walking search from the latest fix to llA. The
 * route callback dismisses the dialog and draws the first route line, replacing any earlier
 * overlay and taking over marker clicks.
 */
package com.brirenia.chinaselfstorage.activity;

import ab.util.AbSharedUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.Stores;

public class NavigationActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener{

	/**
	 * Message code posted after the first location fix to trigger route planning.
	 */
	public static final int GET_LINE = 0;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 定位
	private LocationClient mLocClient;
	/**
	 * Latest fix from MyLocationListenner; it stays null until the first one arrives, and the
	 * handler does nothing while it is null.
	 */
	private BDLocation mLocation;
    // UI相关
	boolean isFirstLoc = true;
    //初始化全局 bitmap 信息
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    private Marker mMarkerA;// 目的地标注
    private InfoWindow mInfoWindow; // 目的地弹窗
	/**
	 * Store passed in the "store" extra; null when absent, in which case llA is never set.
	 */
	private Stores currStore;
	/**
	 * Store's position, used for the marker, the info window anchor and the end node of the
	 * walking search.
	 */
	LatLng llA;
	private String address;
	/**
	 * Set only in "type" mode; 0 means the extra was missing or zero, and onCreate then shows a
	 * failure toast.
	 */
	private double longitude;
	private double latitude;
    /**
     * Shown at the end of initOverlay and dismissed by whichever route callback arrives.
     */
    private Dialog loadingDialog;

    /**
     * Created during field initialisation on the activity's main thread, so handleMessage runs
     * there. Each message makes a new RoutePlanSearch, registers this activity for its results and
     * requests a walking route from the current fix to llA; without a fix nothing happens.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            try {
                if (NavigationActivity.this == null || NavigationActivity.this.mLocation == null) {
                } else {
                	// mSearch keeps the newest instance so onDestroy can release it.
                	mSearch = RoutePlanSearch.newInstance();
                    mSearch.setOnGetRoutePlanResultListener(NavigationActivity.this);
                    // Reads mLocation when the message runs, two seconds after the first fix, so a
                    // newer fix may be used.
                    stNode = PlanNode.withLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
                    enNode = PlanNode.withLocation(llA);
                    mSearch.walkingSearch((new WalkingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                }
            } catch (Exception e) {
            }
        }    
    };
    
    PlanNode stNode;
    PlanNode enNode;
	private RoutePlanSearch mSearch;
	/**
	 * Non-null once a route has been drawn; the callbacks use it to know an overlay must be
	 * removed first.
	 */
	RouteLine route ;
	WalkingRouteOverlay overlay ;
    DrivingRouteOverlay drivingOverlay;
    /**
     * Whichever overlay, walking or driving, was drawn last.
     */
    OverlayManager routeOverlay = null ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currStore = (Stores) getIntent().getSerializableExtra("store");
		if (currStore != null) {
			llA = new LatLng(currStore.getLatitude(), currStore.getLongitude());
		}
		setContentView(R.layout.frag_nevigation_layout);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//点击覆盖物的监听
		mBaiduMap.setOnMarkerClickListener(this);
		//控制地图的比例，越大地图放大显示的范围越小
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
        // 开启定位图层
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Needed so setMyLocationData in the listener shows the position dot.
        mBaiduMap.setMyLocationEnabled(true);
        //隐藏ZoomControls
        View child = mMapView.getChildAt(1);
        // Child index 1 is hidden only if it is an ImageView or ZoomControls, so a child of
        // another kind at that index is left alone; INVISIBLE keeps its layout space.
        if(child != null && (child instanceof ImageView || child instanceof ZoomControls)){  
            child.setVisibility(View.INVISIBLE);  
        }  
        
        // Any non-empty "type" selects point mode: no location client, no action bar set here, and
        // no marker, dialog or route search.
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
        	address = getIntent().getStringExtra("address");
    		longitude = getIntent().getDoubleExtra("longitude", 0);
    		latitude = getIntent().getDoubleExtra("latitude", 0);
			if (!TextUtils.isEmpty(address)) {
				setTitle(address);
			}
			// A zero in either coordinate counts as missing; e.g. latitude 31.2 with longitude 0
			// gives the toast instead of a pan.
			if (longitude != 0 && latitude != 0) {
				LatLng ll = new LatLng(latitude, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	            mBaiduMap.animateMapStatus(u);
			} else {
				AbToastUtil.showCustomerToast(this, "定位失败,请重试");
			}
        } else {
        	//定位
            mLocClient = new LocationClient(this);
            // The listener is registered before start() so the first fix is delivered to it.
            mLocClient.registerLocationListener(new MyLocationListenner());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Asks for a fix every 3000 ms; each one moves the dot, but only the first leads to a
            // route search.
            option.setScanSpan(3000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        	
		// 初始化actionBar
		setActionBarDefault(AbStrUtil.parseEmpty(AbSharedUtil.getString(this, "city")), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action bar's click closes this screen.
				NavigationActivity.this.finish();
			}
		});
		 
        // 初始化图层
        initOverlay();
        }
	}
	
    /**
     * 初始化图层
     */
    private void initOverlay() {
        // add marker overlay
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                .zIndex(9).draggable(true);
        // Kept so the info window can be anchored at the marker's own position.
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
            
        	// The button is only rendered into a bitmap for the info window, so taps are handled
        	// by the window's listener rather than by the button.
        	Button button = new Button(this.getApplicationContext());
            // Empty fields are skipped: the name and a newline, then city, district and street run
            // together with a newline, then the phone line. E.g. name "A", city "B", street "C",
            // tel "1" gives "A\nBC\n电话:1\n"; with no street, the phone follows the city on the
            // same line.
            StringBuffer sb = new StringBuffer();
    		if (!TextUtils.isEmpty(currStore.getName())) {
    			sb.append(currStore.getName() + "\n");
    		}
    		if (!TextUtils.isEmpty(currStore.getCity())) {
    			sb.append(currStore.getCity());
    		}
    		if (!TextUtils.isEmpty(currStore.getDistrict())) {
    			sb.append(currStore.getDistrict());
    		}
    		if (!TextUtils.isEmpty(currStore.getStreet())) {
    			sb.append(currStore.getStreet() + "\n");
    		}
    		if (!TextUtils.isEmpty(currStore.getTel())) {
    			sb.append("电话:" + currStore.getTel() + "\n");
    		}
            button.setBackgroundResource(R.drawable.popup);
            button.setText("" + sb.toString());
            button.setTextColor(getResources().getColor(R.color.text_content));
            button.setTextSize(13);
            //构建InfoWindow
		     LatLng ll = mMarkerA.getPosition();
		     // The -47 y offset lifts the window above the marker's anchor point.
		     mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
		            try {
		            	 // ACTION_DIAL only opens the dialer with the number filled in; any
		            	 // failure to start it is swallowed.
		            	 Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + currStore.getTel()));
			                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                startActivity(intent);
					} catch (Exception e) {
					}
				}
		     });
		     //显示InfoWindow
		     mBaiduMap.showInfoWindow(mInfoWindow);
		     // Store mode only; it stays up until a route result arrives.
		     loadingDialog = createLoadingDialog(this, "正在获取线路...", true);
		     loadingDialog.show();
	}
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning true marks the click as handled; a route callback later replaces this listener
		// with its overlay.
		return true;
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (this == null) return;
        // Dismissed before the error check so failed searches close it too.
        if (loadingDialog != null && loadingDialog.isShowing()) {
        	loadingDialog.dismiss();
        }
        switch (result.error) {
        case NO_ERROR:
            // The old overlay is removed so a new result does not stack a second route on the map.
            if (route != null) {
                 route = null;
                 if (drivingOverlay != null) {
                     drivingOverlay.removeFromMap();
                 }
            }
            // Only the first of the returned route lines is kept and drawn.
            route = result.getRouteLines().get(0);
            drivingOverlay = new DrivingRouteOverlay(mBaiduMap);
            routeOverlay = drivingOverlay;
            mBaiduMap.setOnMarkerClickListener(drivingOverlay);
            drivingOverlay.setData(result.getRouteLines().get(0));
            drivingOverlay.addToMap();
            // Fits the map to the route's bounds, replacing the zoom 17 and current-location view.
            drivingOverlay.zoomToSpan();
          break;
        // Only RESULT_NOT_FOUND shows a toast; other errors just leave the dialog closed.
        case RESULT_NOT_FOUND:
            AbToastUtil.showToast(this, "哎呀!崩溃了,请重试...");
          break;
        default:
          break;
        }
	}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		try {
			if (NavigationActivity.this == null) {
	            return;
	         }
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// mBaiduMap is null after onDestroy, so a late result stops here.
			if (mBaiduMap == null) {
				return;
			}
	        switch (result.error) {
	        case NO_ERROR:
	            // A route from an earlier result is taken off the map before the new one is drawn.
	            if (route != null) {
	                 route = null;
                     overlay.removeFromMap();
	            }
	            route = result.getRouteLines().get(0);
	            overlay = new WalkingRouteOverlay(mBaiduMap);
	            routeOverlay = overlay;
	            mBaiduMap.setOnMarkerClickListener(overlay);
	            overlay.setData(result.getRouteLines().get(0));
	            overlay.addToMap();
	            overlay.zoomToSpan();
	          break;
	        case RESULT_NOT_FOUND:
	            AbToastUtil.showToast(this, "哎呀!崩溃了,请重试...");
	          break;
	        default:
	          break;
	        }
        } catch (Exception e) {
        }
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Called for each fix, about every 3000 ms given the option set in onCreate.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so fixes arriving afterwards are dropped.
			if (location == null || mMapView == null) {
				return;
			}
			mLocation = location;
			// The accuracy radius comes from the fix; the heading is a fixed 100 rather than the
			// device's own.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(mLocation.getRadius())
					// 方向信息，顺时针0-360
					.direction(100)
					.latitude(mLocation.getLatitude())
					.longitude(mLocation.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 第一次定位时，将地图位移到当前位置，并延时规划路线
			if (isFirstLoc) {
				// Cleared first so later fixes only update the dot and never re-center or re-plan.
				isFirstLoc = false;
		        LatLng ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
		        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		        mBaiduMap.animateMapStatus(u);
		        // The handler ignores the what value.
		        handler.sendEmptyMessageDelayed(GET_LINE, 2000);
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		// Location updates stop, a route search still waiting is dropped, the route search is
		// released, and the location layer is turned off before the MapView is destroyed. The fields are then nulled so late
		// callbacks hit their null checks.
		super.onDestroy();
		// Passing null removes every pending message and callback on this handler.
		handler.removeCallbacksAndMessages(null);
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 释放路线检索
		if (mSearch != null)
			mSearch.destroy();
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		mBaiduMap = null;
		mMapView   = null;
		mLocClient = null;
	}
}
