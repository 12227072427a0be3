/*
 * Gathers static helpers for a dictionary app: turning numbered pinyin into clickable tone-marked
 * spans, playing syllable audio from local storage or a remote server, reading and writing
 * activity preferences, switching locale, sending share and store intents, and showing info
 * dialogs. Pronunciation first builds a remote file URL from the label. It then searches cached
 * storage roots for a local file with the same name, and streams from the server only after an
 * HTTP status check returns 200. The storage roots are computed once into a shared static array.
 * getPreference and putPreference both cast the context to Activity and use that activity's
 * private preferences.
 */
package app.dict.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.fenmelia.FenmeLiaData;

import com.renravik.hhv.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

public class FenmeLiaUtils {
	public static Typeface typeface;
	/**
	 * Storage roots searched for local audio; null until the first pronunciation lookup fills it,
	 * then reused by every later call.
	 */
	public static String[] storageDirs;
	public static final Pattern SLASH_PATTERN = Pattern.compile("/");

	/**
	 * Logs the message at error level and shows it in a dialog whose OK button only dismisses it,
	 * since no listener is set.
	 */
	public static void showErrorDialog(Context context, String message) {
		Log.e("HHV", "**** TrivialDrive Error: " + message);
		String msg = "Error: " + message;
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(msg);
		bld.setNeutralButton("OK", null);
		Log.d("HHV", "Showing alert dialog: " + msg);
		bld.create().show();
	}

