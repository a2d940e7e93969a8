/*
 * Holds process-wide state for the video maker. Static fields carry the selected photos, effect,
 * screen, video and preview sizes, frame bitmaps and export or preview flags, and other screens
 * read and write them directly. Instance fields hold the chosen music, ad helpers and scale.
 * onCreate stores the running object and builds the ad config manager and ads helper, so
 * isAdsEnabled and getAdsUtils rely on onCreate having run first.
 */
package best.live_wallpapers.face_projector_photo_frames.videoMaker;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import ads.AdConfigManager;

import base.BaseApplication;

import best.live_wallpapers.face_projector_photo_frames.unified.GalaxyAdsUtils;

import model.MediaSelection;

import model.PhotoItem;

import java.util.ArrayList;

import video.EffectType;

public class MyApplication  extends BaseApplication
{
	/**
	 * Static, so getPhotos, addPhoto and clearPhotos all work on this one list, whichever instance
	 * calls them.
	 */
	public static ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
	public static EffectType 	effectType = EffectType.Whole3D_BT;
	public static ArrayList<String> imagePaths = new ArrayList<>();
	public static int clickCount =  0;
	public static int currentPage;
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int videoWidth;
	public static int videoHeight;
	public static int previewWidth;
	public static int previewHeight;
	public static Bitmap frameBitmap;
	public static int videoStatus;
	public static boolean stopRequested;
	public static boolean previewStarted;
	public static String pendingResult;
	public static Bitmap firstFrame;
	public static Bitmap lastFrame;
	public static boolean isExporting = false;
	public static boolean isPreviewReady = false;
	public int         selectedIndex = -1;
	private static MyApplication instance = null;
	AdConfigManager adConfigManager;
	private MediaSelection selectedMusic;
	public boolean adShown = false;
	public boolean adPending = false;
	private GalaxyAdsUtils adsUtils;
	/**
	 * Stays at 4 until setScale changes it.
	 */
	private float scale =  4f;
	public MyApplication()
	{
	}
	/**
	 * Returns the object stored by onCreate. If called before that, it builds a new object that
	 * never went through onCreate, and that object's adConfigManager and adsUtils stay null.
	 */
	public static MyApplication getInstance()
	{
		if (instance == null)
		{
			instance = new MyApplication();
		}
		return instance;
	}
	public ArrayList<String> recentPaths = new ArrayList<>();


	/**
	 * Duplicates are allowed: each call appends again and raises the photo's selectedCount by one.
	 * clearPhotos empties the list but leaves these counts as they are.
	 */
	public void addPhoto(PhotoItem photo)
	{
		photos.add(photo);
		photo.selectedCount++;
	}
	public void clearPhotos()
	{
		if(photos.size()>0) {
			photos.clear();
		}
	}
	/**
	 * Stores the value under current_theme in the private "theme" preferences file. apply commits
	 * in memory and writes to disk in the background.
	 */
	public void saveTheme(String theme) {
		android.content.SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_theme", theme);
		editor.apply();
	}
	/**
	 * Setting the music always resets adPending to false.
	 */
	public void setSelectedMusic(MediaSelection music) {
		this.adPending = false;
		this.selectedMusic = music;}

	public void onCreate() {
		super.onCreate();
		instance =this;
		adConfigManager = AdConfigManager.getInstance(this);
		adsUtils = new GalaxyAdsUtils(this);
	}

	public boolean isAdsEnabled() {
		return adConfigManager.isEnabled();
	}

	public GalaxyAdsUtils getAdsUtils() {
		return adsUtils;
	}
	public MediaSelection getSelectedMusic() {
		return selectedMusic;
	}
	public float getScale()
	{
		return scale;
	}
	public ArrayList<PhotoItem> getPhotos() {
		return photos;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}
}
