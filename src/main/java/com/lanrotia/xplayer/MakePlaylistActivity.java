/*
 * Screen that asks for a playlist name. It sizes its window to full width and content height,
 * raises the keyboard on the text field, and on Create returns the typed text to the caller as
 * EXTRA_ALBUM_TITLE with RESULT_OK. Cancel finishes without setting a result, and an empty name
 * only shows a toast.
 */
package com.lanrotia.xplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

	public static final String TAG = "CreatePlaylistActivity";

	private TextView mPrompt;
	private EditText mPlaylist;
	private Button mSaveButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The volume keys adjust the music stream while this screen has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_playlist);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// get views
		mPrompt = findViewById(R.id.prompt);
		mPlaylist = findViewById(R.id.playlist);
		
		// The 200 ms delay gives the field time to be attached and focusable; calling
		// showSoftInput right away may be ignored.
		mPlaylist.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mPlaylist, 0);
					}
				}, 200);

		mSaveButton = findViewById(R.id.create);
		mSaveButton.setOnClickListener(mOpenClicked);
		Button cancelButton = findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String prompt = MakePlaylistActivity.this.getString(R.string.create_playlist);
		// The resource is used as a format string and is given one empty argument.
		prompt = String.format(prompt, "");
		mPrompt.setText(prompt);

	}

	
	private OnClickListener mOpenClicked = new OnClickListener() {

		public void onClick(View v) {
			String album_title_string = mPlaylist.getText().toString();

			// A name made only of spaces passes, because the length is checked without trimming.
			if (album_title_string != null && album_title_string.length() > 0) {

				MakePlaylistActivity.this.setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", album_title_string));
				finish();

			} else {
				Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
			}
		}
	};

}
