/*
 * Shows a Baidu map with the user's current position and order markers, and can start Baidu
 * turn-by-turn navigation to a chosen point. Location fixes reach `listener`, which smooths them
 * in `Algorithm` against a short history and posts them to `locHander`. The first fix goes through
 * `moveLocation`, which creates the position marker, centres the map and reverse-geocodes the
 * point into `cback`; later fixes only move the marker. Subclasses fill `datas` before calling
 * `initMap`, call `initMap` before location fixes arrive because `mBaiduMap` is used on the first
 * fix, and call `initNavi` before `routeplanToNavi`. The static `mpoint` and `locService` are
 * shared by every instance of this activity.
 */
package com.quavator.bdmap;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.quavator.bdmap.service.LocationService;
import com.quavator.bdmap.service.Utils;
import com.quavator.bdmap.util.BNEventHandler;
import com.quavator.fycommon.base.SuperActivity;
import com.quavator.fycommon.enums.OrdersStateEnum;
import com.quavator.util.LetToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BdmapLocActivity extends SuperActivity {
	/**
	 * Permissions checked before the navigation engine is initialised; they are requested with
	 * code 1 when any is missing.
	 */
	protected static final String[] authBaseArr = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
	        Manifest.permission.ACCESS_FINE_LOCATION};
    protected static final int authBaseRequestCode = 1;
	/**
	 * Extra permission checked before route planning; it is requested once with code 2.
	 */
	private static final String[] authComArr = { Manifest.permission.READ_PHONE_STATE };
	private static final int authComRequestCode = 2;

	/**
	 * While true, a planned route does not open `BdmapNavActivity`; being static, it applies to
	 * every instance.
	 */
	public static boolean flag = false;
    public static final String bdak="YOUR_BAIDU_AK";
    public static String CITYS;
	/**
	 * Order rows, each with a `state` and either `slat`/`slng` or `elat`/`elng`; when non-empty,
	 * they change the zoom, the first camera target and whether the position marker starts hidden.
	 */
	protected JSONArray datas = null;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Latest position shown on the map, and the start node of every navigation; it stays null
     * until the first accepted fix.
     */
    public static LatLng mpoint;
    /**
     * Created once by the first `startGetLocation` call and then reused by later calls and by
     * other instances.
     */
    private static LocationService locService;
    private LinkedList<LocationEntity> locationList = new LinkedList<LocationEntity>(); // 存放历史定位结果的链表
    public Vibrator mVibrator;
    /**
     * Start markers, one for each row in the MATCH state; `initMap` leaves them visible.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * End markers, one for each row in the ONCAR state; `initMap` hides them.
     */
    private List<Marker> markere = new ArrayList<Marker>();
    /**
     * All order markers in creation order; `markRows` holds, at the same index, the `datas` row
     * each one came from.
     */
    private List<Marker> marks = new ArrayList<Marker>();
    private List<Integer> markRows = new ArrayList<Integer>();
    /**
     * Current-position marker; it is created once by `moveLocation` and then only moved.
     */
    protected Marker marker;
    /**
     * Camera targets for `changeMaker` modes 0 and 2; `moveLocation` sets them to the current
     * position when `initMap` found no marker of that kind.
     */
    protected LatLng spoint;
    protected LatLng epoint;

    public MapView getMapView(){
    	return mMapView;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 定位SDK监听函数
     */
    BDAbstractLocationListener listener = new BDAbstractLocationListener(){
    @Override
    public void onReceiveLocation(BDLocation location) {

        // Only network and offline fixes are forwarded; every other location type is dropped here.
        if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
            // The message is built from `locHander`, so the marker is updated on the thread that
            // created the activity and not on the SDK callback thread.
            Message locMsg = locHander.obtainMessage();
            Bundle locData;
            locData = Algorithm(location); // 处理定位中心偏移
            if (locData != null) {
                locData.putParcelable("loc", location);
                locMsg.setData(locData);
                locHander.sendMessage(locMsg);
            }
        }
    }
    };

    /**
     * 接收定位结果并更新当前位置标志
     */
    private Handler locHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                BDLocation location = (BDLocation) msg.getData().getParcelable("loc");
                msg.getData().getInt("iscalculate");
                if (location != null) {
                    // In single-fix mode the service is stopped after the first delivered fix.
                    if (singleFlag) {
                        locService.unregisterListener(listener);
                        locService.stop();
                    }
                    mpoint = new LatLng(location.getLatitude(), location.getLongitude());
                    // Once the marker exists, later fixes move it without re-centring the map or
                    // geocoding again.
                    if (marker != null) {
                        marker.setPosition(mpoint);
                    } else {
                        moveLocation(mpoint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * The first two fixes are stored unchanged. After that, each stored fix adds distance ÷
     * elapsed ms ÷ 1000, weighted by `Utils.EARTH_WEIGHT[i]`, to a score. A score between
     * 0.00000999 and 0.00005 replaces the fix with its midpoint to the last stored fix and sets
     * `iscalculate` to 1. For example, a fix 10 m from one taken 2000 ms earlier gives a term of
     * 0.000005 before weighting.
     */
    private Bundle Algorithm(BDLocation location) {
        Bundle locData = new Bundle();
        double curSpeed = 0;
        if (locationList.isEmpty() || locationList.size() < 2) {
            LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            locData.putInt("iscalculate", 0);
            locationList.add(temp);
        } else {
            // Trimming before the loop means the loop reads at most 5 entries, so `EARTH_WEIGHT`
            // needs at least 5 values; the list can still reach 6 entries after the add.
            if (locationList.size() > 5)
                locationList.removeFirst();
            double score = 0;
            for (int i = 0; i < locationList.size(); ++i) {
                LatLng lastPoint = new LatLng(locationList.get(i).location.getLatitude(),
                        locationList.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(), location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, curPoint);
                // An elapsed time of 0 ms gives Infinity or NaN here; either one fails the range
                // test, so that fix is kept unsmoothed.
                curSpeed = distance / (System.currentTimeMillis() - locationList.get(i).time) / 1000;
                score += curSpeed * Utils.EARTH_WEIGHT[i];
            }
            if (score > 0.00000999 && score < 0.00005) { // 在该区间内取与上次定位的中点
                // This changes the incoming fix in place, so the smoothed point is what gets
                // stored in the history and shown on the map.
                location.setLongitude(
                        (locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude())
                                / 2);
                location.setLatitude((locationList.get(locationList.size() - 1).location.getLatitude()
                        + location.getLatitude()) / 2);
                locData.putInt("iscalculate", 1);
            } else {
                locData.putInt("iscalculate", 0);
            }
            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            locationList.add(newLocation);
        }
        return locData;
    }

    /**
     * UI 界面更新
     */
    public void moveLocation(LatLng mpoint) {
        if (marker != null) {
            marker.setPosition(mpoint);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mpoint);
            mBaiduMap.setMapStatus(u);
        } else {
            //构建MarkerOptions，用于在地图上添加Marker
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_current);
            OverlayOptions option = new com.baidu.mapapi.map.MarkerOptions().position(mpoint).icon(bitmap).anchor(0.5f, 0.83f).zIndex(0);
            marker = (Marker) (mBaiduMap.addOverlay(option));
            if(datas!=null&&datas.length()>=1){
            	if(spoint==null){
            		spoint=marker.getPosition();
            	}
            	if(epoint==null){
            		epoint=marker.getPosition();
            	}
            	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(spoint);
            	mBaiduMap.setMapStatus(u);
            	marker.setVisible(false);
            }else{
            	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mpoint);
            	mBaiduMap.setMapStatus(u);
            }
    		// Reverse geocoding runs only when the marker is created, so only the first fix is
    		// reported through `cback`.
    		decodePoint(mpoint);
        }
    }

    private boolean singleFlag=false;
    /**
     * Has effect only if it is called before the first fix reaches `locHander`.
     */
    protected void singleGetLocation(){
    	singleFlag=true;
    }

