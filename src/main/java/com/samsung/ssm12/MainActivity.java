/*
 * Hosts the Live group and the Setup screen in one window. onCreate wires both buttons and shows
 * Live first. Each click runs show(), which starts or resumes the embedded activity under a fixed
 * id and swaps its window into Main_Content.
 */
package com.samsung.ssm12;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.ssm12.live.LiveActivityGroup;
import com.samsung.ssm12.setup.SetupPreferenceActivity;

/**
 * The screen after login: holds the Live group and Setup, one at a time, switched by the two
 * buttons. Setup's logout finishes it, which returns to login.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Registers this as the screen in front, so a failed keep-alive starts login from here.
		TheApp.attach(this);
		findViewById(R.id.Live_Button).setOnClickListener(this);
		findViewById(R.id.Setup_Button).setOnClickListener(this);
		show("live", LiveActivityGroup.class);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Setup_Button) {
			show("setup", SetupPreferenceActivity.class);
		} else {
			show("live", LiveActivityGroup.class);
		}
	}

	private void show(String id, Class<?> screen) {
		// The local activity manager resumes an activity already started under the same id with an
		// equal intent rather than creating it again.
		View view = getLocalActivityManager().startActivity(id, new Intent(this, screen)).getDecorView();
		ViewGroup content = (ViewGroup) findViewById(R.id.Main_Content);
		content.removeAllViews();
		// A resumed window may still be attached to its previous container, and adding a view that
		// has a parent throws, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		content.addView(view);
	}
}
