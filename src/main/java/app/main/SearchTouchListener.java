/*
 * Touch listener that sets the search fragment's canLoadMore flag on every touch and returns
 * false, so the touched view still handles the event itself.
 */
package app.main;

import android.view.MotionEvent;
import android.view.View;

import com.renravik.hhv.SearchFragment;

public class SearchTouchListener implements View.OnTouchListener {

  public final SearchFragment fragment;

  public SearchTouchListener(SearchFragment searchFragment) {
    fragment = searchFragment;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    fragment.canLoadMore = true;
    return false;
  }
  
}