/*地图标志点击监听*/
	protected void clicked(){
    	// A hidden marker returns false, so the map handles the click. Any visible marker consumes
    	// it. Visible order markers send their row's JSON to `cback`, tagged "s" for start markers
    	// and "e" for end markers.
    	mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker worker) {
				boolean cf=false;
				if(worker.isVisible()){
					if(worker==marker){
						LetToastUtil.showToast(BdmapLocActivity.this,"您在这儿");
					}else{
						if(datas!=null&&datas.length()>0){
							// A marker's index in marks is mapped to its row index in datas
							// through markRows, since rows of other states add no marker.
							int inx=marks.indexOf(worker);
							// Clicks on a visible marker that this class did not add are consumed
							// without a callback.
							if(inx<0)return cf;
							inx=markRows.get(inx);
							if(inx<datas.length()){
								JSONObject data=datas.optJSONObject(inx);
								inx=markers.indexOf(worker);
								cback.onResponse(R.id.pos, data.toString(),inx>-1?"s":"e");
							}
						}
					}
					return true;
				}
				return false;
			}
    	});
	}
	

    
	/**
	 * Mode 0 shows start markers, 1 shows both kinds and the position marker, and 2 shows end
	 * markers. For example, inx=1 passes both `inx<2` and `inx>0`. Any other value is ignored. The
	 * camera moves only once the position marker exists.
	 */
	protected void changeMaker(int inx){
		if(inx>2||inx<0)return;
		/*起点标志*/
		if(inx<2){
			for(Marker mk:markers){
				if(!mk.isVisible())mk.setVisible(true);
			}
		}else{
			for(Marker mk:markers){
				if(mk.isVisible())mk.setVisible(false);
			}
		}
		/*终点标志*/
		if(inx>0){
			for(Marker mk:markere){
				if(!mk.isVisible())mk.setVisible(true);
			}
		}else{
			for(Marker mk:markere){
				if(mk.isVisible())mk.setVisible(false);
			}
		}
		/*当前位置标志灵活定位*/
		if(marker!=null){
			if(inx==0){
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(spoint);
            	mBaiduMap.setMapStatus(u);
				if(marker.isVisible())marker.setVisible(false);
			}else if(inx==1){
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mpoint);
            	mBaiduMap.setMapStatus(u);
				if(!marker.isVisible())marker.setVisible(true);
			}else{
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(epoint);
            	mBaiduMap.setMapStatus(u);
				if(marker.isVisible())marker.setVisible(false);
			}
		}
	}

	/**
	 * A new GeoCoder is made on each call and destroyed in its own reverse callback, whether or
	 * not a result came back. `cback` gets district+street, the full address, the longitude and
	 * latitude as strings, and the city, tagged with `R.id.bmapView`.
	 */
	protected void decodePoint(final LatLng point){
		final GeoCoder geoCoder=GeoCoder.newInstance();
		ReverseGeoCodeOption op=new ReverseGeoCodeOption();
		op.location(point);
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {
				if(reverseGeoCodeResult!=null){
					String addr=reverseGeoCodeResult.getAddress();
					ReverseGeoCodeResult.AddressComponent addrs=reverseGeoCodeResult.getAddressDetail();
					// Without address details nothing is reported, so the caller receives no
					// address at all for this point.
					if(addrs!=null){
						cback.onResponse(R.id.bmapView, addrs.district+addrs.street,addr,""+point.longitude,""+point.latitude,addrs.city);
					}
				}
				geoCoder.destroy();
				
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				
			}
		});
		geoCoder.reverseGeoCode(op);
	}
	
	/**
	 * Zoom is 12 with order rows and 15 without. Only MATCH and ONCAR rows get a marker. The
	 * zIndex i+10 keeps order markers above the position marker at 0. For example, rows [ONCAR,
	 * other, MATCH] give `marks` = [end, start] and `markRows` = [0, 2].
	 */
	protected void initMap(int bmapViewId){
        mMapView = (MapView)findViewById(bmapViewId);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(datas!=null&&datas.length()>=1?12f:15f);
        mBaiduMap.setMapStatus(u);
        if(datas!=null&&datas.length()>0){
        	int len=datas.length();
        	for(int i=0;i<len;i++){
        		JSONObject json=datas.optJSONObject(i);
        		int state=json.optInt("state");
    			if(state==OrdersStateEnum.MATCH.getValue()){
        			LatLng point=new LatLng(json.optDouble("slat"), json.optDouble("slng"));
        			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        			OverlayOptions option = new com.baidu.mapapi.map.MarkerOptions().position(point).icon(bitmap).zIndex(i+10);
        			marks.add((Marker)(mBaiduMap.addOverlay(option)));
        			markRows.add(i);
        			markers.add(marks.get(marks.size()-1));
        		}else if(state==OrdersStateEnum.ONCAR.getValue()){
        			LatLng point=new LatLng(json.optDouble("elat"), json.optDouble("elng"));
        			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
        			OverlayOptions option = new com.baidu.mapapi.map.MarkerOptions().position(point).icon(bitmap).zIndex(i+10);
        			marks.add((Marker)(mBaiduMap.addOverlay(option)));
        			markRows.add(i);
        			markere.add(marks.get(marks.size()-1));
        			marks.get(marks.size()-1).setVisible(false);
        		}
        	}
			// The first start row is reported as "s"; the first end row is reported as "e" only
			// when there are no start rows.
			if(markers.size()>0){
				spoint=markers.get(0).getPosition();
				cback.onResponse(R.id.pos,datas.optJSONObject(markRows.get(marks.indexOf(markers.get(0)))).toString(),"s");
			}
			if(markere.size()>0){
				epoint=markere.get(0).getPosition();
				if(markers.size()<1)cback.onResponse(R.id.pos,datas.optJSONObject(markRows.get(marks.indexOf(markere.get(0)))).toString(),"e");
			}
        }
	}
	
	/**
	 * On a running service the registration is swapped at once; otherwise the listener is only
	 * stored, and the next `startGetLocation` registers it.
	 */
	public void setListener(BDAbstractLocationListener listener){
		if(locService!=null&&this.listener!=null){
			if(locService.isStart()){
				locService.unregisterListener(this.listener);
				locService.registerListener(listener);
			}
		}
		this.listener=listener;
	}
	
	protected void startGetLocation(){
		if(locService==null){
    	locService = LocationService.getInstance(this);
		}
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		LocationClientOption mOption = locService.getDefaultLocationClientOption();
		// Requests bd09ll coordinates, which matches the BD09LL type of the route nodes built in
		// `routeplanToNavi`.
		mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		mOption.setCoorType("bd09ll"); 
		locService.setLocationOption(mOption);
        //注册监听函数
    	locService.registerListener(listener);
        //开始定位
        locService.start();
	}
    protected boolean hasInitSuccess = false;
	protected String mSDCardPath = null;
	protected static final String APP_FOLDER_NAME = "fycx";
	protected String authinfo = null;
	
	
    @Override
    protected void onDestroy() {
    	if(mMapView!=null){
	    	// This relies on `locService` having been created, since it is used whenever the map
	    	// was initialised.
	    	locService.unregisterListener( listener ); //注销掉监听
	        locService.stop(); //停止定位服务
			mMapView.onDestroy();
    	}
    	super.onDestroy();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	if(mMapView!=null){
    		mMapView.onResume();
    	}
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	if(mMapView!=null){
    		mMapView.onPause();
		}
	}
	/**
	 * A stored fix together with the wall-clock milliseconds when it was stored; `Algorithm` uses
	 * that time as the base for speeds.
	 */
	static class LocationEntity {
        BDLocation location;
        long time;
    }
