/*
 * Shows a fixed description of the app in a text view and closes itself when OK is pressed,
 * reporting resume and pause to the Umeng analytics agent.
 */
package com.synomex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Info  extends Activity {
	TextView mTextView;
	String text_info;
	Button mButtonOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
        // The paragraphs are separated by embedded newlines, which the text view renders as line
        // breaks.
        text_info="Synomex is a one-of-a-kind app that allows you to send emoticon images consisting of multiple different animated/moving stick figure sex positions. \n"
        		+"\nThis app is truly hilarious with the animations and the facial expressions on each image. If you really want to put a smile on someone's face download this app and send out your first image today. \n"
        		+"You can send one to your wife, girlfriend, lover or just a friend and you are surely to make someone laugh or maybe even set up an exciting evening out. \n"
        		+"\nThey say a picture is worth 1000 words \"try it today\"";
		mTextView=(TextView) findViewById(R.id.textView_info);
        mTextView.setText(text_info);
        
        mButtonOk=(Button) findViewById(R.id.button_ok);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns the user to whichever screen started this one, such as
				// HomeScreen through its info button.
				finish();
			}
		});
	}

		@Override
		public void onResume() {
			super.onResume();
			// Paired with MobclickAgent.onPause so that analytics records the time spent on this
			// screen.
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
