/*
 * Shows an empty-red-packet notice with a send button whose click handler comes from the caller.
 * The listener is attached only in onCreate, so setClickListener must be called before the dialog
 * is first shown. Without a listener the button has no handler, and nothing in this class
 * dismisses the dialog.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FontManager;

public class RedEmptyDialog extends Dialog{

    private Button mButton;
    private View.OnClickListener listener;
    
    public void setClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    public RedEmptyDialog(Context context) {
        super(context, R.style.loading_dialog_themes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redempty);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitting the
        // content.
        getWindow().setLayout(-1, -2);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view);
        
        mButton = (Button) findViewById(R.id.send_red);
        if(listener != null){
            mButton.setOnClickListener(listener);
        }
    }

}
