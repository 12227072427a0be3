/*
 * A clickable span that, when tapped, stores its text as the tapped view's tag and forwards the
 * tap to a shared listener, drawn without the default underline.
 */
package app.dict.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CharClickSpan extends ClickableSpan {

    public View.OnClickListener clickListener;
    public String text;

    public CharClickSpan(View.OnClickListener listener, String text) {
        this.clickListener = listener;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        if(this.clickListener != null) {
            // Listeners read the tag to learn which text was tapped, so it is set before the call.
            widget.setTag(this.text);
            this.clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
