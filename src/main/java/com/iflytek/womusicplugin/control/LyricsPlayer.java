/*
 * Draws time-synced lyrics with the current line centred and highlighted. Nothing is drawn until
 * update(time) is called. That call stores the time and invalidates the view. onDraw then works
 * out how many rows fit, asks the Lyrics object for lines around that time, wraps them to the view
 * width with getFormatLyrics and draws them. clear drops the lyrics and hides the text.
 */
package com.iflytek.womusicplugin.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.womusicplugin.utility.DeviceInformation;
import com.iflytek.womusicplugin.utility.Lyrics;

import java.util.ArrayList;
import java.util.List;

public class LyricsPlayer extends View {

    /**
     * Text size in pixels for a device 480 pixels high. initialize scales it by the actual device
     * height.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;

    private Lyrics _lyrics;
    private int _time = 0;

    private int _textSize;
    private int _lineSpace;

    /**
     * False until update is called and again after clear. While false, onDraw draws nothing.
     */
    private boolean _toShow = false;
    private int mLyricColor;
    private int mHightLightColor;

    public LyricsPlayer(Context context) {
        super(context);
        initialize(context);
    }

    public LyricsPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LyricsPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setLyricColor(int lyricColor, int lyricHightLightColor) {
        mLyricColor = lyricColor;
        mHightLightColor = lyricHightLightColor;
    }

    public void setLyrics(Lyrics lyrics) {
        if (lyrics != _lyrics) {
            _lyrics = lyrics;
        }
    }

    /**
     * Only reports whether a Lyrics object is set, not whether playback is running.
     */
    public boolean isPlaying() {
        return _lyrics != null;
    }

    /**
     * Unlike setLyrics, a null argument is ignored, so this call cannot clear the lyrics.
     */
    public void updateLyric(Lyrics lyrics) {
        if (_lyrics == lyrics || lyrics == null) {
            return;
        }
        _lyrics = lyrics;
    }

    public void setTextSize(int size) {
        _textSize = size;
    }

    public void setLyricTextSize(int size) {
        setTextSize(size);
    }

    public void setLyricNormalColor(int color) {
        mLyricColor = color;
    }

    public void setLyricHighlighrColor(int color) {
        mHightLightColor = color;
    }

    public void update(int time) {
        _toShow = true;
        _time = time;
        invalidate();
    }

    public void clear() {
        _toShow = false;
        _lyrics = null;
        invalidate();
    }

    private void initialize(Context context) {
        // Example: on an 800-pixel-high device, 800*16/480 gives 26 with integer division, and the
        // line space becomes 13.
        _textSize = DeviceInformation.getDeviceHeight(context) * DEFAULT_TEXT_SIZE
                / 480;

        _lineSpace = _textSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_toShow == false) {
            return;
        }

        int lineHeight = _textSize + _lineSpace;
        // Example: with a view height of 400 and a line height of 39, 10 rows fit, which is cut to
        // 9 so the current line can sit in the middle.
        int linesCount = getHeight() / lineHeight;

        // In order to locate lyrics at the center of screen, linesCount must be
        // odd
        if (linesCount % 2 == 0) {
            linesCount--;
        }

        Paint pLow = new Paint();
        pLow.setTextSize(_textSize);
        pLow.setColor(mLyricColor);
        pLow.setAntiAlias(true);
        pLow.setTextAlign(Align.CENTER);
        Paint pHigh = new Paint(pLow);
        pHigh.setColor(mHightLightColor);
        if (null == _lyrics) {
            int startH = getWidth() / 2;
            int startV = getHeight() / 2;
            canvas.drawText("", startH, startV, pHigh);
        } else {
            // Passes half the row count, which is 4 for 9 rows, as the number of lines wanted on
            // each side of the current time.
            List<String> lyricsLine = _lyrics.getAt(_time, linesCount / 2);
            if (lyricsLine == null) {
                int startH = getWidth() / 2;
                int startV = getHeight() / 2;
                canvas.drawText("本内容暂无歌词!", startH, startV, pHigh);
            } else {
                // Centres the block of rows. With the numbers above, (400 - 9*39)/2 + 6 gives 30.
                int marginVertical = (getHeight() - linesCount * lineHeight) / 2 + _lineSpace / 2;

                int markWidth = 0;
                List<MultiLyricsText> newText = getFormatLyrics(lyricsLine, pLow, markWidth);

                // Each pass adds _lineSpace in the loop header and _textSize before drawing, so
                // baselines are lineHeight apart. The first baseline is 30 + 26 = 56.
                for (int i = 0, currentV = marginVertical; i < linesCount; i++, currentV += _lineSpace) {

                    int startH = getWidth() / 2;

                    String s = newText.get(i).text;
                    int index = newText.get(i).indexOfLyrics;

                    Paint currentPaint;

                    // The middle line is the current one
                    if (index == linesCount / 2) {
                        currentPaint = pHigh;
                    } else {
                        currentPaint = pLow;
                    }

                    currentV += _textSize;
                    canvas.drawText(s, startH, currentV, currentPaint);

                }
            }

        }
    }

    // Wraps each lyric line to the view width, remembering its source line
    private List<MultiLyricsText> getFormatLyrics(List<String> lyricsLine, Paint p,
            float markWidth) {
        List<MultiLyricsText> newText = new ArrayList<MultiLyricsText>();
        final int count = lyricsLine.size();
        int index = 0;
        for (int i = 0; i < count; i++) {
            String s = lyricsLine.get(i);
            while (s != null) {
                index = s.length();
                MultiLyricsText multiText = new MultiLyricsText();
                // Shortens the prefix one character at a time until it fits the view width, less
                // twice markWidth, which is 0 here.
                while (p.measureText(s, 0, index) > (getWidth() - 2 * markWidth)) {
                    index--;
                }
                if (index < s.length()) {
                    multiText.indexOfLyrics = i;
                    multiText.text = s.substring(0, index);
                    s = s.substring(index);
                } else {
                    multiText.indexOfLyrics = i;
                    multiText.text = s;
                    s = null;
                }
                newText.add(multiText);
            }
            // After the line just before the middle one, the oldest rows are dropped so exactly
            // count/2 rows remain above the middle lyric. Example: with 9 lines and 6 rows so far,
            // 2 rows are removed.
            if (i == count / 2 - 1) {
                for (int j = newText.size() - count / 2; j > 0; j--) {
                    newText.remove(0);
                }
            }
        }
        return newText;
    }

    /**
     * Asks for zero lines on each side and returns the first entry. It returns an empty string
     * when there are no lyrics or no line.
     */
    public String getCurrentTimeLyric(int currentPosition) {
        String currentLyric = "";
        if (_lyrics != null) {
            List<String> mSingleLineLyric;
            mSingleLineLyric = _lyrics.getAt(currentPosition, 0);
            if (mSingleLineLyric != null && mSingleLineLyric.get(0) != null) {
                currentLyric = mSingleLineLyric.get(0);
            }
        }
        return currentLyric;
    }

    /**
     * One wrapped display row, together with the index of the lyric line it came from.
     */
    private class MultiLyricsText {
        public int indexOfLyrics;
        public String text;
    }
}
