package app.main;

import com.renravik.hhv.MainActivity;

public class AdListener implements c.b.h.a.a.b0.c_2 {
	public final MainActivity activity;

	public AdListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void a(c.b.h.a.a.b0.b_2 initializationStatus) {
	}
}
