/*
 * Shows a row of four tab views inflated from a layout and keeps one of them highlighted. Both
 * constructors inflate the layout and wire each tab to this bar's click handler, starting with the
 * first tab highlighted and the index at 0. A click clears all four backgrounds, highlights the
 * tapped tab, stores its position (0 to 3) and passes that position to the registered
 * SwapTabListener, if there is one. Titles are set separately through setTitleName, and getIndex
 * reports the last selection.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class SwapTabBar extends FrameLayout implements View.OnClickListener {

    /**
     * Position of the highlighted tab, 0 to 3; only initViews and onClick change it, so it starts
     * at 0 and the listener is never told of that starting value.
     */
    private int selectedIndex = 0;

    /**
     * Public so callers can reach the tab views directly; setTitleName casts them to TextView, so
     * the layout has to supply TextViews for all four ids.
     */
    public View tab1;
    public View tab2;
    public View tab3;
    public View tab4;

    /**
     * Null until setSwapTabListener is called; clicks before then still move the highlight but
     * notify nobody.
     */
    private SwapTabListener listener;

    public SwapTabBar(Context context) {
        super(context);
        initViews();
    }

    public SwapTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated tabs become children of this bar and the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.widget_sw_tab_bar, this, true);
        tab1 = findViewById(R.id.txt_tab1);
        tab1.setOnClickListener(this);

        tab2 = findViewById(R.id.txt_tab2);
        tab2.setOnClickListener(this);

        tab3 = findViewById(R.id.txt_sw_tab3);
        tab3.setOnClickListener(this);

        tab4 = findViewById(R.id.txt_sw_tab4);
        tab4.setOnClickListener(this);

        // The initial look matches selectedIndex 0: the first tab gets the pressed drawable and
        // the other three get the normal one.
        tab1.setBackgroundResource(R.drawable.switch_bar_p);
        tab2.setBackgroundResource(R.drawable.switch_bar_n);
        tab3.setBackgroundResource(R.drawable.switch_bar_n);
        tab4.setBackgroundResource(R.drawable.switch_bar_n);

        selectedIndex = 0;
    }

    public void setTitleName(String[] names) {
        // A null array, an empty array or a null first title leaves every tab text unchanged.
        if (names != null && names.length > 0 && names[0] != null) {

            // Only lengths 1 to 4 set any text; each tab up to the array length gets its title.
            if (names.length == 1) {
                ((TextView) tab1).setText(names[0]);
            }

            if (names.length == 2) {
                ((TextView) tab1).setText(names[0]);
                ((TextView) tab2).setText(names[1]);
            }
            if (names.length == 3) {
                ((TextView) tab1).setText(names[0]);
                ((TextView) tab2).setText(names[1]);
                ((TextView) tab3).setText(names[2]);
            }
            if (names.length == 4) {
                ((TextView) tab1).setText(names[0]);
                ((TextView) tab2).setText(names[1]);
                ((TextView) tab3).setText(names[2]);
                ((TextView) tab4).setText(names[3]);
            }
        }
    }

    public int getIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // Resetting all four backgrounds first leaves only the tapped tab highlighted, whatever
        // was selected before; tapping the current tab again still fires the listener with the
        // same index.
        tab1.setBackgroundResource(R.drawable.switch_bar_n);
        tab2.setBackgroundResource(R.drawable.switch_bar_n);
        tab3.setBackgroundResource(R.drawable.switch_bar_n);
        tab4.setBackgroundResource(R.drawable.switch_bar_n);
        switch (v.getId()) {
            case R.id.txt_tab1:
                tab1.setBackgroundResource(R.drawable.switch_bar_p);
                selectedIndex = 0;
                if (listener != null) {
                    listener.onTabSelected(v, selectedIndex);
                }
                break;

            case R.id.txt_tab2:
                tab2.setBackgroundResource(R.drawable.switch_bar_p);
                selectedIndex = 1;
                if (listener != null) {
                    listener.onTabSelected(v, selectedIndex);
                }
                break;

            case R.id.txt_sw_tab3:
                tab3.setBackgroundResource(R.drawable.switch_bar_p);
                selectedIndex = 2;
                if (listener != null) {
                    listener.onTabSelected(v, selectedIndex);
                }
                break;

            case R.id.txt_sw_tab4:
                tab4.setBackgroundResource(R.drawable.switch_bar_p);
                selectedIndex = 3;
                if (listener != null) {
                    listener.onTabSelected(v, selectedIndex);
                }
                break;
        }
    }

    public void setSwapTabListener(SwapTabListener listener) {
        this.listener = listener;
    }

    /**
     * listener
     */
    public interface SwapTabListener {
        /**
         * action carries the tapped tab's position, from 0 for tab1 up to 3 for tab4.
         */
        void onTabSelected(View v, int action);
    }

}
