package website.wh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The big on/off button of the main screen.
 */
public class MaterialButton extends Button {

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
