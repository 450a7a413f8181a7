package gruv.romeo.romeo_eng;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the site named on the About screen in a browser.
 */
class VisitSiteClickListener implements View.OnClickListener {

	final About about;

	VisitSiteClickListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://sample-studio.example")));
	}

}
