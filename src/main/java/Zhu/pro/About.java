package Zhu.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/** Shows the about text; a suggestion is sent by mail with the app name as subject. */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		findViewById(R.id.sendSuggest).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty mailto URI leaves the recipient to the mail app. ACTION_SENDTO with the
				// mailto scheme limits the choice to apps that handle mail.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				startActivity(i);
			}
		});
		findViewById(R.id.closeBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
