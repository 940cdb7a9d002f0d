/*
 * Displays a five-star rating from the previewstar layout; setStarBar lights the first n stars and
 * resets the rest.
 */
package com.employee.sfpm.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.employee.sfpm.R;

public class StarBar extends LinearLayout{
    public StarBar(Context context) {
        super(context);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the view is inflated from XML, so the plain constructors leave the star
        // layout to setStarBar.
        LayoutInflater.from(getContext()).inflate(R.layout.previewstar, this);
    }

    public void setStarBar(int stars)
    {
        // If the stars are not present yet, the layout is inflated into this view now; otherwise
        // the existing children are reused, so repeated calls do not add another row of stars.
        View view = findViewById(R.id.star1) != null ? this
                : LayoutInflater.from(getContext()).inflate(R.layout.previewstar, this);
        ImageView start1 = (ImageView) view.findViewById(R.id.star1);
        ImageView start2 = (ImageView) view.findViewById(R.id.star2);
        ImageView start3 = (ImageView) view.findViewById(R.id.star3);
        ImageView start4 = (ImageView) view.findViewById(R.id.star4);
        ImageView start5 = (ImageView) view.findViewById(R.id.star5);
        // All five stars are reset first, so a lower rating set after a higher one turns the extra
        // stars off.
        start1.setBackgroundResource(R.drawable.icon_stars1_normal);
        start2.setBackgroundResource(R.drawable.icon_stars1_normal);
        start3.setBackgroundResource(R.drawable.icon_stars1_normal);
        start4.setBackgroundResource(R.drawable.icon_stars1_normal);
        start5.setBackgroundResource(R.drawable.icon_stars1_normal);


        // fall through: each level also lights all lower stars
        switch (stars)
        {
            case 5: start5.setBackgroundResource(R.drawable.icon_stars2_normal);
            case 4: start4.setBackgroundResource(R.drawable.icon_stars2_normal);
            case 3: start3.setBackgroundResource(R.drawable.icon_stars2_normal);
            case 2: start2.setBackgroundResource(R.drawable.icon_stars2_normal);
            case 1: start1.setBackgroundResource(R.drawable.icon_stars2_normal);
        }
    }
}
