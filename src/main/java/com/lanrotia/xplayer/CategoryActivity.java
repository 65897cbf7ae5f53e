/*
 * Shows the media of one category. It reads a Track from the starting intent, shows the track's
 * name as the title, and loads a MediaByCategory fragment built from the track's id. Tapping the
 * title image closes the screen.
 */
package com.lanrotia.xplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotia.xplayer.fragment.MediaByCategory;
import com.lanrotia.xplayer.model.Track;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private ImageView mTitleImage;
	private Track mTrack;
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_new_window);
		
		mIntent = getIntent();
		// The caller must put a Track under EXTRA_TRACK, because its name and id are used below
		// without a null check.
		mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
		
		mTitle = findViewById(R.id.title);
		mTitleImage = findViewById(R.id.titleImage);
		mTitleImage.setOnClickListener(this);
		
		mTitle.setText(mTrack.getName());
		
		changePage(MediaByCategory.newInstance(mTrack.getId()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleImage:
			finish();
			break;

		}
	}
	
	
	/**
	 * Places the fragment in R.id.main instead of the base class's R.id.container.
	 */
	@Override
	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
		}
	}

}
