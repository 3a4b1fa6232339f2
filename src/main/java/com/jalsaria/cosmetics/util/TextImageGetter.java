/*
 * Turns HTML text with img tags into styled text whose images are app drawables looked up by name.
 * Html.fromHtml calls back into getDrawable for each image source, and getDrawable maps the name
 * to an R.drawable field by reflection. getCharSequence then swaps each resulting ImageSpan for a
 * baseline-aligned StickerSpan. The singleton keeps the context from the latest getInstance call,
 * and getDrawable uses that context.
 */
package com.jalsaria.cosmetics.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalsaria.cosmetics.R;
import com.jalsaria.image.util.StickerSpan;

public class TextImageGetter implements Html.ImageGetter {

    private static Context context;
    private static TextImageGetter mInstance = new TextImageGetter();
    private static final String TAG="TextImageGetter";

    public static TextImageGetter getInstance(Context c) {
        context = c;
        if (mInstance == null)
            mInstance = new TextImageGetter();
        return mInstance;
    }

    // 传入资源文件名称，返回资源文件ID
    public int getResourceIdByName(String name) {
        int id = 0;
        try {
            Class<?> drawClass = R.drawable.class;
            // Reads the static int field named by the source from R.drawable; any unknown name
            // gives 0.
            id = Integer.parseInt(drawClass.getField(name).get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = getResourceIdByName(source);
        // A 0 id returns null, which leaves Html.fromHtml to handle the missing image.
        if (id == 0)
            return null;
        Drawable drawable = context.getResources().getDrawable(id);
        // Shrinks each side by 2dp; e.g. if dip2px returns 6, a 48x48 drawable gets 42x42 bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth()-DisplayUtil.dip2px(context, 2), drawable.getIntrinsicHeight()-DisplayUtil.dip2px(context, 2));

        return drawable;

    }

    public CharSequence getCharSequence(String html) {
        Spanned cs = Html.fromHtml(html, this, null);
        // Spans are replaced only when fromHtml returns a mutable SpannableStringBuilder, and each
        // new span keeps the old span's range.
        if (cs instanceof SpannableStringBuilder) {
            ImageSpan[] imageSpans = cs.getSpans(0, cs.length(), ImageSpan.class);
            Spanned s = cs;
            for (ImageSpan imageSpan : imageSpans) {
                int start = s.getSpanStart(imageSpan);
                int end = s.getSpanEnd(imageSpan);
                Drawable d = imageSpan.getDrawable();
                StickerSpan newImageSpan = new StickerSpan(d, ImageSpan.ALIGN_BASELINE);
                ((SpannableStringBuilder) s).setSpan(newImageSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((SpannableStringBuilder) s).removeSpan(imageSpan);
            }
            return s;
        }

        return cs;

    }

}
