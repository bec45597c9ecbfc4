/*
 * Demo of MyLetterView, a sliding letter index: each letter change is written into a floating
 * label. The label is shown while the view reports a touch and hidden 100 milliseconds after
 * release.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.MyLetterView;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

public class test__Fast_View_MyLetterView extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_myletterview);
		MyLetterView letterView=(MyLetterView) __.get(R.id.slideLetterView1);
		letterView.setLetterEvent(new MyLetterView.LetterEvent() {
			@Override
			public void SlideLetterChange(boolean isTouched, String Letter) {
				__.setText(R.id.float_letter, Letter);
                if(isTouched){
                	__.get(R.id.float_letter).setVisibility(View.VISIBLE);
                }else{
                    // A Handler created this way binds to the looper of the current thread; the
                    // short delay keeps the last letter visible briefly after release.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                        	__.get(R.id.float_letter).setVisibility(View.GONE);
                        };
                    }, 100);
                }
			}
		});
	}

	@Override
	protected void _OnResume() {
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}
