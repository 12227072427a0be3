/*
 * Shows a full-screen dialog for the character string passed in the "str" argument, using the
 * shared CharDetailFragment as its presenter. onCreate reads the argument and onCreateView points
 * the presenter at this dialog, binds its views and then its data. onStart routes the back key
 * through the presenter's history.
 */
package app.hanja.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.data.DbHelper;
import app.fenmelia.data.FenmeLiaDictionary;
import app.adapter.WebTabController;
import app.dict.detail.CharDetailFragment;

import com.renravik.hhv.R;

public class HanjaDialog extends DialogFragment {
    /**
     * Set in onCreate from the "str" argument. It is passed to the presenter in onCreateView.
     */
    public String word;
    public DbHelper database;
    public WebTabController presenter;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Data
     * arrives through the arguments bundle.
     */
    public HanjaDialog() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle, such as the one that clickListener in HanjaDetailView
        // attaches before showing the dialog.
        word = getArguments().getString("str");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_hanja, container, false);
        database = DbHelper.getInstance(getContext());
        // The presenter is created once and reused. Each dialog overwrites its host fragment,
        // dictionary, activity and bound views, so the most recently created dialog owns it.
        if (CharDetailFragment.current == null) {
            CharDetailFragment.current = new CharDetailFragment();
        }
        presenter  = CharDetailFragment.current;
        presenter.hostFragment = this;
        presenter.dictionary = FenmeLiaDictionary.getInstance(getContext(), database);
        presenter.activity = this.getActivity();
        // binds views
        presenter.bindViews(rootView, R.id.hj_detail_flipper, R.id.hj_detail_tab_buttons);

        // look up data
        presenter.bindData(word);

        return rootView;
    }

    /*
     * The back key steps back through the lookup history and only dismisses
     * the dialog once the history is empty
     */
    @Override
    public void onStart() {
        super.onStart();
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key-up event acts, so one press pops one history entry. The
                    // key-down event is still consumed by returning true.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (HanjaDialog.this.presenter.history.isEmpty()) {
                            HanjaDialog.this.dismiss();
                        } else {
                            // The popped query becomes the presenter's data, and reset reloads it.
                            HanjaDialog.this.presenter.data = HanjaDialog.this.presenter.history.pop();
                            HanjaDialog.this.presenter.reset();
                        }
                    }
                    return true;
                } else {
                    // Other keys keep the dialog's default handling.
                    return false;
                }
            }
        });
    }

    /**
     * requestWindowFeature has to run before setContentView. The window layout is set afterwards
     * so the dialog fills the screen; onCreateView supplies the actual content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }
}
