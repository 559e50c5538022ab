/*
 * Options screen with rate, feedback, settings, share and back buttons plus one native ad from the
 * Facebook Audience Network SDK. onCreate wires the buttons, starts a rotating loading image,
 * applies the skin and asks a NativeAdsManager for one ad. The manager's callbacks and the ad's
 * own callbacks all end in hideLoading, and onAdsLoaded renders the ad into adContainer. Rate and
 * feedback appear as managed dialogs through showDialog and onCreateDialog.
 */
package com.cyvelor.appslocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvelor.common.skins.SkinManager;
import com.cyvelor.common.util.CommonActions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;

public class OptionsActivity extends Activity implements View.OnClickListener, AdListener, NativeAdsManager.Listener
{
	private NativeAdsManager adsManager;
	LinearLayout adContainer;
	
	/**
	 * Does nothing if the layout has no loading image, so it can run from any of the ad callbacks,
	 * more than once.
	 */
	private void hideLoading()
	{
		View loadingImage = findViewById(R.id.loading_image);
		if (loadingImage != null)
		{
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies the skin's title bar, separators and text colour to the four buttons. It runs on
	 * create and again on every resume, so a changed skin shows on return.
	 */
	void applySkin()
	{
        SkinManager.applyTitleBar(this, R.id.title_bar, R.id.parent_layout, 1);
        
        SkinManager.applySeparator(this, R.id.options_button_sep, 1);
        SkinManager.applySeparator(this, R.id.share_button_sep, 1);
        SkinManager.applySeparator(this, R.id.feedback_button_sep, 1);
		int textColor = SkinManager.getTextColor(this, 1);
		Button button = (Button)findViewById(R.id.rate_button);
		button.setTextColor(textColor);
		button = (Button)findViewById(R.id.options_button);
		button.setTextColor(textColor);
		button = (Button)findViewById(R.id.feedback_button);
		button.setTextColor(textColor);
		button = (Button)findViewById(R.id.share_button);
		button.setTextColor(textColor);
	}
	
	@Override
	public void onAdClicked(Ad ad)
	{
	}

	@Override
	public void onAdError(AdError error)
	{
		hideLoading();
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		hideLoading();
	}	

	@Override
	public void onAdsLoaded()
	{
		// The first ad is fetched before the container is cleared; nNumber stops the loop after
		// one pass, so at most one ad is rendered.
		NativeAd ad = adsManager.nextNativeAd();
		hideLoading();
		adContainer.removeAllViews();
		// Attach the Native Ad to the Native Ad View and render its contents
        int nNumber = 0;
        while (ad != null && nNumber < 1)
        {
        	++nNumber;
        	// Each rendered ad reports back to this activity, so its own load or error also hides
        	// the loading image.
        	ad.setAdListener(this);
			NativeAdViewAttributes attrs = new NativeAdViewAttributes();
			int textColor = SkinManager.getTextColor(this, 1);
			attrs.setBackgroundColor(0xffffff);
			attrs.setTitleTextColor(textColor);
			attrs.setDescriptionTextColor(textColor);
			attrs.setButtonBorderColor(textColor);
			attrs.setButtonTextColor(textColor);
            // Uses the SDK's 300-height template, with the skin text colour on the title,
            // description and button.
            View adView = NativeAdView.render(this, ad, NativeAdView.Type.HEIGHT_300, attrs);
            adContainer.addView(adView);
            ad = adsManager.nextNativeAd();
        }    	
	}

	@Override
	public void onError(Ad ad, AdError error)
	{
		hideLoading();
	}	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.rate_button:
			// Ids 2 and 1 match the cases in onCreateDialog; showDialog builds each dialog once
			// there and reuses it afterwards.
			showDialog(2);
			break;		
		case R.id.feedback_button:
			showDialog(1);
			break;
		case R.id.options_button:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.back_btn:
			// Sets MainActivity.skipLockCheck before finishing, as the hardware back key does in
			// onKeyDown.
			MainActivity.skipLockCheck = true;
			finish();
			break;
		case R.id.share_button:
		    CommonActions.shareApp(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
        findViewById(R.id.rate_button).setOnClickListener(this);
        findViewById(R.id.options_button).setOnClickListener(this);
        findViewById(R.id.feedback_button).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        
        adContainer = (LinearLayout)findViewById(R.id.ad_container);
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_loading);
        rotateAnim.setInterpolator( new LinearInterpolator());
        View loadingImage = findViewById(R.id.loading_image);
        loadingImage.startAnimation(rotateAnim);
        
        applySkin();
		// Requests a single ad; the result arrives in onAdsLoaded or onAdError.
		adsManager = new NativeAdsManager(this, "YOUR_FACEBOOK_PLACEMENT_ID", 1);
	    adsManager.setListener(this);
	    adsManager.loadAds();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
        switch(id) 
        {
        case 1:
        	dialog = CommonActions.createFeedbackDialog(this);
            break;
        case 2:
        	dialog = CommonActions.createRateDialog(this);
        	break;
        default:
            // Unknown ids fall back to Activity's default, which returns null.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The flag is set but the key is still passed on, so back finishes the activity as
			// usual.
			MainActivity.skipLockCheck = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		applySkin();
	}
}