/*************************************************************************
* 本地导航
************************************************************************/
	private boolean hasRequestComAuth = false;
	/**
	 * Returns null when external storage is not mounted; `initDirs` then fails and `initNavi` does
	 * nothing.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// Only an exception from creating the folder fails this step; a false result from `mkdir`
		// still returns true.
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		// Returns true only when every permission in `authBaseArr` is granted.
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Called from `initSuccess`; it reads `mTts`, which `initNavi` sets before starting the
	 * engine.
	 */
	private void initSetting(){
		// 显示全程路况条
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		// 语音播报模式
		 BNaviSettingManager.setVoiceMode(1);
		// 开启实时路况
		 BNaviSettingManager.setRealRoadCondition(1);
		BNaviSettingManager.setIsAutoQuitWhenArrived(true);
		Bundle bundle = new Bundle();
		// 设置TTS的APPID
		bundle.putString("tts_app_id", mTts);
		BNaviSettingManager.setNaviSdkParam(bundle);
	}
	private String mTts;
	protected void initNavi(String tts){
		mTts=tts;
		if (initDirs()) {
			// When permissions are missing, the engine is not initialised on this call and
			// `hasInitSuccess` stays false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasBasePhoneAuth()) {
				this.requestPermissions(authBaseArr, authBaseRequestCode);
				return;
			}
			BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
				@Override
				public void onAuthResult(int status, String msg) {
					// Status 0 means the key check passed; any other status keeps the SDK message
					// and shows it as a toast on the UI thread.
					if (0 == status) {
						authinfo = null;
					} else {
						authinfo = "key校验失败, " + msg;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (authinfo != null){
								LetToastUtil.showToast(BdmapLocActivity.this,authinfo);
							}
						}
					});
				}
				public void initSuccess() {
					Log.e("initSuccess","百度导航引擎初始化成功");
					// `routeplanToNavi` refuses to plan a route until this flag is set.
					hasInitSuccess = true;
					initSetting();
				}
				public void initStart() {
					Log.e("initStart","百度导航引擎初始化开始");
				}
				public void initFailed() {
					LetToastUtil.showToast(BdmapLocActivity.this, "百度导航引擎初始化失败");
				}
			},  ttsCallback, ttsHandler, ttsPlayStateListener);
		}
	}
	/**
	 * 内部TTS播报状态回传handler
	 */
	private Handler ttsHandler = new Handler() {
		// Every TTS state message is ignored.
		public void handleMessage(android.os.Message msg) {
			int type = msg.what;
			switch (type) {
			default:
				break;
			}
		}
	};
	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
        	LetToastUtil.showToast(BdmapLocActivity.this, "TTSPlayStateListener : TTS play end");
        }

        @Override
        public void playStart() {
        	LetToastUtil.showToast(BdmapLocActivity.this, "TTSPlayStateListener : TTS play start");
        }
    };
	private boolean hasCompletePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authComArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
    }
	BNOuterTTSPlayerCallback ttsCallback = null;

	/**
	 * Sends every navigation event to the `BNEventHandler` singleton unchanged.
	 */
	BaiduNaviManager.NavEventListener eventListerner = new BaiduNaviManager.NavEventListener() {

		@Override
		public void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle) {
			BNEventHandler.getInstance().handleNaviEvent(what, arg1, arg2, bundle);
		}
	};
	/**
	 * Checks run in this order: engine initialised, phone permission, then a known position. A
	 * missing permission is requested on the first attempt, which returns; later attempts show a
	 * toast and still plan the route. The route goes from `mpoint` to (lng, lat); note that
	 * longitude comes first.
	 */
	protected void routeplanToNavi(double lng,double lat,String end) {
        if (!hasInitSuccess) {
        	LetToastUtil.showToast(this,"还未初始化!");
        	return;
        }
        // 权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	// 保证导航功能完备
            if (!hasCompletePhoneAuth()) {
            	if (!hasRequestComAuth) {
            		hasRequestComAuth = true;
                	this.requestPermissions(authComArr, authComRequestCode);
                	return;
            	} else {
            		Toast.makeText(this, "没有完备的权限!", Toast.LENGTH_SHORT).show();
            	}
            }
        }
    	if (mpoint == null) {
    		LetToastUtil.showToast(this,"还未定位!");
    		return;
    	}
    	BNRoutePlanNode sNode = new BNRoutePlanNode(mpoint.longitude, mpoint.latitude, "我的位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
    	BNRoutePlanNode eNode = new BNRoutePlanNode(lng,lat,end, null, BNRoutePlanNode.CoordinateType.BD09LL);
        if (sNode != null && eNode != null) {
        	List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
        	BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new FycxRoutePlanListener(sNode),eventListerner);
        }
    }
	/**
	 * Keeps the start node so that it can be passed to `BdmapNavActivity` as `routePlanNode` once
	 * planning succeeds.
	 */
	public class FycxRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		
		private BNRoutePlanNode mBNRoutePlanNode = null;
		
		public FycxRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			if(!flag){
	            Intent intent = new Intent(BdmapLocActivity.this, BdmapNavActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("routePlanNode", (BNRoutePlanNode) mBNRoutePlanNode);
	            intent.putExtras(bundle);
	            startActivity(intent);
			}
		}

		@Override
		public void onRoutePlanFailed() {
			LetToastUtil.showToast(BdmapLocActivity.this, "算路失败");
		}
	}
}
