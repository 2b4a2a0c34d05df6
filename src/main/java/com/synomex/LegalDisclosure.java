/*
 * Presents an adult-content disclaimer with Accept and Refuse buttons and records the choice as
 * the LEGAL preference through UtilsMethod. Accepting saves YES, opens HomeScreen and finishes
 * this screen so that Back cannot return to it. Refusing saves NO and finishes without opening
 * anything else.
 */
package com.synomex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synomex.utils.UtilsMethod;
import com.umeng.analytics.MobclickAgent;

public class LegalDisclosure extends Activity implements View.OnClickListener
{
	Button mButtonAgree, mButtonRefuse;
	TextView mTextView;
	String text;
	SharedPreferences mPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal_disclosure_screen);
		
		// The text must be assigned before initialise runs, because initialise copies it into the
		// text view.
		text="Adult Services Disclaimer WARNING - \n"
				+"This area of the Synomex app contains nudity and sexuality, and is intended for a mature person. It is not to be accessed by anyone under the age of 18 (or the age of consent in the jurisdiction from which it is being accessed). \n"
				+"YOU MUST AGREE TO THE FOLLOWING BEFORE ENTERING!\n\n"
				+"I am over age 18 years old, and I have the legal right to possess adult material in my community.\n\n"
				+"I will not permit any person(s) under 18 years of age to have access to any of the materials contained in this app.\n\n"
				+"I am familiar with the rules governing the viewing or possession of sexually oriented materials as defined by my local jurisdiction.\n\n"
				+"I will exit from this app immediately if I am in any way offended by the sexual nature of any material.\n\n"
				+"I understand and agree to abide by the standards and laws of my community. By logging on and viewing any part of this app, I agree that I shall not hold the owners of the app or its employees responsible for any materials located on the app. \n"
				+"Click 'Accept' to indicate that you abide by these terms and wish to enter the Services section of the app. If you do not agree to these terms, click 'Refuse' to quit the app.";
		initialise();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so that analytics sees each visit.
		MobclickAgent.onResume(this);
	}
	private void initialise()
	{
		// The same activity handles both buttons; onClick tells them apart by view id.
		mButtonAgree=(Button) findViewById(R.id.button_agree);
		mButtonAgree.setOnClickListener(this);
		
		mButtonRefuse=(Button) findViewById(R.id.button_refuse);
		mButtonRefuse.setOnClickListener(this);
		
		mTextView=(TextView) findViewById(R.id.textView1);
		mTextView.setText(text);
		
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.button_agree:
			
			// YES is stored before HomeScreen starts, so any check of LEGAL made later already
			// sees the acceptance.
			UtilsMethod.saveStringSharedPreference("LEGAL","YES",LegalDisclosure.this);
			Intent intent = new Intent(LegalDisclosure.this,HomeScreen.class);
			startActivity(intent);
			// Finishing after starting HomeScreen takes this screen off the back stack.
			finish();
			break;
		case R.id.button_refuse:
			
			// NO is recorded and nothing else is launched, so the user leaves this screen.
			UtilsMethod.saveStringSharedPreference("LEGAL","NO",LegalDisclosure.this);
			finish();
			
			break;

		default:
			break;
		}
		
	}

}
