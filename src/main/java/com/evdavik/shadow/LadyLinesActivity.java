/*
 * Start screen that shows a grid of picture thumbnails and opens GalleryActivity for the chosen
 * one. onCreate counts launches in shared preferences and copies each file listed at the asset
 * root into internal storage. It then loads the copied data.json through the shared JsonReader
 * and, only if that succeeds, builds the grid from the pictures of the first album. The launch
 * count and two stored flags decide when a rate prompt and a prompt about another app appear. A
 * first back press shows a toast, and a second one exits; grid clicks also trigger ad calls.
 */
package com.evdavik.shadow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class LadyLinesActivity extends BaseActivity {
	
private final String log_tag = "Lines";

private ImageAdapter AlbumCoverAdapter;
public GridView girlview;
private JsonReader js;
/**
 * First the files directory path with a trailing separator, used as the copy target; onCreate then
 * appends "data.json" so it names the data file.
 */
private String fileJSON ="";
private DisplayImageOptions options;
/**
 * URLs shown by the grid; set by postDownload and sized by ImageAdapter.getCount.
 */
private String[] imageUrls;
SharedPreferences.Editor ed;
Airpush airpush;
Random random;

final int DIALOG_RATEAPP = 1;
final int DIALOG_SHOWBESTCOMICS = 2;
final String COUNT_START="count_start";
final String SHOW_RATE_DIALOG="show_rate_dialog";
final String SHOW_BESTCOMICS_DIALOG="show_bestcomics_dialog";
final String VERSION = "version";

private final int MENU_LAST_COMICS					= 0; 

private final int MENU_GROUP = 0;

/**
 * Launches counted before this one, read before the stored value is incremented.
 */
int count_start=0;
/**
 * Back presses since the last grid click: 0 means the next press only warns, anything else exits.
 */
int showMoreAppsCount = 0;
boolean showRateDialog = true;
boolean showBestComics = true;
/**
 * Stays true until the first grid click of this activity instance runs the full ad set.
 */
boolean showAd = true;

SharedPreferences sPref;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main);
	// Must stay the bare directory path while CopyAssets runs, since each asset name is appended
	// to it.
	fileJSON = getFilesDir() + File.separator;
	sPref = getSharedPreferences(Extra.GENERAL_PREF, MODE_PRIVATE);
	count_start=sPref.getInt(COUNT_START, 0);
	ed=sPref.edit();
	// The stored count grows by one per onCreate, while count_start keeps the previous value.
	ed.putInt(COUNT_START, count_start+1);
	ed.commit();
	showRateDialog=sPref.getBoolean(SHOW_RATE_DIALOG, true);
	showBestComics=sPref.getBoolean(SHOW_BESTCOMICS_DIALOG, true);
	
	airpush = new Airpush(this);
	random = new Random();
	
	// Null until JsonReader.initInstance has been called.
	js=JsonReader.getInstance(); //Получаем экземпляр парсера
	CopyAssets();//Копированиее данных во внутреннюю память
	fileJSON=fileJSON+"data.json";
	// Loads the data and builds the grid; isOnline may then show the rate prompt.
	DownloadOffline();
	isOnline();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if (showMoreAppsCount==0) {
			showMoreAppsCount++;
			Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
			// While its flag holds, the best-comics prompt shows along with the toast.
			if (showBestComics) {showDialog(DIALOG_SHOWBESTCOMICS);}
			// Returning true consumes the first press, so the activity stays open.
			return true;
		} else {
			// The second press ends the activity, and the event still goes on to the superclass.
			finish();
		}
	}
	return super.onKeyDown(keyCode, event);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	menu.add(MENU_GROUP, MENU_LAST_COMICS, 0, R.string.show_last_comics);
	return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Opens the album last opened from its detail screen at the page last shown in it.
	switch (item.getItemId()) {
	case MENU_LAST_COMICS:
		// Both keys default to 0, so with nothing stored the first album opens at position 0.
		int selectedComics = sPref.getInt(Extra.LAST_SHOW_COMICS, 0);
		openGallery(selectedComics, sPref.getInt(Extra.LAST_COMICS + selectedComics, 0));
	}
	return super.onOptionsItemSelected(item);
}

