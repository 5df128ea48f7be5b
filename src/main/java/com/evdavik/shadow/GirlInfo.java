/*
 * Detail screen for one entry, picked by the index in IMAGE_POSITION: it shows the entry's
 * description, cover and name, and a horizontal Gallery with the first image of each chapter from
 * JsonReader. The page saved under LAST_COMICS plus that index picks the button label, and goView
 * reopens GalleryActivity at that page, while tapping a chapter opens it at the chapter's first
 * page. Both routes go through openGallery, which passes the entry index, all its image URLs, the
 * name and the start page, and records the entry in LAST_SHOW_COMICS.
 */
package com.evdavik.shadow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class GirlInfo extends BaseActivity {

	/**
	 * One first-image URL per chapter; its length is the Gallery's item count.
	 */
	private String[] imageUrls;
	private DisplayImageOptions options;
	private JsonReader js;
	ImageAdapter AlbumAdapter;
	Button btnStartView;
	SharedPreferences.Editor ed;
	SharedPreferences sPref;
	/**
	 * Entry index, reused as the LAST_COMICS key suffix and passed on so GalleryActivity saves
	 * under the same key.
	 */
	int selectedGirl = 0;

	int pagerPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.girlsinfo);
		js = JsonReader.getInstance();
		selectedGirl = getIntent().getIntExtra(Extra.IMAGE_POSITION, 0);
		imageUrls = js.getAllFirstFoto(selectedGirl);
		// showStubImage fills each cell while it loads; IN_SAMPLE_POWER_OF_2 subsamples only by 2,
		// 4, 8 and so on, which suits small cells.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.simple)
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().build();

		TextView nameGirl = (TextView) findViewById(R.id.nameGirl);
		// Lets a long description scroll inside the TextView.
		nameGirl.setMovementMethod(ScrollingMovementMethod.getInstance());
		ImageView avatar = (ImageView) findViewById(R.id.avatar);
		Gallery album = (Gallery) findViewById(R.id.album);
		btnStartView = (Button) findViewById(R.id.buttonGoView);
		nameGirl.setText(js.getDescr(selectedGirl));

		imageLoader.displayImage(js.getCoverAlbum(selectedGirl), avatar,
				options);
		setTitle(js.getName(selectedGirl));
		sPref = getSharedPreferences(Extra.GENERAL_PREF, MODE_PRIVATE);
		pagerPosition = sPref.getInt(Extra.LAST_COMICS + selectedGirl, 0);
		// A saved page 0 and no saved page both read as 0, so either shows the start label; any
		// other value, such as 5, shows the continue label.
		if (pagerPosition == 0)
			btnStartView.setText(R.string.startView);
		else
			btnStartView.setText(R.string.continueView);

		AlbumAdapter = new ImageAdapter(this);
		album.setAdapter(AlbumAdapter);
		album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The Gallery position is the chapter index; getBeginSeries maps it to the
				// zero-based page where that chapter starts in the full album.
				openGallery(js.getBeginSeries(selectedGirl, position));
			}
		});
	}

	/**
	 * The parameter shadows the field of the same name; IMAGE_POSITION carries the entry index,
	 * not a page, and LAST_SHOW_COMICS is committed before the new screen starts.
	 */
	private void openGallery(int pagerPosition) {
		Intent galleryIntent = new Intent(this, GalleryActivity.class);
		galleryIntent.putExtra(Extra.IMAGE_POSITION, selectedGirl);
		galleryIntent.putExtra(Extra.IMAGES, js.getAllFoto(selectedGirl));
		galleryIntent.putExtra(Extra.GIRLNAME, js.getName(selectedGirl));
		galleryIntent.putExtra(Extra.BEGIN_SERIES, pagerPosition);
		ed = sPref.edit();
		ed.putInt(Extra.LAST_SHOW_COMICS, selectedGirl);
		ed.commit();
		startActivity(galleryIntent);
	}

	public void goView(View v) {
		// Reread instead of reusing the value from onCreate, because GalleryActivity's onStop may
		// have saved a newer page since then.
		pagerPosition = sPref.getInt(Extra.LAST_COMICS + selectedGirl, 0);
		openGallery(pagerPosition);
	}

	/**
	 * Feeds the chapter thumbnails to the Gallery, one cell per chapter image URL.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View gridView;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses a recycled cell when offered; its label and image are overwritten below.
			if (convertView == null) {
				gridView = inflater.inflate(R.layout.item_grid_fullimage, null);
			} else {
				gridView = convertView;
			}
			final ImageView imageView = (ImageView) gridView
					.findViewById(R.id.image);
			TextView textView = (TextView) gridView
					.findViewById(R.id.album_name);
			// One-based chapter label: position 0 shows the string followed by 1.
			textView.setText(getString(R.string.glava) + " " + (position + 1));
			// Each completed load fades its thumbnail in.
			imageLoader.displayImage(imageUrls[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Animation anim = AnimationUtils.loadAnimation(
									GirlInfo.this, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();

						}
					});
			return gridView;
		}
	}

}
