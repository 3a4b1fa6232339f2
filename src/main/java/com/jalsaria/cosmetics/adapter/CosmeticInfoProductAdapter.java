/*
 * Lists products, one row each, showing brand, product and color names joined by single spaces. A
 * separate category label and a divider line are shown only when the category name is non-empty.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

public class CosmeticInfoProductAdapter extends
        CommonAdapter<CosmeticProduct>
{

    public CosmeticInfoProductAdapter(Context context,
            List<CosmeticProduct> datas)
    {
        super(context, datas);
    }

    @Override
    public int getItemResouce()
    {
        return R.layout.adapter_cosmtic_product;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder)
    {
        TextView product = (TextView) holder.findViewById(R.id.product_textview);
        TextView brand = (TextView) holder.findViewById(R.id.brand_textview);
        View line = (View) holder.findViewById(R.id.product_line);

        CosmeticProduct results = datas.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both hide the label and line. Both views
        // are set back to VISIBLE otherwise, because a recycled row may have hidden them.
        if (TextUtils.isEmpty(results.getCategory_name()))
        {
            brand.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        else
        {
            line.setVisibility(View.VISIBLE);
            brand.setVisibility(View.VISIBLE);
            brand.setText(results.getCategory_name());
        }
        // Fields are joined with single spaces; for example, brand "A", product "B" and color "C"
        // give "A B C".
        product.setText(results.getBrand_name() + " "
                + results.getProduct_name() + " " + results.getColor_name());
        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder)
    {
        FontManager.changeFonts((ViewGroup) holder
                .findViewById(R.id.product_main));
    }

}
