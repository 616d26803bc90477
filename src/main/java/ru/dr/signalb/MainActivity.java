/*
 * A full-screen activity that plays a randomly chosen sound clip when an image is pressed, with a
 * toggle that decides whether lifting the finger cuts the clip short. The mediaPlayer field is
 * shared state: stopMp releases and nulls it, and every play path calls stopMp first, so at most
 * one player is held at a time. onCreate attaches a banner ad and starts loading an interstitial,
 * which each lifecycle callback then shows once it has loaded. One handler plays a fixed motor
 * clip and another opens a store page.
 */
package ru.dr.signalb;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends ActionBarActivity {
	private AdView adView;

	MediaPlayer mediaPlayer;
	String url = "market://details?id=ru.dr.signal";
	private  static String [] CONTENT;
	private InterstitialAd interstitial;
		
	// 2: the sound stops when the image is released, 1: it plays to the end
	int tonOff=1;
	int tonSi=1;
	
	int [] clips = {R.raw.s3, R.raw.s9, R.raw.s1, R.raw.s4, R.raw.s7,
			R.raw.s6, R.raw.s5, R.raw.s8, R.raw.s2, R.raw.s10 };
	
	 /**
	  * Clearing the field after release makes repeated calls, such as a release with no clip
	  * playing, fall through the null check and do nothing.
	  */
	 private void stopMp(){
		 if (mediaPlayer!=null) {
		 mediaPlayer.release();
	 	 mediaPlayer=null;
		 }
	 }

	 /**
	  * nextInt returns 0 to clips.length-1, so with ten entries any of the ten clips can play. The
	  * player is kept in the field so that stopMp can release it later.
	  */
	 private void playMp(){
		 Random rnd = new Random();
		 int posit=rnd.nextInt(clips.length);
		 mediaPlayer = MediaPlayer.create(this.getApplicationContext(), clips[posit]);
		 mediaPlayer.start();
	 }
	 
 	@Override  
	    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getSupportActionBar().hide();
        setContentView(R.layout.activity_main); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.AdMobADV);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		
		AdRequest adRequesti = new AdRequest.Builder().build();
		interstitial.loadAd(adRequesti);

		
		CONTENT =  getResources().getStringArray(R.array.sig_names);  
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		ToggleButton ton = (ToggleButton) findViewById(R.id.togTon);
		// The toggle only sets tonOff. Checked gives 2, so the touch handler stops the clip on
		// release. Unchecked gives 1, so the clip plays to its end.
		ton.setOnClickListener(new View.OnClickListener() {    
           @Override    
           public void onClick(View v) {     
               boolean on = ((ToggleButton) v).isChecked();     
               if (on) {   	   
            	   tonOff=2;
            	  
               } else {
            	   tonOff=1;
                 
               } 
          } 
		});
		
		imageView.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// A release stops the sound only in mode 2. A press always stops the current clip
				// and starts a new random one, so fast taps never overlap.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (tonOff == 2){
					stopMp();}
							
				}
				else if (event.getAction()==MotionEvent.ACTION_DOWN) {
					stopMp();
					playMp();
				}
    		    // Returning true takes the gesture, so ACTION_UP arrives here too.
    		    return true;
			}

			});
	}  
		
	 /**
	  * Stops any current clip before creating the motor player, so the single-player rule also
	  * holds here.
	  */
	 public void clicMoto(View v) {
		 stopMp();
		 mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.motor);
		 mediaPlayer.start();
	 }
	 
	public void clic(View v){
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setData(Uri.parse(url));
	    startActivity(i);  
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The player is released and the banner destroyed here, after the interstitial show
    	// attempt.
    	displayInterstitial();
    	stopMp();
    	adView.destroy();
    	finish();
    }

    @Override
    public void onRestart() {
    	super.onRestart();
    	displayInterstitial();
    }


    @Override
	protected void onPause() {
		super.onPause();
		displayInterstitial();
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		displayInterstitial();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		displayInterstitial();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		displayInterstitial();
	}


/**
 * Does nothing until the load started in onCreate has finished, so lifecycle calls made before
 * then skip the ad.
 */
public void displayInterstitial() {
    // If Ads are loaded, show Interstitial else show nothing.
    if (interstitial.isLoaded()) {
      interstitial.show();
    } 
 
}

}
