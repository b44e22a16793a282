package com.iflytek.mms.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides of a multimedia message and the message body made from them: a SMIL part that
 * lays the slides out, then one part for each media.
 */
public class SlideshowModel
{
    /** The largest message the carriers take, in bytes. */
    public static final int MAX_MESSAGE_SIZE = 300 * 1024;

    private static final String SMIL_LOCATION = "smil.xml";

    private final Context mContext;

    private final List<SlideModel> mSlides = new ArrayList<SlideModel>();

    private int mCurrentMessageSize;

    private SlideshowModel(Context context)
    {
        mContext = context;
    }

    public static SlideshowModel createNew(Context context)
    {
        return new SlideshowModel(context);
    }

    public void add(SlideModel slide)
    {
        mSlides.add(slide);
    }

    public LayoutManager getLayout()
    {
        return LayoutManager.getInstance();
    }

    /** Counts the size of the message's media once the slides are complete. */
    public void prepareForSend()
    {
        int size = 0;
        for (SlideModel slide : mSlides)
        {
            for (MediaModel media : slide.getMedia())
            {
                size += media.getMediaSize();
            }
        }
        mCurrentMessageSize = size;
    }

    public int getCurrentMessageSize()
    {
        return mCurrentMessageSize;
    }

    /** The message body: the SMIL part, then the media parts in slide order. */
    public PduBody toPduBody()
    {
        PduBody body = new PduBody();
        PduPart smil = new PduPart();
        smil.setContentId("smil".getBytes());
        smil.setContentLocation(SMIL_LOCATION.getBytes());
        smil.setContentType(ContentType.APP_SMIL.getBytes());
        smil.setData(toSmil().getBytes());
        body.addPart(0, smil);
        for (SlideModel slide : mSlides)
        {
            for (MediaModel media : slide.getMedia())
            {
                PduPart part = new PduPart();
                part.setContentType(media.getContentType().getBytes());
                part.setContentLocation(media.getSrc().getBytes());
                part.setContentId(media.getSrc().getBytes());
                if (media instanceof TextModel)
                {
                    part.setCharset(CharacterSets.UTF_8);
                }
                if (media.getData() != null)
                {
                    part.setData(media.getData());
                }
                else
                {
                    part.setDataUri(media.getUri());
                }
                body.addPart(part);
            }
        }
        return body;
    }

    private String toSmil()
    {
        StringBuilder smil = new StringBuilder("<smil><head>");
        smil.append(getLayout().toSmilLayout()).append("</head><body>");
        for (SlideModel slide : mSlides)
        {
            smil.append("<par dur=\"").append(slide.getDuration()).append("ms\">");
            for (MediaModel media : slide.getMedia())
            {
                smil.append('<').append(media.getSmilTag()).append(" src=\"").append(media.getSrc()).append('"');
                if (media instanceof TextModel)
                {
                    smil.append(" region=\"").append(((TextModel) media).getRegion()).append('"');
                }
                smil.append("/>");
            }
            smil.append("</par>");
        }
        return smil.append("</body></smil>").toString();
    }

    /**
     * Points the media at the parts the persisted body keeps them in (found by their location),
     * so later reads take the stored copies.
     */
    public void sync(PduBody body)
    {
        for (SlideModel slide : mSlides)
        {
            for (MediaModel media : slide.getMedia())
            {
                PduPart part = body.getPartByContentLocation(media.getSrc());
                if (part != null && part.getDataUri() != null)
                {
                    media.setUri(part.getDataUri());
                }
            }
        }
    }

    /**
     * Checks the stored message against the carriers' size limit. Text and audio can't be made
     * smaller, so a message over the limit can't be sent.
     *
     * @throws MmsException when the message is larger than MAX_MESSAGE_SIZE
     */
    public void finalResize(Uri messageUri) throws MmsException
    {
        prepareForSend();
        if (mCurrentMessageSize > MAX_MESSAGE_SIZE)
        {
            throw new MmsException("message " + messageUri + " is " + mCurrentMessageSize + " bytes, over "
                    + MAX_MESSAGE_SIZE);
        }
    }
}
