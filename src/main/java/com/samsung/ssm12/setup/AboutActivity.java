package com.samsung.ssm12.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.samsung.ssm12.R;
import com.samsung.ssm12.TheApp;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		TheApp.attach(this);

		((TextView) findViewById(R.id.left_text)).setText(R.string.About);

		TextView version = (TextView) findViewById(R.id.tvVersion);
		TextView createDate = (TextView) findViewById(R.id.tvCreateDate);
		TextView copyright = (TextView) findViewById(R.id.tvCopyright);
		
		// Each label is built as a resource title, a " : " separator, then the value, so all three
		// read the same way.
		version.setText(getString(R.string.Version) + " : " + getString(R.string.Version_num));
		
		createDate.setText(getString(R.string.Created_Date) + " : " + TheApp.getCreatedDate(this));
		
		copyright.setText(getString(R.string.Copyright) + " : " + getString(R.string.Techwin));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity closes it, whether it is a down or a move.
		// Returning true marks the event as consumed.
		finish();
		return true;
	}
}
