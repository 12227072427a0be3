/*
 * Click handler that empties the activity's search text field by setting its text to an empty
 * string.
 */
package app.main;

import android.view.View;

import com.renravik.hhv.MainActivity;

public class ClearSearchListener implements View.OnClickListener {

  public final MainActivity activity;

  public ClearSearchListener(MainActivity mainActivity) {
    activity = mainActivity;
  }
  
  @Override
  public void onClick(View v) {
    activity.searchEdit.setText("");
  }

}
