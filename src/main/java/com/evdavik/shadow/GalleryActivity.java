/*
 * Shows one album as a swipeable pager of images, with a seek bar and a page number kept in step
 * with it. onCreate reads the URL list, title, entry index and first page from the intent extras
 * that GirlInfo.openGallery sets, and feeds the URLs to the inner adapter, which loads each page
 * and retries a failed load once with the .png variant. Page changes reach the seek bar through
 * the adapter's startUpdate, and releasing the seek bar moves the pager. The menu sets the current
 * page as wallpaper or saves it as a JPEG, and onStop stores the page reached under a per-entry
 * key that GirlInfo reads to resume.
 */
package com.evdavik.shadow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity is its own seek bar listener, registered in onCreate.
 */
public class GalleryActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	private ImageViewPager pager;
	/**
	 * Page URLs in page order; their count sets both the adapter size and the seek bar maximum.
	 */
	private String[] imageUrls;
	private DisplayImageOptions options;
	/**
	 * Start page from BEGIN_SERIES, read only in onCreate; later positions come from the pager
	 * itself.
	 */
	private int pagerPosition;

	String girlName;
	/**
	 * Used by the adapter's .png fallback to build the alternate URL.
	 */
	private JsonReader js;
	/**
	 * Preference file where onStop saves the page reached.
	 */
	SharedPreferences sPref;

	/** Menu items IDs */
	private final int MENU_WALLPAPER = 1;
	private final int MENU_SAVE = 2;
	private final int MENU_GROUP = 0;
	/**
	 * Entry index received as IMAGE_POSITION: the suffix of the LAST_COMICS key in onStop and the
	 * album that getfoto builds a page's .png variant from.
	 */
	int number_comics = 0;
	private SeekBar comicsline;
	private TextView textpage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);

		sPref = getSharedPreferences(Extra.GENERAL_PREF, MODE_PRIVATE);
		comicsline = (SeekBar) findViewById(R.id.comicsline);
		textpage = (TextView) findViewById(R.id.numberpage);
		js = JsonReader.getInstance();
		// Expects the extras that GirlInfo.openGallery puts in; a launch with no extras throws a
		// NullPointerException on the next line.
		Bundle bundle = getIntent().getExtras();
		imageUrls = bundle.getStringArray(Extra.IMAGES);
		girlName = bundle.getString(Extra.GIRLNAME);
		// Defaults to 0 when absent, which makes onStop write under last_comics0.
		number_comics = bundle.getInt(Extra.IMAGE_POSITION, 0);
		// Zero-based page to open first.
		pagerPosition = bundle.getInt(Extra.BEGIN_SERIES, 0);

		// RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT lets the decoder
		// subsample by any integer factor to fit the view; both cut memory for full-screen pages.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_for_empty_url)
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		pager = (ImageViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(pagerPosition);
		setTitle(girlName);
		// progress is the zero-based page index
		comicsline.setMax(imageUrls.length - 1);
		comicsline.setProgress(pagerPosition);
		comicsline.setOnSeekBarChangeListener(this);
		// The label is one-based: with BEGIN_SERIES 3 the seek bar sits at 3 and the label reads
		// 4; ten URLs give a seek bar maximum of 9.
		textpage.setText(String.valueOf(pagerPosition + 1));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items share group 0 and order 0, so they keep insertion order.
		menu.add(MENU_GROUP, MENU_WALLPAPER, 0, R.string.install_wallpaper);
		menu.add(MENU_GROUP, MENU_SAVE, 0, R.string.save_foto);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Loads the current page's URL again with no target view and sets the decoded bitmap as
	 * wallpaper in the callback; the page index is taken when the menu item is chosen.
	 */
	public void setwallpaper(View v) {
		final Context context = getBaseContext();
		imageLoader.loadImage(imageUrls[pager.getCurrentItem()],
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							// An IOException from setting the wallpaper is reported with a toast
							// and does not propagate.
							context.setWallpaper(loadedImage);
							Toast.makeText(context, getText(R.string.success),
									Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(context, getText(R.string.ioexception),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reloads the current page and writes it as a quality-100 JPEG into the public Pictures
	 * directory.
	 */
	public void savefoto(View v) {
		final Context context = getBaseContext();
		imageLoader.loadImage(imageUrls[pager.getCurrentItem()],
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							// Built from the entry name plus the pager's index at the moment
							// loading completes: name X at index 3 gives Pictures/X3.jpg, and
							// saving that page again overwrites the file.
							String Path = Environment
									.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_PICTURES)
									+ "/"
									+ girlName
									+ pager.getCurrentItem()
									+ ".jpg";
							Log.v(log_tag, Path);

							// A missing or unwritable Pictures directory surfaces as
							// FileNotFoundException, which gets its own toast.
							FileOutputStream fos = new FileOutputStream(Path);
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();

							Toast.makeText(context, getText(R.string.saved) + Path,
									Toast.LENGTH_SHORT).show();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(context, getText(R.string.filenotfound),
									Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(context, getText(R.string.ioexception),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unmatched IDs go straight to the superclass; MENU_SAVE is the last case, so it needs no
		// break.
		switch (item.getItemId()) {
		case MENU_WALLPAPER:
			Log.i(log_tag, "Click Install Wallpaper");
			setwallpaper(getCurrentFocus());
			break;
		case MENU_SAVE:
			savefoto(getCurrentFocus());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		// Stops the loader's queued and running tasks so page loads stop while the screen is
		// hidden.
		imageLoader.stop();
		SharedPreferences.Editor ed = sPref.edit();
		// Example: entry 2 left at page index 5 stores last_comics2 = 5, and GirlInfo.goView later
		// reopens it at index 5, shown as page 6.
		ed.putInt(Extra.LAST_COMICS + number_comics, pager.getCurrentItem());
		// commit writes synchronously and returns only once the value is stored.
		ed.commit();
		super.onStop();
	}

	
	/**
	 * Uses the View-based PagerAdapter callbacks; each page is inflated on demand and its root
	 * layout serves as the page key.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		/**
		 * object is the layout that instantiateItem returned, so it can be removed from the pager
		 * directly.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		/**
		 * Inflates one page, starts its image load through a two-stage listener chain and adds the
		 * layout to the pager, returning it as the key.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			// The layout's image view must be a TouchImageView or this cast fails.
			final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// One-based page number for the fallback URL: position 0 asks getfoto for page 1.
			final int pos = position + 1;

			// Second-stage listener used only for the .png retry: every failure here ends with a
			// toast and the delete icon, so a page is retried at most once.
			final ImageLoadingListener ill2 = new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Only these three types set a message; any other type leaves it null.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
					}
					Toast.makeText(GalleryActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					// Fades the page in once its bitmap arrives.
					Animation anim = AnimationUtils.loadAnimation(GalleryActivity.this, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};

			// on I/O error, retry with the .png variant of the image
			ImageLoadingListener ill = new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						// Same page and ImageView, rebuilt as .png for entry number_comics and
						// watched by ill2, so a second failure cannot start another retry.
						imageLoader.displayImage(js.getfoto(number_comics,
								pos, ".png"), imageView, options, ill2);
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						Toast.makeText(GalleryActivity.this, message,
								Toast.LENGTH_SHORT).show();
						break;
					case UNKNOWN:
						message = "Unknown error";
						Toast.makeText(GalleryActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
					// Runs for every failure type, including right after the retry is queued, so
					// the delete icon and hidden spinner show until ill2's callbacks take over.
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(GalleryActivity.this, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};

			// First attempt uses the URL passed in; ill decides whether to retry.
			imageLoader.displayImage(images[position], imageView, options, ill);

			((ViewPager) view).addView(imageLayout, 0);

			return imageLayout;
		}

		/**
		 * Matches instantiateItem, which returns the page view itself as its key.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No adapter state is saved, so restoreState has nothing to read.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Runs as the pager begins updating its pages; it copies the current item into the seek
		 * bar and label, and setProgress also fires onProgressChanged, which writes the same label
		 * again.
		 */
		@Override
		public void startUpdate(View container) {
			comicsline.setProgress(pager.getCurrentItem());
			textpage.setText(String.valueOf(pager.getCurrentItem() + 1));
		}
	}

	/**
	 * Fires for user drags and for setProgress calls alike, so the label follows the thumb while
	 * dragging without moving the pager.
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		textpage.setText(String.valueOf(seekbar.getProgress() + 1));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	/**
	 * The pager moves only when the thumb is released: releasing at progress 7 opens index 7,
	 * labelled 8, after which startUpdate re-syncs the bar.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		pager.setCurrentItem(seekbar.getProgress());
	}

}
