/*
 * Drives an interstitial ad, a banner ad and a horizontal promo list from string commands that
 * arrive through onLogMessage and dispatch. onCreate loads the string table and starts a
 * background request; on status 1 its reply becomes activePacker. initAds reads the asset
 * properties and creates the interstitial, the banner and defaultPacker, and getCurrentPacker
 * prefers the network packer. Plain commands pass the lastAdTime throttle in scheduleShow and
 * become handler message 0, which shows the interstitial or falls back to packer.tryShowCached.
 * Visibility commands set bannerVisible or listVisible and run bannerTask or updateListTask on the
 * UI thread.
 */
package ads;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.formula.PromoController;

import app.telemetry.AnalyticsTracker;
import app.event.EventSource;
import util.ActivityEvent;
import app.graphics.StringTables;
import ui.UiModule;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class AdManager extends UiModule
{
	/**
	 * Milliseconds that must pass after lastAdTime before scheduleShow lets another command
	 * through.
	 */
	final static long  DELAY=5000;

	/**
	 * Set from table entry 2 by fetchAdConfig and null before that, so until then no command
	 * matches it in onLogMessage.
	 */
	public static String loadCommand;

	/**
	 * Set from table entry 1 by fetchAdConfig; a matching command opens the packer's next promo
	 * instead of an interstitial.
	 */
	public static String showCommand;

	/**
	 * Created in the constructor with no looper given, so its callback runs on the thread that
	 * built this object; what 0 asks for an interstitial, what 1 for the packer's dialog.
	 */
	private Handler handler;

	private Properties config;

	/**
	 * A command equal to this never leads to an interstitial, even when one is ready.
	 */
	private static String excludedId;

	/**
	 * Exponent of the retry delay after failed interstitial loads; it grows by one per failure and
	 * goes back to zero on the next successful load.
	 */
	private int loadRetryCount;

	/**
	 * Time in milliseconds of the last command let through by scheduleShow; zero lets the next
	 * command through at once.
	 */
	private long lastAdTime;

	/**
	 * Built from the network reply in fetchCallback; when set, it takes precedence over
	 * defaultPacker.
	 */
	private PromoController activePacker;

	private PromoController defaultPacker;

	private EventSource.EventListener fetchCallback;

	private MaxInterstitialAd interstitialAd;

	private MaxAdView bannerAd;
	private ViewGroup bannerContainer;
	/**
	 * The requested banner state, stored by dispatch and applied by updateBanner, setContainer and
	 * initAds, so it holds even when set before the banner exists.
	 */
	private boolean   bannerVisible;
	private int       screenWidth;

	private Runnable bannerTask;

	private ViewGroup listContainer;
	private boolean   listVisible;
	/**
	 * Set once buildList has configured the RecyclerView, so later calls add no second decoration
	 * or adapter.
	 */
	private boolean   listReady;

	private Runnable updateListTask;

	private MaxAdListener interstitialListener;

	private MaxAdViewAdListener bannerListener;

	/**
	 * The string table must be loaded before its entries are read, and the commands must be set
	 * before onLogMessage can match them. The request runs on its own thread, so the caller is not
	 * blocked.
	 */
	private void fetchAdConfig()
	{
		StringTables.load();
		excludedId = StringTables.values[3];
		showCommand = StringTables.values[1];
		loadCommand = StringTables.values[2];

		lastAdTime = System.currentTimeMillis();

		new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					lastAdTime = 0;

					final HashMap<String, String> params = new HashMap<String, String>();
					// The only request parameter, keyed by table entry 0, carries the storage
					// directory; the reply goes to fetchCallback.
					params.put(StringTables.values[0], entry.getStorageDir());
					EventSource.request("https://www.promo.example/api/ad.v2.php", params, fetchCallback, false);
				}
			}).start();
	}

	/**
	 * Returns early when there is no packer yet, the list is already built, or there is no
	 * container. It runs again on every updateListTask, so a packer that arrives late still gets
	 * its list.
	 */
	private void buildList()
	{
		PromoController packer=getCurrentPacker();

		if ((packer == null) || listReady || (listContainer == null)) { return; }

		try
		{
			final List<BannerItem> items=packer.getItems();
			// A null item list leaves listReady false, so the build is tried again later.
			if (items == null) { return; }
			screenWidth = entry.getResources().getDisplayMetrics().widthPixels;
			// The view passed to setOverlay must be a RecyclerView; any other view throws here,
			// and the exception is only printed.
			final RecyclerView          rv = (RecyclerView) listContainer;
			final ImageListAdapter      adapter = new ImageListAdapter(entry, items);
			final LinearLayoutManager   manager = new LinearLayoutManager(entry);

			manager.setOrientation(RecyclerView.HORIZONTAL);
			rv.setLayoutManager(manager);
			// Spacing is 16 pixels on screens at least 1920 pixels wide and 8 pixels otherwise, so
			// a 1080-pixel screen gets 8.
			rv.addItemDecoration(new SpacingDecoration((screenWidth >= 1920) ? 16 : 8));
			rv.setAdapter(adapter);
			rv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(rv.getContext(), R.anim.layout_banner));

			adapter.setClickListener(new ImageListAdapter.OnItemClickListener()
				{
					@Override
					public void onItemClick(View view, int index)
					{
						// Rejects positions outside the list before indexing items, such as -1
						// when the holder has no layout position.
						if ((packer != null) && (index > -1) && (index < items.size()))
						{packer.openUrl(items.get(index).getLink());}
					}
				});

			// Set only after every step above succeeds.
			listReady = true;
		}
		catch (Exception e)
		{e.printStackTrace();}
	}

	/**
	 * Needs the adapter that buildList set; it reloads every cell and replays the layout animation
	 * each time the list is shown.
	 */
	private void refreshList(RecyclerView list)
	{
		list.getAdapter().notifyDataSetChanged();
		list.scheduleLayoutAnimation();
	}

	private void scheduleShow(String cmd)
	{
		// Example: with lastAdTime 10000 and now 14000 the gap is 4000, not above DELAY, so
		// nothing happens; at 15001 the gap is 5001 and the command is sent.
		if (System.currentTimeMillis() - lastAdTime > DELAY)
		{
			lastAdTime = System.currentTimeMillis();
			// Posting message 0 instead of calling directly makes the show run on the handler's
			// thread; the command travels in obj.
			final Message msg=handler.obtainMessage();
			msg.what = 0;
			msg.obj = cmd;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Shows the interstitial only when a command is given, the ad unit exists, the current packer
	 * exists and is enabled, and the command is not excludedId. If the ad is not ready or showAd
	 * throws, packer.tryShowCached runs instead.
	 */
	private void showInterstitialIfReady(String cmd)
	{
		if ((cmd == null) || (interstitialAd == null)) { return; }

		PromoController packer=getCurrentPacker();

		if ((packer == null) || !packer.isEnabled()) { return; }

		if (cmd.equals(excludedId)) { return; }

		try
		{
			if (interstitialAd.isReady())
			{
				interstitialAd.showAd();
				return;
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		packer.tryShowCached();
	}

	/**
	 * Auto refresh stops while the banner is hidden and restarts when it is shown; nothing happens
	 * before initAds has created the banner.
	 */
	private void updateBanner()
	{
		if (bannerAd != null)
		{
			// The container was hidden while no banner was to be seen.
			bannerContainer.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
			if (bannerVisible)
			{
				bannerAd.setVisibility(View.VISIBLE);
				bannerAd.startAutoRefresh();
			}
			else
			{
				bannerAd.setVisibility(View.GONE);
				bannerAd.stopAutoRefresh();
			}
		}
	}

	/**
	 * args[0] must be a Boolean. Table entry 7 sets the banner state and entry 8 the list state,
	 * and each is applied on the UI thread. Other commands are ignored, and the result is always
	 * null.
	 */
	@Override
	public Object dispatch(Object cmd, Object... args)
	{
		if (StringTables.values[7].equals(cmd))
		{
			bannerVisible = (Boolean) args[0];
			entry.runOnUiThread(bannerTask);
		}
		else if (StringTables.values[8].equals(cmd))
		{
			listVisible = (Boolean) args[0];
			entry.runOnUiThread(updateListTask);
		}
		return null;
	}

	/**
	 * Only the first container is kept, and it starts hidden. Later calls ignore their argument:
	 * they attach the banner to the stored container if it is still empty, or hide that container
	 * while no banner exists.
	 */
	@Override
	public void setContainer(LinearLayout ctnr)
	{
		if (bannerContainer == null)
		{
			bannerContainer = ctnr;
			bannerContainer.setVisibility(View.GONE);
		}
		else if (bannerAd != null)
		{
			if (bannerContainer.getChildCount() == 0)
			{
				bannerContainer.addView(bannerAd);
				bannerContainer.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
			}
		}
		else
		{bannerContainer.setVisibility(View.GONE);}
	}

	@Override
	public void setOverlay(ViewGroup list)
	{listContainer = list;}

	/**
	 * The load command posts message 1, so the dialog opens on the handler's thread. The show
	 * command opens the next promo at once. Anything else, excludedId included, goes through the
	 * throttle in scheduleShow, and null is ignored.
	 */
	@Override
	public void onLogMessage(String cmd)
	{
		if (cmd == null) { return; }

		if (cmd.equals(loadCommand)) { handler.sendEmptyMessage(1); }
		else if (cmd.equals(showCommand))
		{
			PromoController packer=getCurrentPacker();

			if (packer != null) { packer.openNext(); }
		}
		else
		{ scheduleShow(cmd); }
	}

	@Override
	public void onCreate()
	{
		fetchAdConfig();
	}

	/**
	 * Both packers are disposed before their fields are cleared, and the loaded properties are
	 * emptied.
	 */
	@Override
	public void dispose()
	{
		bannerContainer = null;

		if (config != null) { config.clear(); }

		config = null;
		fetchCallback = null;

		if (defaultPacker != null)
		{
			defaultPacker.dispose();
			defaultPacker = null;
		}

		if (activePacker != null)
		{
			activePacker.dispose();
			activePacker = null;
		}
	}

	@Override
	public void onBackPressed()
	{}

	@Override
	public void onDestroy()
	{}

	@Override
	public void onStop()
	{}

	@Override
	public void onPause()
	{}

	@Override
	public void onResume()
	{}

	@Override
	public void attach(Entry launcher)
	{super.attach(launcher);}

	/**
	 * Prefers the packer from the network reply and falls back to the asset one; null when neither
	 * exists.
	 */
	public PromoController getCurrentPacker()
	{return (activePacker == null) ? defaultPacker : activePacker;}

	@Override
	public String getTitle()
	{return StringTables.values[6];}

	/**
	 * Loads the asset properties. A property equal to table entry 5 leaves that unit off.
	 * setContainer must have run first, because both banner branches use the container. Any
	 * exception is printed, and units created before it are kept.
	 */
	public void initAds(AppLovinSdk sdk)
	{
		config = new Properties();
		Exception e=null;

		try
		{
			final InputStream fs=StringTables.openFileOrAsset("cutlery/", "tableware");
			config.load(fs);
			fs.close();

			final AnalyticsTracker tracker=(AnalyticsTracker) entry.getAnalytics();
			// This property must be present: a missing value throws on equals, which ends the
			// method before the banner and default packer are created.
			String s=config.getProperty(StringTables.values[59]);

			if (!s.equals(StringTables.values[5]))
			{
				interstitialAd = new MaxInterstitialAd(s, sdk, entry);
				interstitialAd.setListener(interstitialListener);
				interstitialAd.setRevenueListener(tracker);
				// Only the first load happens here; later loads come from the listener after a
				// hide, a failed display, or a backoff delay.
				interstitialAd.loadAd();
			}

			s = config.getProperty(StringTables.values[60]);
			if (s.equals(StringTables.values[5])) { bannerContainer.setVisibility(View.GONE); }
			else
			{
				bannerAd = new MaxAdView(s, sdk, entry);
				bannerAd.setListener(bannerListener);
				bannerAd.setRevenueListener(tracker);


				// The banner is 90 dp high on tablets and 50 dp on phones, converted to pixels; at
				// density 2.0 a phone banner is 100 pixels high.
				final boolean tablet=AppLovinSdkUtils.isTablet(entry);
				final int     height=AppLovinSdkUtils.dpToPx(entry, tablet ? 90 : 50);

				bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
				bannerAd.setBackgroundColor(Color.TRANSPARENT);

				bannerContainer.addView(bannerAd);
				// Applies any state that dispatch stored before the banner existed.
				bannerContainer.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);

				bannerAd.loadAd();
			}

			s = config.getProperty(StringTables.values[4]);
			// Unlike the two ad units, this property may be absent; null leaves defaultPacker
			// unset.
			if ((s != null) && !s.equals(StringTables.values[5]))
			{defaultPacker = new PromoController(this, entry, s);}
		}
		catch (Exception ex) { e = ex; }

		if (e != null) { e.printStackTrace(); }
	}

	@Override
	public void update(ActivityEvent evt, Object obj)
	{}

	public AdManager()
	{
		lastAdTime = 0;
		loadRetryCount = 0;
		listReady = listVisible = bannerVisible = false;

		activePacker = defaultPacker = null;
		config = null;
		fetchCallback = null;

		bannerContainer = listContainer = null;
		bannerAd = null;
		interstitialAd = null;
		// Message 0 carries a command in obj, and message 1 needs no data. Returning false lets
		// the Handler also run its own handleMessage.
		handler = new Handler(new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message message)
				{
					boolean ret=false;

					switch (message.what)
					{
						case 0:
							showInterstitialIfReady(message.obj.toString());
							break;

						case 1:
							{
								PromoController packer=getCurrentPacker();
								if (packer != null) { packer.showDialog(); }
							}
							break;
					}
					return ret;
				}
			});

		bannerTask = new Runnable()
			{
				@Override
				public void run()
				{updateBanner();}
			};

		updateListTask = new Runnable()
			{
				@Override
				public void run()
				{
					buildList();

					// Visibility changes only after a successful build; until then the container
					// keeps its current state.
					if (listReady && (listContainer != null))
					{
						if (listVisible)
						{
							listContainer.setVisibility(View.VISIBLE);
							refreshList(((RecyclerView) listContainer));
						}
						else
						{listContainer.setVisibility(View.GONE);}
					}
				}
			};

		fetchCallback = new EventSource.EventListener()
			{
				@Override
				public void onEvent(int stat, String str)
				{
					// Only status 1 builds a packer from the reply text and replaces any earlier
					// one; other statuses leave the current packer in place.
					if (stat == 1)
					{activePacker = new PromoController(AdManager.this, entry, str);}
				}
			};

		interstitialListener = new MaxAdListener()
			{
				// A failed display reloads at once, so a later command finds a ready ad.
				@Override
				public void onAdDisplayFailed(MaxAd ad, MaxError error)
				{interstitialAd.loadAd();}

				@Override
				public void onAdClicked(MaxAd ad)
				{}

				// Each hidden ad is followed by a load of the next one.
				@Override
				public void onAdHidden(MaxAd ad)
				{interstitialAd.loadAd();}

				@Override
				public void onAdLoadFailed(String adUnitId, MaxError error)
				{
					loadRetryCount++;

					// retry with exponential backoff
					final long seconds=TimeUnit.SECONDS.toMillis((long) Math.pow(2, loadRetryCount));

					// The no-argument Handler binds to the looper of the thread that delivers this
					// callback.
					new Handler().postDelayed(
						new Runnable()
						{
							@Override
							public void run()
							{interstitialAd.loadAd();}
						}, seconds);
				}

				@Override
				public void onAdLoaded(MaxAd ad)
				{
					loadRetryCount = 0;
				}

				@Override
				public void onAdDisplayed(MaxAd ad)
				{}
			};

		// Every banner event is ignored; showing, hiding and refresh are controlled only by
		// updateBanner.
		bannerListener = new MaxAdViewAdListener()
			{
				@Override
				public void onAdClicked(MaxAd ad)
				{}

				@Override
				public void onAdCollapsed(MaxAd ad)
				{}

				@Override
				public void onAdDisplayFailed(MaxAd ad, MaxError error)
				{}

				@Override
				public void onAdDisplayed(MaxAd ad)
				{}

				@Override
				public void onAdExpanded(MaxAd ad)
				{}

				@Override
				public void onAdHidden(MaxAd ad)
				{}

				@Override
				public void onAdLoadFailed(String adUnitId, MaxError error)
				{}

				@Override
				public void onAdLoaded(MaxAd ad)
				{}
			};
	}

	/**
	 * Gives each item spacing pixels on the left and right, 4 below and none above, so with
	 * spacing 8 neighbouring images sit 16 pixels apart.
	 */
	class SpacingDecoration extends RecyclerView.ItemDecoration
	{
		int spacing;

		public SpacingDecoration(int spacing)
		{
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			super.getItemOffsets(outRect, view, parent, state);
			outRect.top = 0;
			outRect.bottom = 4;
			outRect.left = outRect.right = spacing;
		}
	}
}
