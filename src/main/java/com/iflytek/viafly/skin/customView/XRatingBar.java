package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;

import unnamed.AppLogger;
import unnamed.SkinStyleable;

/**
 * Draws a row of star images whose images come from the theme: empty, full and half drawables
 * named in layout attributes. The constructor reads those names and the star count, step and
 * rating, builds one weighted ImageView per star in initView, then calls freshSkin. freshSkin
 * loads the three drawables and redraws the stored rating through setRating. setRating rebuilds
 * the row whenever the star count no longer matches the array. onDraw calls freshSkin again after
 * a theme switch, which reloads the images.
 */
public class XRatingBar extends LinearLayout implements IViewDrawer{
	
    private ThemeManager mThemeManager;
    private String mEmptyDrawableName;
    private String mFullDrawableName;
    private String mHalfDrawableName;
    private Drawable mEmptyDrawable;
    private Drawable mFullDrawable;
    private Drawable mHalfDrawable;
    private int mOrientation;
    private String mSkin;
    
    private static final String TAG = "XRatingBar";
    private ImageView[] mElementArray;
    /**
     * Star count; the default 5 is replaced by attribute 15 and by setStarNum.
     */
    private int mNumStars = 5;// 图片数目
    private float mStepSize = 0.5f;// 每步所含星星数
    /**
     * Last rating shown; freshSkin redraws it after a theme change.
     */
    private float mRating = 0f;// 当前得分
    private Context mContext;
    
    public XRatingBar(Context context, int elementNum, float stepSize) {
        // Builds the view with attribute defaults first (5 stars), then overrides the count. The
        // array no longer matches a changed count, so the next setRating rebuilds the row. For
        // example, with elementNum 3, the first setRating call replaces the five views with three.
        this(context, null);
        mNumStars = elementNum;
        mStepSize = stepSize;
    }

    public XRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mThemeManager = ThemeManager.getInstance();
        initAttribute(context, attrs, 0);
        mElementArray = new ImageView[mNumStars];
        initView();
        freshSkin();
    }

    private ImageView createElementView() {
        ImageView v = new ImageView(mContext);

        // Weight 1 on every star makes them share the row's width equally.
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                1);
        v.setLayoutParams(params);
        addView(v, params);

        return v;
    }

    private void initView() {
        AppLogger.w(TAG, "initView()");

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 按当前图片数重建元素
        removeAllViews();
        // Rebuilds from scratch, so the new views show no image until setRating runs; a count of 0
        // leaves an empty row.
        mElementArray = new ImageView[mNumStars];

        if (mNumStars > 0)
        {
            for (int i = 0; i < mNumStars; i++)
            {
                mElementArray[i] = createElementView();
            }
        }
    }

    @Override
    public void clear()
    {

    }

    @Override
    public void freshSkin()
    {
        AppLogger.w(TAG, "freshSkin()");

        mSkin = mThemeManager.getCurrentThemeDir();

        // A name the theme cannot resolve leaves that drawable null, and setRating then draws
        // nothing.
        mEmptyDrawable = mThemeManager.getDrawable(mEmptyDrawableName,
                mOrientation);
        mFullDrawable = mThemeManager.getDrawable(mFullDrawableName,
                mOrientation);
        mHalfDrawable = mThemeManager.getDrawable(mHalfDrawableName,
                mOrientation);

        setRating(mRating, false);
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                SkinStyleable.ATTRS, defStyle,
                0);

        if (typedArray != null)
        {
            mEmptyDrawableName = typedArray
                    .getString(12);
            mFullDrawableName = typedArray
                    .getString(13);
            mHalfDrawableName = typedArray
                    .getString(14);
            // Indices 12 to 14 are the empty, full and half drawable names, and 15 to 17 the star
            // count, step and rating, each with the same default as its field.
            mNumStars = typedArray.getInteger(15, 5);
            mStepSize = typedArray.getFloat(16,
                    0.5f);
            mRating = typedArray.getFloat(17, 0f);

            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!mThemeManager.getCurrentThemeDir().equals(mSkin)) {
            freshSkin();
        }

        super.onDraw(canvas);

    }

    @Override
    public void setCustomBackgound(String background, int orientation)
    {
        // 该控件不需要实现
    }

    @Override
    public void setCustomStyle(String style, int orientation)
    {
        //该控件不需要实现
    }

    /**
     * 设置评分值
     * 
     * @param rating
     *            当前评分值
     * @param offset
     *            true 则从左到右显示图片，false 则从右到左显示图片
     */
    public void setRating(float rating, boolean offset) {
        // Ratings outside 0 to mNumStars are ignored and mRating keeps its old value.
        if (rating < 0 || rating > mNumStars) {
            return;
        }

        // Until all three drawables load, the rating is not stored, so a later freshSkin redraws
        // the previous one.
        if (mEmptyDrawable == null || mFullDrawable == null
                || mHalfDrawable == null) {
            return;
        }

        // 当前图片数发生变化时，重新初始化控件
        if (mElementArray == null || mElementArray.length != mNumStars) {
            // A count of 0 is not rebuilt; the call ends here.
            if (mNumStars == 0) {
                return;
            }

            initView();
        }

        mRating = rating;

        // Whole stars come from the floor; any fraction above zero, such as 3.2 or 3.5, shows one
        // half star.
        int round = (int) Math.floor(rating);
        int element_index = 0;

        // For rating 3.5 with 5 stars: round is 3, so indices 0 to 2 get full, index 3 half and
        // index 4 empty.
        if (offset)// 偏移到最左侧，从左到右显示图片
        {
            // 前面非空图片部分
            for (int i = 0; i < round; i++) {
                mElementArray[i].setImageDrawable(mFullDrawable);
                element_index++;
            }
            // 半星
            if (rating - round > 0) {
                mElementArray[element_index++].setImageDrawable(mHalfDrawable);
            }
            // 剩余空图片
            for (int i = element_index; i < mNumStars; i++) {
                mElementArray[i].setImageDrawable(mEmptyDrawable);
            }
        }
        else// 不偏移，从右到左显示图片
        {
            // 前面非空图片部分
            for (int i = 0; i < round; i++) {
                mElementArray[(mNumStars - i - 1)].setImageDrawable(mFullDrawable);
                element_index++;
            }
            // 半星
            if (rating - round > 0) {
                mElementArray[(mNumStars - element_index++ - 1)].setImageDrawable(mHalfDrawable);
            }
            // 剩余空图片
            for (int i = element_index; i < mNumStars; i++) {
                mElementArray[(mNumStars - i - 1)].setImageDrawable(mEmptyDrawable);
            }
        }
    }

    /**
     * Negative counts are ignored. The rebuilt stars stay blank until setRating is called; the
     * stored rating is not redrawn here.
     */
    public void setStarNum(int num) {
        if (num < 0) {
            return;
        }
        mNumStars = num;
        // 初始化内部元素数组
        initView();
    }

}