	/**
	 * Build list of clickable word span, with pinyin tone numbers shown as tone marks
	 */
	public static SpannableStringBuilder buildClickableWords(String text, View.OnClickListener listener, String split) {
		// Splits text on the regex split, trims each piece and skips empty ones. Each remaining
		// piece becomes one span whose visible text has tone digits turned into marks, and two
		// spaces follow every word. For example, ni3hao3 marks the i and the a and drops both
		// digits.
		SpannableStringBuilder result = new SpannableStringBuilder();
		String[] list = text.split(split);
		for (int i = 0; i < list.length; i++) {
			String spanStr = list[i].trim();
			if (spanStr.length() > 0) {
				String visibleStr;
				int len = spanStr.length();
				if (len > 0) {
					String pinyin;
					// Only a piece with a colon after its first character gets u: replaced by ü;
					// len is updated because each replacement shortens the text by one.
					if (spanStr.indexOf(':') > 0) {
						pinyin = spanStr.replaceAll("u:", "\u00fc");
						len = pinyin.length();
					} else {
						pinyin = spanStr;
					}
					char[] chars = pinyin.toCharArray();
					for (int pos = 0; pos < len; pos++) {
						int tone = chars[pos];
						// Digits 1 to 5 are tone markers for the syllable ending just before them;
						// other characters, including 0 and 6 to 9, stay as they are.
						if (tone >= '1' && tone <= '5') {
							// Find the vowel that carries the tone mark
							int vowelPos = pos - 1;
							int firstVowel = -1;
							int oPos = -1;
							int seen = 0;
							// Scans left from the digit. Consonants after the vowel group are
							// skipped, an a or e wins at once, and in an o/u pair (either order)
							// the o wins; otherwise the rightmost vowel found is used. Traces:
							// han4 skips n and stops on a; guo2 sees o then u and goes back to o;
							// liu2 records u first, then hits l, so u is marked. A '_' left by an
							// earlier syllable, or any non-letter, ends the scan.
							while (true) {
								if (vowelPos >= 0) {
									char c = chars[vowelPos];
									if ("aeiou\u00fc".indexOf(c) >= 0) {
										if (firstVowel < 0) {
											firstVowel = vowelPos;
										}
										if (c == 'a' || c == 'e') {
											break;
										}
										if (c == 'o') {
											seen |= 1;
											if (seen == 3) {
												break;
											}
											oPos = vowelPos;
										} else if (c == 'u') {
											seen |= 2;
											if (seen == 3) {
												vowelPos = oPos;
												break;
											}
										}
										vowelPos--;
										continue;
									}
									if (Character.isLetter(c) && firstVowel < 0) {
										vowelPos--;
										continue;
									}
								}
								// Reached when the scan runs off the start or hits a non-vowel
								// after a vowel; with no vowel found this is -1 and the digit
								// stays in the text.
								vowelPos = firstVowel;
								break;
							}
							if (vowelPos >= 0) {
								// Tone 5 is neutral: only the digit is removed
								if (tone != '5') {
									int vowelIndex = "aeiou\u00fc".indexOf(chars[vowelPos]);
									if (vowelIndex >= 0) {
										// This maps tones 1 to 4 to columns 0 to 3 of TONE_MARKS.
										tone -= '1';
										chars[vowelPos] = FenmeLiaData.TONE_MARKS[vowelIndex][tone];
									}
								}
								// Marks the digit for removal; the '_' also acts as the left
								// boundary for the next syllable's scan.
								chars[pos] = '_';
							}
						}
					}
					StringBuffer buffer = new StringBuffer();
					for (int pos = 0; pos < len; pos++) {
						char c = chars[pos];
						// Drops every '_', including any that were already in the input.
						if (c != '_') {
							buffer.append(c);
						}
					}
					visibleStr = buffer.toString();
				} else {
					visibleStr = spanStr;
				}
				// The span is built with the unmodified piece, digits included, while only the
				// display text carries tone marks.
				CharClickSpan span = new CharClickSpan(listener, spanStr);
				SpannableString spannable = SpannableString.valueOf(visibleStr);
				spannable.setSpan(span, 0, visibleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				result.append(spannable);
				result.append("  ");
			}
		}
		return result;
	}
	
	/**
	 * Play pronunciation with pinyin code such as 'han4'
	 */
	public static void playPronunciation(Object label) {
		if(label == null) {
			return;
		}
		// Accepts any object; its trimmed string form is the pinyin label, and null or blank input
		// returns without playing.
		label = label.toString().trim();
		if(label.equals("")){
			return;
		}
		String url = null;
		int len = ((String)label).length();
		int returnStatusCode = -1;
		if(len == 0) {
			return;
		}

		// Neutral tone: lu:0 -> luu0, han -> han0
		char tonePinyin = ((String) label).charAt(len-1);
		if (tonePinyin == '0' || tonePinyin == '5') {
			label = ((String) label).substring(0, len - 1);
			tonePinyin = 'A';
		}
		// Digits 1 to 4 sort below 'A' and are kept. A final letter means there is no tone digit,
		// so 0 is appended (han becomes han0). Setting 'A' above sends 0 and 5 here as well, so
		// lu:5 ends as lu:0.
		if(tonePinyin >= 'A'){ // tone = 0
			label = ((String) label) + "0";
		}

		// u: becomes uu in the file name, so lu:0 requests luu0.mp3.
		url = new StringBuilder("http://www.zdic.net/p/mp3/")
				.append(((String)label).replace("u:", "uu"))
				.append(".mp3").toString();
				
		if (url != null) {
			int start = url.lastIndexOf("/");
			int end = url.length();
			File soundFile = null;
			// The local file name is the last URL segment, such as han4.mp3, looked up under a
			// fixed subfolder of each storage root.
			String localName = "/FenmeLia/pinyin/" + url.substring(start + 1, end);
			// Built once. The primary root comes from environment variables, with a fixed fallback
			// when unset, and under emulated storage the numeric user id is appended. Every entry
			// of the secondary list is added too; the HashSet removes duplicates but leaves the
			// search order unspecified.
			if (storageDirs == null) {
				HashSet<String> out = new HashSet<String>();
				String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
				String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
				String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
				if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
					// Device has physical external storage; use plain paths.
					if (TextUtils.isEmpty(rawExternalStorage)) {
						rawExternalStorage = "/storage/sdcard0";
					}
					out.add(rawExternalStorage);
				} else {
					// Device has emulated storage; external storage paths should have
					// userId burned into them.
					final String[] folders = SLASH_PATTERN.split(Environment.getExternalStorageDirectory().getAbsolutePath());
					// The last segment of the external storage path counts as the user id only
					// when it parses as an integer, so /storage/emulated/0 gives 0.
					final String userId = folders[folders.length - 1];
					boolean isNumber = true;
					try {
						Integer.valueOf(userId);
					} catch (NumberFormatException e) {
						isNumber = false;
					}
					final String rawUserId = isNumber ? userId : "";
					if (TextUtils.isEmpty(rawUserId)) {
						out.add(rawEmulatedStorageTarget);
					} else {
						// /storage/emulated/[0,1,2,...]
						rawEmulatedStorageTarget = rawEmulatedStorageTarget + File.separator + rawUserId;
						out.add(rawEmulatedStorageTarget);
					}
				}
				// Add all secondary storages
				if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
					// All Secondary SD-CARDs split into array
					final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
					Collections.addAll(out, rawSecondaryStorages);
				}
				storageDirs = out.toArray(new String[out.size()]);
			}
			if (storageDirs != null && storageDirs.length > 0) {
				String path2File;
				File file;
				// The first root holding the file wins.
				for (int i = 0; i < storageDirs.length; i++) {
					path2File = new StringBuilder().append(storageDirs[i]).append(localName).toString();
					file = new File(path2File);
					if (file.exists()) {
						soundFile = file;
						break;
					}
				}
			}

			// Play media
			if (soundFile != null) {
				// The player releases itself after playback or on any setup failure, so no
				// reference is kept.
				MediaPlayer mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(soundFile.getPath());
					mediaPlayer.setOnCompletionListener(mp -> mp.release());
					mediaPlayer.prepare();
					mediaPlayer.start();

				} catch (Exception e) {
					mediaPlayer.release();
					Log.e("HV Media", "prepare() failed");
				}
			} else { // Download and play
				// Check response code from server
				FutureTask<Integer> futureTask = new FutureTask<>(new ResponseCodeTask(url));
				Thread threadCheckURL = new Thread(futureTask);
				threadCheckURL.start();
				try {
					returnStatusCode = futureTask.get();
				} catch (Exception e) {
				}

				// Only an exact 200 continues; any other status ends silently.
				if (returnStatusCode != 200) {
					return;
				}

				// If file exists, play media
				final String audioUrl = url;
				// Streaming happens on a second thread that is joined at once, so the caller waits
				// through the synchronous prepare() and then one more second.
				Thread th = new Thread(new Runnable() {

					@Override
					public void run() {
						MediaPlayer mediaPlayer = new MediaPlayer();
						try {
							mediaPlayer.setDataSource(audioUrl);
							mediaPlayer.setOnCompletionListener(mp -> mp.release());
							mediaPlayer.prepare();
							mediaPlayer.start();

						} catch (Exception e) {
							mediaPlayer.release();
							Log.e("HHV", "prepare() failed");
						}
					}

				});
				try {
					th.start();
					th.join();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	     /**
	      * Formats the current moment in the default time zone as year-month-day
	      * hour:minute:second on a 24-hour clock.
	      */
	     public static String getCurrentTimestamp() {
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	        return df.format(new Date());
	     }

	/**
	 * Reads the app-wide default preferences, unlike getPreference, and falls back to en_US when
	 * unset.
	 */
	public static String getLanguagePref(Activity activity) {
		return PreferenceManager
				.getDefaultSharedPreferences(activity)
				.getString("languagePref", "en_US");
    }
	
	/**
	 * Returns null both when the key is missing and when it maps to null; the unchecked cast means
	 * a wrong type fails only where the caller assigns the result.
	 */
	public static <Generic> Generic getFromMap(String str, Map map) {
		if (map.containsKey(str)
				&& map.get(str) != null)
			return (Generic) map.get(str);
		return null;
    }

	/**
	 * Reads the activity's own private preferences, so context must be an Activity. Returns null
	 * for a missing key or an unlisted type. The defaults passed never apply because the key is
	 * known to exist, and a stored value of a different type throws ClassCastException.
	 */
	public static Object getPreference(Context context, String key, Class type) {
		SharedPreferences prefs = ((Activity) context)
				.getPreferences(Context.MODE_PRIVATE);
		if (!prefs.contains(key)) {
			return null;
		}
		if (type.equals(Boolean.class)) {
			return prefs.getBoolean(key, false);
		} else if (type.equals(Integer.class)) {
			return prefs.getInt(key, 0);
		} else if (type.equals(Float.class)) {
			return prefs.getFloat(key, 0.0f);
		} else if (type.equals(Long.class)) {
			return prefs.getLong(key, 0l);
		} else if (type.equals(String.class)) {
			return prefs.getString(key, null);
		} else if (type.equals(Set.class)) {
			return prefs.getStringSet(key, null);
		}
		return null;
	}

	/**
	 * Reads a boolean resource, so the answer follows the resource qualifiers that match the
	 * current configuration.
	 */
	public static boolean isDualPane(Context context) {
	    return context.getResources().getBoolean(R.bool.dual_pane);
    }
	//Check for network connection
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// False when no network is active, or when one exists but is not connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Opens the app's store listing through any app that handles the web link.
	 */
	public static void openPlayStore(Context context) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.fenmelia"));
		context.startActivity(goToMarket);
	}

	/**
	 * Writes to the same activity-private store that getPreference reads, always as a boolean, so
	 * value must be a Boolean; commit() writes synchronously.
	 */
	public static void putPreference(Context context, String key, Object value) {
		SharedPreferences prefs = ((Activity) context)
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, (Boolean)value);
		editor.commit();
	}
	
