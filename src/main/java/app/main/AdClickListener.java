/*
 * Click handler that opens one of two fixed web addresses through an ACTION_VIEW intent, choosing
 * by the clicked view's string tag.
 */
package app.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renravik.hhv.MainActivity;

public class AdClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public AdClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = null;
		// Tag "1", which AdLoadCallback sets with the ad_hv image, opens the first address; "0" or
		// any other string opens the second.
		boolean hasAdTag = ((String) v.getTag()).equals("1");
		if (hasAdTag) {
			uri = Uri.parse("http://dictionary.example");
		} else {
			uri = Uri.parse("http://partner.example");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
}
