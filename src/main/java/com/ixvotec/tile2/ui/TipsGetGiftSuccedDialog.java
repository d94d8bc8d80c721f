/*
 * Short-lived reward popup that runs as its own Activity. showTipsGetSuccedDialog launches it only
 * for reward type 1 or 2 with a count of at least 1, passing both values as extras. onCreate shows
 * a fixed title, a diamond icon for type 1 and a music-note icon otherwise, and " x count" in the
 * condensed font. The popup finishes itself after 3000 ms, and any touch or key event closes it
 * sooner.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvotec.tiles2.R;

public class TipsGetGiftSuccedDialog extends Activity {
	
	private TextView titleView;
	private TextView rewardView;
	/**
	 * Extra keys written by showTipsGetSuccedDialog and read back in onCreate.
	 */
	public static final String COUNT_REWARDES = "count_rewardes";
	public static final String TYPE_REWARDES = "type_rewardes";
	public static final String SONG_NAME = "song_name";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		Typeface typeCondensed = Typeface.createFromAsset(getAssets(), "fonts/Futura condensed.ttf");
				
		setContentView(R.layout.tipsgetgift_dialog);
		titleView = findViewById(R.id.tipsgetgift_dialog_tvtop);
		rewardView = findViewById(R.id.tipsgetgift_dialog_tvbottom);
		titleView.setText(getResources().getString(R.string.installsuccess));
		
		// The -1 defaults appear only when the popup is launched some other way; any type other
		// than 1, including -1, gets the music-note icon.
		int typeRewards = getIntent().getIntExtra(TYPE_REWARDES, -1);
		int countRewards = getIntent().getIntExtra(COUNT_REWARDES, -1);
		
		if(typeRewards==1){
			rewardView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.diamond), null, null, null);
		}else{
			rewardView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.musicnote), null, null, null);
		}
		// For example, a count of 5 shows " x 5" beside the icon.
		rewardView.setText(" x " + countRewards);
		
		if(typeCondensed!=null){
			rewardView.setTypeface(typeCondensed);
			titleView.setTypeface(typeCondensed);
		}
		
		this.setFinishOnTouchOutside(true);
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	// The check avoids a second finish when a touch or key has already closed the
            	// popup.
            	if(!isFinishing()){
            		finish();
            	}
            }
        }, 3000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity closes it, not only touches outside the window.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event, press or release of any key, closes the popup before normal dispatch.
		finish();
		return super.dispatchKeyEvent(event);
	}
	
	
    /**
	 * 显示获得奖励提示
	 * 参数1：Context
	 * 参数2：奖励数量，小于1时不显示
	 * 参数3：奖励种类，只接受1或2
	 * **/
	
	public static void showTipsGetSuccedDialog(Context ctx, int count, int eType){
		// Any other type, or a count below 1 such as 0, returns without launching anything.
		if( (eType==1 || eType==2) && count>=1 )
		{
			Intent intent = new Intent();
	        intent.setClass(ctx, TipsGetGiftSuccedDialog.class);
	        intent.putExtra(TipsGetGiftSuccedDialog.COUNT_REWARDES, count);
	        intent.putExtra(TipsGetGiftSuccedDialog.TYPE_REWARDES, eType);
	      	//当不是Activity时，需要设置flag
	    	if (!(ctx instanceof Activity)) {
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
	      	
	        ctx.startActivity(intent);
		}
	}
	
	
}
