/*
 * Forwards each edit of the search box to MainActivity.runSearch with the box's whole current
 * text; the before and during callbacks do nothing, so a search runs once per change, after it is
 * applied.
 */
package app.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.renravik.hhv.MainActivity;

public class SearchTextWatcher implements TextWatcher {

  public final MainActivity activity;

  public SearchTextWatcher(MainActivity mainActivity) {
    activity = mainActivity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    MainActivity.runSearch(activity, s.toString());
  }

}
