/*
 * Shows a title above a VideoView and starts playback as soon as the activity is created. A local
 * file path in the intent takes precedence, and the title is then the file's name; otherwise the
 * network url is played under the title passed with it.
 */
package com.elnotro.koudai.playonline;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnotro.koudai.R;
import com.elnotro.koudai.activity.BaseActivity;

import java.io.File;

/**
 * Plays the stream of the extra "url" titled by "video_name_vote", or the local file of the extra
 * "your_video_path".
 */
public class VideoPlayerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		TextView title = (TextView) findViewById(R.id.video_title);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		// Attaching a MediaController gives the user pause, seek and resume controls over the
		// view.
		videoView.setMediaController(new MediaController(this));
		String path = getIntent().getStringExtra("your_video_path");
		// A local path always wins, even when a url extra is also present.
		if (path != null) {
			title.setText(new File(path).getName());
			videoView.setVideoPath(path);
		} else {
			title.setText(getIntent().getStringExtra("video_name_vote"));
			// Uri.parse needs a non-null string, so the url extra must be present whenever no
			// local path is passed.
			videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		}
		videoView.requestFocus();
		// start can be called before preparing finishes; VideoView begins playback once the source
		// is ready.
		videoView.start();
	}
}
