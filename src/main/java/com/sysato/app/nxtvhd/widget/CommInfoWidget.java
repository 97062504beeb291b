/*
 * A list-row view that inflates comminfo_layout into itself, then applies the CommInfoWidget XML
 * attributes. These give an optional icon, text with a color, and switches for a trailing "more"
 * icon and a divider. The only constructor takes an AttributeSet, and initView has to run before
 * initAttribute, because the attributes are written into the views that initView looks up.
 */
package com.sysato.app.nxtvhd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.app.nxtvhd.R;

public class CommInfoWidget extends LinearLayout{
    private Context mContext;
    private View mView;

    private ImageView infoIconIV;
    private TextView infoContentTV;
    private ImageView moreIconIV;
    private TextView divideTV;

    public CommInfoWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
        initAttribute(attributeSet);
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        mView = LayoutInflater.from(mContext).inflate(R.layout.comminfo_layout, this);
        infoIconIV = (ImageView) mView.findViewById(R.id.info_icon_id);
        infoContentTV = (TextView) mView.findViewById(R.id.info_content_id);
        moreIconIV = (ImageView) mView.findViewById(R.id.info_more_icon_id);
        divideTV = (TextView) mView.findViewById(R.id.ci_divide_id);
    }

    private void initAttribute(AttributeSet attributeSet) {
        TypedArray tArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.CommInfoWidget);
        Drawable infoIcon = tArray.getDrawable(R.styleable.CommInfoWidget_infoIcon);
        String infoContent = tArray.getString(R.styleable.CommInfoWidget_infoContent);
        // If infoColor is not set, the text falls back to the menu_list_text_color resource.
        int infoColor = tArray.getInteger(R.styleable.CommInfoWidget_infoColor, mContext.getResources().getColor(R.color.menu_list_text_color));
        // Both switches default to true, so the "more" icon and the divider show unless the XML
        // sets them to false.
        boolean moreIconBool = tArray.getBoolean(R.styleable.CommInfoWidget_showMoreIcon, true);
        boolean divideBool = tArray.getBoolean(R.styleable.CommInfoWidget_showDivide, true);

        // With no icon attribute, the icon view is removed from the layout (GONE) rather than left
        // as an empty gap.
        if (infoIcon == null) {
            infoIconIV.setVisibility(GONE);
        } else {
            infoIconIV.setImageDrawable(infoIcon);
        }

        infoContentTV.setText(infoContent);
        infoContentTV.setTextColor(infoColor);

        int moreIconVis;
        if (moreIconBool) {
            moreIconVis = VISIBLE;
        } else {
            moreIconVis = GONE;
        }
        moreIconIV.setVisibility(moreIconVis);

        int divideVis;
        if (divideBool) {
            divideVis = VISIBLE;
        } else {
            divideVis = GONE;
        }
        divideTV.setVisibility(divideVis);

        // Must come after the last read; the TypedArray is not used after recycling.
        tArray.recycle();
    }

}