private void DownloadOffline() {
	int returnResult = js.readJSONFile(fileJSON);
	// Any nonzero code from readJSONFile shows the no-connection toast and leaves the grid without
	// an adapter.
	if (returnResult == 0) {postDownload();}
	else {Toast.makeText(getApplicationContext(), getString(R.string.notInternet), Toast.LENGTH_SHORT).show();}
}

private void postDownload(){
	// The grid lists all pictures of album 0 on the current page, which readJSONFile set to page
	// 0.
	imageUrls=js.getAllFoto(0);
	// Every grid image gets a placeholder while loading, a fallback for empty URIs, memory and
	// disk caching, 16-bit bitmaps and power-of-two downsampling.
	options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.stripes)
			.showImageForEmptyUri(R.drawable.image_for_empty_url)
			.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	girlview = (GridView)findViewById(R.id.girlview);
	AlbumCoverAdapter = new ImageAdapter(this);
	girlview.setAdapter(AlbumCoverAdapter);
	
	girlview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (showAd) {
				airpush.startPushNotification(false);
				airpush.startIconAd();
				airpush.startSmartWallAd();
				showAd=false;
			} else {
				// nextInt(100) yields 0 to 99, so values 0 to 14 give a 15 in 100 chance of
				// another wall ad on each later click.
				if (random.nextInt(100)<15) {
					airpush.startSmartWallAd();
				}
			}
			// Resets the two-press exit so the next back press only warns again.
			showMoreAppsCount = 0;
			Intent galleryIntent = new Intent(LadyLinesActivity.this, GalleryActivity.class);
			galleryIntent.putExtra(Extra.IMAGE_POSITION, position);
			// The clicked position goes in as both the image position and the series start, along
			// with the same album-0 list the grid shows.
			galleryIntent.putExtra(Extra.BEGIN_SERIES, position);
			galleryIntent.putExtra(Extra.IMAGES, js.getAllFoto(0));
			startActivity(galleryIntent);
		}
	});

}

public class ImageAdapter extends BaseAdapter {
	private Context context;
    public ImageAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getCount() { return imageUrls.length; }
    @Override
    public Object getItem(int position) { return null; }
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        // Reuses a recycled row view when the grid supplies one, inflating only when none is
        // given.
        if (convertView == null) 
        {
            gridView = inflater.inflate(R.layout.item_grid_image, null);        } 
        else 
        { gridView = convertView; }
        final ImageView imageView = (ImageView) gridView.findViewById(R.id.image);
        // Loads the URL at this position with the shared options and fades the image in once the
        // bitmap arrives.
        imageLoader.displayImage(imageUrls[position], imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Animation anim = AnimationUtils.loadAnimation(LadyLinesActivity.this, R.anim.fade_in);
				imageView.setAnimation(anim);
				anim.start();
			}
		});
        return gridView;
    }
}


public boolean isOnline() {
    boolean result = false;
    ConnectivityManager cm =
        (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    if (netInfo != null && netInfo.isConnected()) {
        result = true;
        Log.v("status", "ONLINE");	
       // count_start counts earlier launches, so the prompt comes on the 2nd, 7th, 12th launch and
       // so on, only while online and until the user accepts it.
       if ((count_start%5 == 1) && (showRateDialog)) {
    	   showDialog(DIALOG_RATEAPP);
        }
    }
    else
    {result = false;
    Log.v("status", "OFFLINE");	}
return result;
}

/**
 * Builds the two prompts by id for showDialog, each with one listener for both of its buttons;
 * other ids go to the superclass.
 */
protected Dialog onCreateDialog(int id){
	Dialog dialog;
	if (id == DIALOG_RATEAPP) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.title_rate);
		adb.setMessage(R.string.text_rate);
		adb.setIcon(R.drawable.ic_launcher);
		adb.setNegativeButton(R.string.no_rate, ClickRateAppListener);
		adb.setPositiveButton(R.string.yes_rate, ClickRateAppListener);
		dialog = adb.create();
	} else if (id == DIALOG_SHOWBESTCOMICS) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.title_showbestcomics);
		adb.setMessage(R.string.text_showbestcomics);
		adb.setIcon(R.drawable.ic_launcher);
		adb.setNegativeButton(R.string.no_showbestcomics, ClickBestComicsListener);
		adb.setPositiveButton(R.string.yes_showbestcomics, ClickBestComicsListener);
		dialog = adb.create();
	} else {
		dialog = super.onCreateDialog(id);
	}
	return dialog;
}

