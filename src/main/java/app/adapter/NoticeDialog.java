/*
 * Shows one notice record, a Map, as HTML in a dialog with no title bar. The constructor wires the
 * web view, progress bar and checkbox. showNotice then stores the map and loads its title and
 * content. The web view stays hidden behind the progress bar until a page finishes loading. Tapped
 * tel: and http(s) links are passed to other apps, and changing the checkbox writes SHOW_YN back
 * to the notice's row through UserDbHelper. showNotice must run before the checkbox can be used,
 * because the listener reads the notice field that it sets.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import app.data.DbAccessBase;
import app.data.UserDbHelper;

import com.renravik.hhv.R;

import java.util.Map;

public class NoticeDialog extends Dialog {
	
	public WebView webView;
	public ProgressBar progressBar;
	public CheckBox dontShowCheck;
	/**
	 * Row of the notice on display. showNotice sets it, and the checkbox listener reads
	 * NOF_INFO_ID from it. It is null until showNotice runs.
	 */
	public Map notice;

	public NoticeDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nof);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		webView = (WebView) findViewById(R.id.webView1);
		dontShowCheck = (CheckBox) findViewById(R.id.ckNotSee);
		
		webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            	webView.setVisibility(View.VISIBLE);
            	progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            // Returns true when the link was handed to another app, so the web view does not
            // navigate. For example, "tel:123" opens the dialer. Any other scheme returns false
            // and loads inside the dialog.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    System.out.println("url called:::" + url);
                    Intent intent;
                    if (url.startsWith("tel:")) {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        context.startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Hidden until onPageFinished swaps the two views, so the user sees only the spinner while
		// the HTML loads.
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		dontShowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DbAccessBase dao = UserDbHelper.getInstance(context).notfDao;
				Map current = notice;
				ContentValues values = new ContentValues();
				// Checked stores 1 and unchecked stores 0, so unticking the box sets the flag
				// back.
				values.put("SHOW_YN", Integer.valueOf(isChecked ? 1 : 0));
				// The id value is joined straight into the where text, so update gets no selection
				// arguments.
				String where = "NOF_INFO_ID=" + current.get("NOF_INFO_ID");
				dao.db.update(dao.tableName, values, where, null);
			}
		});

	}

	public void showNotice(Map m) {
		try {
			notice = m;
			String title = (String) m.get("NOF_TITLE");
			String cnst = (String) m.get("NOF_CNST");
			// The title is wrapped in bold tags and followed by two line-break tags and the
			// content. Both values go in as raw HTML, unescaped.
			String html = "<b>" + title + "</b></br></br>" + cnst ;
			// Loaded with an empty base URL and an empty history URL, as UTF-8 HTML.
			webView.loadDataWithBaseURL("", html, "text/html",  "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
			this.dismiss();
		}
	}

}