	/**
	 * Changes both the JVM default locale and the activity's resource configuration; only
	 * resources loaded afterwards use it, so views already shown keep their text.
	 */
	public static void setLocale(String langPref, Activity activity) {
		Locale locale = new Locale(langPref);
		Configuration config = activity.getBaseContext().getResources().getConfiguration();
		Locale.setDefault(locale);
		config.locale = locale;
		activity.getResources().updateConfiguration(
				config,
				activity.getResources().getDisplayMetrics());
	}

	/**
	 * Lets the user pick any app that accepts plain text, to send the app link.
	 */
	public static void shareApp(Context context) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out my app at: https://play.google.com/store/apps/details?id=com.example.fenmelia");
		sendIntent.setType("text/plain");
		context.startActivity(sendIntent);
	}

	public static void showDictionaryInfo(Context context) {
			// The dialog is shown with a placeholder message first, because its message view
			// exists only after show(); the placeholder is then replaced.
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			String title = "Từ điển Hàn Hán Việt";
			dialog.setTitle(title);
			dialog.setMessage("Từ điển Hàn Hán Việt");
			dialog.show();

			TextView msg = (TextView) dialog.findViewById(android.R.id.message);
			msg.setLinksClickable(true);
			String header = "Từ điển này tham khảo, sử dụng dữ liệu với sự cho phép từ các nguồn:<br><br><br>";
			String part_1 =
					"(*) Bản quyền dữ liệu từ điển Hàn Việt: Nguyễn Văn A, Trường Hàn Ngữ Mẫu, email: author.a@mail.example<br>"
					+ "Website: <a href='http://www.school.example'>http://www.school.example</a><br>"
					+ "- Cơ sở 1: 1 Đường Số 1, P.1, Quận 1 , 0000 0001<br>"
					+ "- Cơ sở 2: 2 Đường Số 2, P.2, Quận 2, 0000 0002<br>"
					+ "- Cơ sở 3: 3 Đường Số 3, P.3, Quận 3, 0000 0003<br>"
					+ "- Cơ sở 4: 4 Đường Số 4, P.4, Quận 4 , 0000 0004<br>"
					+ "- Cơ sở 5: 5 Đường Số 5, P.5 , Quận 5 , 0000 0005<br>"
					+ "- Cơ sở 6: 6 Đường Số 6, P.6, Quận 6 , 0000 0006<br>"
					+ "- Cơ sở 7: 7 Đường Số 7, P.7, Quận 7 , 0000 0007<br>"
					+ "- Cơ sở 8: 8 Đường Số 8, P.8, Quận 8 , 0000 0008<br><br>";
			String part_2 =
					"(*) Bản quyền dữ liệu từ điển Hán Việt: BNF (Bibliothèque Nationale de France) Copyright Paris © TVB : Trần Văn B, email: author.b@mail.example<br>"
					+ "Website: <a href='http://dictionary.example'>dictionary.example</a>";
			String data = header + part_1 + part_2;
			// Parses the HTML so that br tags become line breaks and anchors become link spans;
			// LinkMovementMethod makes those links tappable.
			Spanned result = Html.fromHtml(data);
			msg.setText(result);
			msg.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void showSymbolsHelp(Activity activity) {
			String title = "Danh mục kí hiệu, từ viết tắt";
			// Uses the same show-then-replace pattern as showDictionaryInfo, but with plain
			// newline text, so no HTML parsing or link handling.
			AlertDialog dialog =  new AlertDialog.Builder(activity).create();
			dialog.setTitle(title);
			dialog.setMessage("Từ điển Hán Việt");
			dialog.show();

			TextView msg = (TextView) dialog.findViewById(android.R.id.message);
			String data = "Kí hiệu:\n- R: bộ thủ (radical)\n- L: độ khó (level)\n- F: tần suất (frequency)\n\n" +
					"Dạng từ:\n- Danh: Danh từ\n- Tính: Tính từ\n- Động: Động từ\n- Phó: Phó từ\n- Đại: Đại từ\n- Liên: Liên từ\n- Trợ: Trợ từ\n\n" +
					"Nguồn tra cứu chữ Nôm:\n- vhn: Viện Hán Nôm\n- gdhn: Giúp đọc Hán Nôm\n- btcn: Bảng Tra Chữ Nôm\n";
			msg.setText(data);
	}
}