DialogInterface.OnClickListener ClickRateAppListener = new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
			// Accepting stores the flag as false so later launches skip the prompt; declining
			// changes nothing, so it returns on a later qualifying launch.
			ed=sPref.edit();
			ed.putBoolean(SHOW_RATE_DIALOG, false);
			ed.commit();
	        startActivity(intent);
			break;
		case Dialog.BUTTON_NEGATIVE:
			//Если нажата отупля то выйдет и ничего не сделает
			break;
	}}};

DialogInterface.OnClickListener ClickBestComicsListener = new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			//Если пользователь согласится, то будет перенаправлен в GooglePlay
			ed=sPref.edit();
			ed.putBoolean(SHOW_BESTCOMICS_DIALOG, false);
			ed.commit();
			// Clears the in-memory flag too, so later back presses in this session skip the prompt
			// as well.
			showBestComics=false;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fleska.soft.comics"));
	        startActivity(intent);
			break;
		case Dialog.BUTTON_NEGATIVE:
			//Если нажата отупля то выйдет и ничего не сделает
			break;
	}}};

private void CopyAssets() {
	AssetManager assetManager = getAssets();
	String[] files = null;
	    try {
	        // Lists only the asset root.
	        files = assetManager.list("");
	    } catch (IOException e) {
	        Log.e("tag", e.getMessage());
	    }
	    
	    
	      for(String filename : files) {
	            InputStream in = null;
	            OutputStream out = null;
	            
	            try {
	                in = assetManager.open(filename);
	                // Each copy overwrites the file of the same name in the files directory on
	                // every launch.
	                out = new FileOutputStream(fileJSON+filename);
	                Log.v(log_tag, fileJSON+filename);
	                copyFile(in, out);
	                in.close();
	                out.flush();
	                out.close();
	                in = null;
	                // Nulling after a successful close keeps the finally block from closing them
	                // twice; after a failure it closes whatever is still open.
	                out = null;
	            } catch(Exception e) {
	                // A failure on one file is logged and the loop moves on to the next.
	                Log.e("tag", e.getMessage());
	            } finally {
	                try { if (in != null) in.close(); } catch (IOException e) {}
	                try { if (out != null) out.close(); } catch (IOException e) {}
	            }
	      }
	      
}

private void copyFile(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int read;
    // Copies 1024-byte chunks until read returns -1; the caller opens and closes both streams.
    while((read = in.read(buffer)) != -1){
    	out.write(buffer, 0, read);
    }
}

private void openGallery(int selectedComics, int pagerPosition) {
	Intent galleryIntent = new Intent(this, GalleryActivity.class);
	galleryIntent.putExtra(Extra.IMAGE_POSITION, selectedComics);
	// Passes the selected album's full picture list and name, with pagerPosition as the start
	// index.
	galleryIntent.putExtra(Extra.IMAGES, js.getAllFoto(selectedComics));
	galleryIntent.putExtra(Extra.GIRLNAME, js.getName(selectedComics));
	galleryIntent.putExtra(Extra.BEGIN_SERIES, pagerPosition);
	startActivity(galleryIntent);
}
}
